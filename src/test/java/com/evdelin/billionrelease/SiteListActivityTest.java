/*
 * Drives SiteListActivity under Robolectric and checks which site ids its RecyclerView shows as
 * the scene, area, sort, size and screen popups are confirmed, and how load-more pages and then
 * stops. It also checks that a row's add-to-cart popup validates the count and period before the
 * cart badge grows. Several tests set the static App.mLocation to a fixed position, and the @After
 * method clears it so no later test inherits it. SupplierActivityTest reuses
 * distanceThenStreetThenWholeCity, so the ids it expects must hold on both screens.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.model.AdTagInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.map.geolocation.TencentLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** J12 the site list with its filters and paging; J17 adding a site to the cart from a row. */
@RunWith(RobolectricTestRunner.class)
public class SiteListActivityTest extends Harness {

    @After
    public void noLocation() {
        // App.mLocation is static and lives for the whole JVM, so it is reset after every test in
        // this class.
        App.mLocation = null;
    }

    /**
     * Expected ids are compared as sorted sets, so the order on screen does not matter and
     * duplicates collapse; for example, set(3, 1, 3) equals {1, 3}.
     */
    static TreeSet<Integer> set(Integer... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    @Test
    public void filtersAndPagingChangeTheList() {
        UserInfo u = login();
        // This fixed device position in 天宁区 is what the nearby-distance entries of the area popup
        // measure from.
        App.mLocation = new TencentLocation() {
            public double getLatitude() { return 31.7795; }
            public double getLongitude() { return 119.9560; }
            public String getAddress() { return "江苏省常州市天宁区南大街"; }
        };
        SiteListActivity a = Robolectric.buildActivity(SiteListActivity.class, new Intent()).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The first page holds 5 sites, and await polls until the adapter reaches that count.
        await(5, () -> siteIds(rv).size());
        RefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // One load-more brings the list to the nine ids 101 to 109, and the second load-more finds
        // nothing, so it shows the hint_NoData toast.
        refresh.autoLoadMore();
        await(set(101, 102, 103, 104, 105, 106, 107, 108, 109), () -> new TreeSet<>(siteIds(rv)));
        // This waits until the refresh layout is back in RefreshState.None before the next
        // load-more is asked for.
        Tabs.run(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        assertEquals(a.getString(R.string.hint_NoData), toast());
        Tabs.run(() -> refresh.getState() == RefreshState.None);

        // scene: 商场
        click(a, R.id.tv_tfcj);
        // The scene filter applies only once btn_confirm is tapped, and it leaves 101, 104 and 107
        // out of the nine.
        tapItem(inPopup(R.id.gv), 0);
        tap(inPopup(R.id.btn_confirm));
        await(set(101, 104, 107), () -> new TreeSet<>(siteIds(rv)));
        // Reset clears the scene and reloads from page one. Paging must then work again even
        // though the earlier list had already reached its end.
        tap(inPopup(R.id.btn_reset));
        // the end of the list was reached before the filter changed; the new list pages again
        await(5, () -> siteIds(rv).size());
        Tabs.run(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        await(9, () -> siteIds(rv).size());

        // area: 天宁区, all of it
        click(a, R.id.tv_tfqy);
        ListView left = inPopup(R.id.list_l), right = inPopup(R.id.list_r);
        // Left entry 2 picks the district and right entry 0 its whole area, which the area tab
        // then labels 全部.
        tapItem(left, 2);
        tapItem(right, 0);
        assertEquals("全部", ((TextView) a.findViewById(R.id.tv_tfqy)).getText().toString());
        await(set(101, 102, 103, 106), () -> new TreeSet<>(siteIds(rv)));
        // nearby, within 1 km of the device
        click(a, R.id.tv_tfqy);
        // Left entry 0 holds the distances, and right entry 1 is the 1 km radius around the fixed
        // position, which leaves 101 and 103.
        tapItem(left, 0);
        tapItem(right, 1);
        await(set(101, 103), () -> new TreeSet<>(siteIds(rv)));
        // Left entry 1 is the whole city, tapped here to drop the distance filter before sorting.
        tapItem(left, 1);

        // sort: most booked first
        click(a, R.id.tv_znpx);
        tapItem(inPopup(R.id.lv), 2);
        tap(inPopup(R.id.btn_confirm));
        await("投放最多", () -> ((TextView) a.findViewById(R.id.tv_znpx)).getText().toString());
        List<Integer> byBookings = new ArrayList<>();
        // The expected order comes straight from the API with the same sort arguments and the same
        // province and city. The screen is therefore compared with the server's order rather than
        // with a fixed list.
        for (SiteInfo s : HttpDataUtils.BillboardList(u.getId() + "", "", "", "", "2", "desc", "江苏", "常州", "", "1", "", "", "").getData()) {
            byBookings.add(s.getId());
        }
        // This check compares Lists rather than sets, so the order on screen must match too.
        await(byBookings, () -> siteIds(rv));

        // size 50㎡以上 and LED screens
        click(a, R.id.tv_sx);
        GridView mj = inPopup(R.id.gv_mj), pm = inPopup(R.id.gv_pm);
        // Size entry 2 and screen entry 0 apply together with the sort that is still active, so
        // only 106 and 107 match both.
        tapItem(mj, 2);
        tapItem(pm, 0);
        tap(inPopup(R.id.btn_confirm));
        await(set(106, 107), () -> new TreeSet<>(siteIds(rv)));

        // The row is found by id because sorting moved it. Tapping it starts SiteInfoActivity with
        // the site, name included, in the "info" extra.
        tap(row(rv, indexOf(rv, 107)));
        Intent i = nextIntent(a);
        assertEquals(SiteInfoActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("info").contains("新北万达广场大屏"));
    }

    @Test
    public void aRowAddsItsSiteToTheCart() {
        login();
        // The name extra "道闸" narrows the list to 103 and 108. Badge "2" is the user's cart count
        // before anything is added.
        SiteListActivity a = Robolectric.buildActivity(SiteListActivity.class, new Intent().putExtra("name", "道闸")).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(set(103, 108), () -> new TreeSet<>(siteIds(rv)));
        await("2", () -> a.badge.getText().toString());

        tap(row(rv, indexOf(rv, 103)).findViewById(R.id.tv_enter));
        waitFor(() -> popup() != null && popup().isShowing());
        // Earlier toasts are cleared so that toast() reads only the ones this popup raises.
        ShadowToast.reset();
        // The count starts at 1, so subtracting is refused. Typing 0 is then refused at confirm.
        // After iv_add the count is 1 again, but confirm still fails because no period has been
        // picked.
        tap(inPopup(R.id.iv_subtract));
        assertEquals("数量不能再减少了", toast());
        typeCount("0");
        tap(inPopup(R.id.btn_confirm));
        assertEquals("输入的最小数量不能小于1！", toast());
        tap(inPopup(R.id.iv_add));
        tap(inPopup(R.id.btn_confirm));
        assertEquals("选择的最小周期不能小于1！", toast());

        // Two period picks give two entries in the cart item's getUserTime, and the count stays 1.
        pickPeriod(0, 0);
        pickPeriod(0, 1);
        tap(inPopup(R.id.btn_confirm));
        assertEquals("已加入购物车", toast());
        // The badge rises from 2 to 3, and inCart(103) reads the stored cart entry to check what
        // was saved.
        await("3", () -> a.badge.getText().toString());
        SiteInfo s = inCart(103);
        assertEquals(1, s.getBillboardNum());
        assertEquals(2, s.getUserTime().size());

        // another row's popup counts for that row only
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(row(rv, indexOf(rv, 108)).findViewById(R.id.tv_enter));
        await("恐龙园停车场道闸", () -> ((TextView) inPopup(R.id.tv_billboardname)).getText().toString());
        // Typing 3 in 108's popup must change only 108's SiteInfo while 103 keeps 1, so each popup
        // writes into its own row.
        typeCount("3");
        assertEquals(3, ((SiteInfo) items(rv).get(indexOf(rv, 108))).getBillboardNum());
        assertEquals(1, ((SiteInfo) items(rv).get(indexOf(rv, 103))).getBillboardNum());
    }

    @Test
    public void aFilterThatFindsNothingEmptiesTheList() {
        login();
        SiteListActivity a = Robolectric.buildActivity(SiteListActivity.class, new Intent().putExtra("name", "道闸")).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(set(103, 108), () -> new TreeSet<>(siteIds(rv)));
        click(a, R.id.tv_tfcj);
        tapItem(inPopup(R.id.gv), 0);
        tap(inPopup(R.id.btn_confirm));
        // Scene entry 0 matches none of the 道闸 sites, and the adapter must empty rather than keep
        // the two old rows.
        await(0, () -> siteIds(rv).size());
    }

    /** Picks 1KM near the device, then a street of 天宁区; then 全城, and confirms the area popup as it stands. */
    static void distanceThenStreetThenWholeCity(Activity a, RecyclerView rv, int all) {
        click(a, R.id.tv_tfqy);
        ListView left = inPopup(R.id.list_l), right = inPopup(R.id.list_r);
        tapItem(left, 0);
        tapItem(right, 1);
        // A radius of 1 km around the fixed position gives 101 and 103, the same as in
        // filtersAndPagingChangeTheList.
        await(set(101, 103), () -> new TreeSet<>(siteIds(rv)));
        click(a, R.id.tv_tfqy);
        tapItem(left, 2);
        int k = 0;
        while (!((AdTagInfo) right.getAdapter().getItem(k)).getTageName().equals("红梅公园")) k++;
        tapItem(right, k);
        // A street picked after a distance must replace the distance, leaving only 102.
        await(set(102), () -> new TreeSet<>(siteIds(rv)));
        click(a, R.id.tv_tfqy);
        tapItem(left, 1);
        // Whole city restores the full list: 5 on the site list and 4 on the supplier page.
        await(all, () -> siteIds(rv).size());
        click(a, R.id.tv_tfqy);
        // Confirming the popup unchanged must keep the whole-city list, and the extra second of
        // clock lets any delayed reload finish before the count is checked again.
        tap(inPopup(R.id.btn_confirm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(all, () -> siteIds(rv).size());
    }

    @Test
    public void aStreetAfterADistanceAndTheWholeCityConfirmed() {
        login();
        // here() keeps the same coordinates, so only the address text differs between tests.
        App.mLocation = here("江苏省常州市天宁区南大街");
        SiteListActivity a = Robolectric.buildActivity(SiteListActivity.class, new Intent()).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(5, () -> siteIds(rv).size());
        distanceThenStreetThenWholeCity(a, rv, 5);
    }

    static TencentLocation here(String address) {
        // These are the same coordinates as in filtersAndPagingChangeTheList, and only getAddress
        // depends on the argument.
        return new TencentLocation() {
            public double getLatitude() { return 31.7795; }
            public double getLongitude() { return 119.9560; }
            public String getAddress() { return address; }
        };
    }

    @Test
    public void anAddressWithoutACityOpensTheSiteScreens() {
        login();
        // This address has no city-level part. The list must still load 5 sites and the supplier
        // page 4.
        App.mLocation = here("内蒙古自治区锡林郭勒盟");
        RecyclerView sites = Robolectric.buildActivity(SiteListActivity.class, new Intent()).setup().get().findViewById(R.id.recyclerView);
        await(5, () -> siteIds(sites).size());
        SupplierActivity s = start(SupplierActivity.class, new Intent().putExtra("supplierId", "1")
                .putExtra("bannerImg", "").putExtra("logoImg", "").putExtra("description", ""));
        await(4, () -> siteIds(s.findViewById(R.id.recyclerView)).size());
        // a supplier with no site in the user's city: the map moves to the device
        ShadowToast.reset();
        // Supplier 4 has no site in the user's city, so the map screen shows the hint_NoData
        // toast.
        start(SiteListMapActivity.class, new Intent().putExtra("supplierId", "4"));
        assertEquals(s.getString(R.string.hint_NoData), toast());
    }
}
