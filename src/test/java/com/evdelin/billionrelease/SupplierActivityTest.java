/*
 * Covers SupplierActivity for supplier 1 and its map. The page shows its sites and cart badge, and
 * its title bar's right button opens SiteListMapActivity, whose MapView has one child per site
 * marker. Markers are tapped until the info popup for a chosen site appears; that popup opens the
 * site and adds it to the cart through count and period checks, and the supplier page's badge
 * rises. The class also reuses the area-filter sequence with 4 sites, and closes a map screen
 * before its request is answered.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.model.ApiConfig;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.TreeSet;

/** J14 a supplier's page and its sites as markers on the map; J17 adding a site from the map. */
@RunWith(RobolectricTestRunner.class)
public class SupplierActivityTest extends Harness {

    /**
     * Reads a TextView's text inside a popup, which is how the test tells which marker's info
     * popup is open.
     */
    static String text(PopupWindow p, int id) {
        return ((TextView) p.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void supplierSitesShowAsMarkersThatOpenTheirSiteAndAddToTheCart() {
        login();
        SupplierActivity s = start(SupplierActivity.class, new Intent().putExtra("supplierId", "1")
                .putExtra("bannerImg", "").putExtra("logoImg", "").putExtra("description", ""));
        RecyclerView rv = s.findViewById(R.id.recyclerView);
        await(new TreeSet<>(Arrays.asList(101, 102, 103, 109)), () -> new TreeSet<>(siteIds(rv)));
        assertEquals("2", s.badge.getText().toString());
        assertTrue(((TextView) s.findViewById(R.id.tv_description)).getText().toString().startsWith("常州本地户外广告运营商"));

        click(s, R.id.titlebar_right);
        Intent i = nextIntent(s);
        assertEquals("1", i.getStringExtra("supplierId"));
        SiteListMapActivity m = start(SiteListMapActivity.class, i);
        MapView map = m.findViewById(R.id.map);
        // There are four markers, one for each of the supplier's four sites.
        await(4, map::getChildCount);

        PopupWindow found = null;
        // The marker order is not assumed, so each child is tapped in turn until the popup title
        // matches.
        for (int k = 0; found == null; k++) {
            tap(map.getChildAt(k));
            found = text(popup(), R.id.tv_title).equals("延陵路道闸广告") ? popup() : null;
        }
        PopupWindow info = found;
        assertTrue(info.isShowing());
        tap(info.getContentView().findViewById(R.id.ll_pop));
        assertTrue(nextIntent(m).getStringExtra("info").contains("延陵路道闸广告"));

        View shopping = info.getContentView().findViewById(R.id.tv_shopping);
        tap(shopping);
        // The add-to-cart popup is a new window, distinct from the marker's info popup.
        waitFor(() -> popup() != info && popup().isShowing());
        ShadowToast.reset();
        typeCount("0");
        tap(inPopup(R.id.btn_confirm));
        // From the map, a count of 0 gives this toast rather than the one the list screen shows.
        assertEquals("请输入最小数量！", toast());
        tap(inPopup(R.id.iv_add));
        // a monthly site with a minimum cycle of 1: nothing picked is refused, a start alone is the one period
        tap(inPopup(R.id.btn_confirm));
        assertEquals("选择的最小周期不能小于1！", toast());
        // Nothing reaches the cart while the period is still missing.
        assertNull(inCart(103));
        pickPeriod(0, 0);
        tap(inPopup(R.id.btn_confirm));
        assertEquals("已加入购物车", toast());
        assertEquals(1, inCart(103).getUserTime().size());
        // the supplier page below counts it in its cart badge
        await("3", () -> s.badge.getText().toString());
    }

    @Test
    public void aStreetAfterADistanceAndTheWholeCityConfirmed() {
        login();
        App.mLocation = SiteListActivityTest.here("江苏省常州市天宁区南大街");
        try {
            SupplierActivity s = start(SupplierActivity.class, new Intent().putExtra("supplierId", "1")
                    .putExtra("bannerImg", "").putExtra("logoImg", "").putExtra("description", ""));
            RecyclerView rv = s.findViewById(R.id.recyclerView);
            await(4, () -> siteIds(rv).size());
            SiteListActivityTest.distanceThenStreetThenWholeCity(s, rv, 4);
        } finally {
            // This class has no @After for App.mLocation, so it is cleared here.
            App.mLocation = null;
        }
    }

    @Test
    public void theMapScreenClosedBeforeItsSitesCameDropsThem() throws Exception {
        login();
        String api = ApiConfig.urlApi;
        // a backend that answers (by hanging up) only once the screen is gone
        try (ServerSocket slow = new ServerSocket(0)) {
            ApiConfig.urlApi = "http://127.0.0.1:" + slow.getLocalPort() + "/api/";
            Robolectric.buildActivity(SiteListMapActivity.class, new Intent().putExtra("supplierId", "1")).setup()
                    .pause().stop().destroy();
            slow.accept().close();
        } finally {
            ApiConfig.urlApi = api;
        }
        // The sleep and the idle let the failed request's callback reach the main looper, and the
        // test passes only if handling it throws nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
