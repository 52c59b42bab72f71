/*
 * Exercises the home tab of MainActivity against the backend's supplier list. shown reads the
 * names held by HomeAdapter, and backend fetches the same first page straight from the server, so
 * each check compares screen and server for one sort key and city. The logged-in test covers
 * supplier rows, tag grid order, both banner kinds, the three sort buttons, an empty second page
 * and a city change through SelectCityActivity. The logged-out test checks the default city and
 * that a row asks for login.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Tabs.run;
import static com.evdelin.billionrelease.Tabs.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.HomeAdapter;
import com.evdelin.billionrelease.fragment.HomeFragment;
import com.evdelin.billionrelease.model.AdTagInfo;
import com.evdelin.billionrelease.model.CityInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

/** J10: the home tab's banner, tag grid, sorted supplier list with paging, and the city choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends Harness {

    /**
     * Reads the adapter's data in order rather than its views, so rows that are not laid out still
     * count.
     */
    static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        HomeAdapter a = (HomeAdapter) list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) names.add(a.get(i).getShopName());
        return names;
    }

    /**
     * Always page 1, descending, province 江苏. pxfl is the sort key: 1 matches the default list, 2
     * matches tv_score and 3 matches tv_scale.
     */
    static List<String> backend(String pxfl, String cname) {
        List<String> names = new ArrayList<>();
        for (SupplierInfo s : HttpDataUtils.SupplierList("", pxfl, "desc", "江苏", cname, "1").getData()) names.add(s.getShopName());
        return names;
    }

    @Test
    public void homeShowsBannerTagsAndSortedSuppliersOfTheChosenCity() {
        login();
        MainActivity main = Tabs.open(R.id.rb_home);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        run(() -> list.getChildCount() > 0);
        assertEquals(backend("1", "常州"), shown(list));
        list.getChildAt(0).performClick();
        Intent row = nextIntent(main);
        assertEquals(SupplierActivity.class.getName(), row.getComponent().getClassName());
        // The row passes the supplier id as a string extra, so the int id is joined to "" before
        // comparing.
        assertEquals("" + ((HomeAdapter) list.getAdapter()).get(0).getId(), row.getStringExtra("supplierId"));

        // the tag grid: the position tags, "其他位置", the carrier tags, "其他载体"
        ListAdapter tags = ((GridView) main.findViewById(R.id.gv)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tags.getCount(); i++) names.add(((AdTagInfo) tags.getItem(i)).getTageName());
        // An index above 0 shows that 其他位置 is present and that position tags come before it.
        assertTrue(names.indexOf("其他位置") > 0);
        assertEquals("其他载体", names.get(names.size() - 1));

        // the banner: a link ad opens the web page, a supplier ad the supplier
        BGABanner banner = main.findViewById(R.id.banner);
        // Auto play is stopped so the banner cannot move away from the chosen page before the
        // click.
        banner.stopAutoPlay();
        banner.setCurrentItem(0);
        banner.getItemView(0).performClick();
        Intent web = nextIntent(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link must be the ad's URL followed by & and exactly 14 digits.
        assertTrue(web.getStringExtra("url").matches("http://www\\.company\\.example/Index/Activity\\?id=1&\\d{14}"));
        banner.setCurrentItem(1);
        run(() -> true);
        banner.getItemView(1).performClick();
        assertEquals("1", nextIntent(main).getStringExtra("supplierId"));

        // sorting, then loading more (page 2 is empty: the list stays as it is)
        main.findViewById(R.id.tv_score).performClick();
        // Guards the next wait: if sorts 1 and 2 gave the same order, it would pass without the
        // list ever changing.
        assertNotEquals(backend("1", "常州"), backend("2", "常州"));
        run(() -> shown(list).equals(backend("2", "常州")));
        main.findViewById(R.id.tv_scale).performClick();
        run(() -> shown(list).equals(backend("3", "常州")));
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        home.refreshLayout.autoLoadMore();
        // Waiting for state None makes sure the load has ended before the list is compared with
        // page 1 of sort 3.
        run(() -> home.refreshLayout.getState() == RefreshState.None);
        assertEquals(backend("3", "常州"), shown(list));

        // the city chosen in SelectCityActivity changes what is listed
        main.findViewById(R.id.tv_city).performClick();
        Intent pick = nextIntent(main);
        assertEquals("常州", pick.getStringExtra("currentCName"));
        SelectCityActivity city = start(SelectCityActivity.class, pick);
        ListView cities = city.findViewById(R.id.listview);
        run(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        int at = 0;
        while (!"南京".equals(((CityInfo) cities.getAdapter().getItem(at)).getName())) at++;
        cities.performItemClick(null, at, 0);
        // The two activities were built separately, so SelectCityActivity's result is handed to
        // MainActivity by hand with receiveResult.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        run(() -> shown(list).equals(backend("3", "南京")));
        // The choice must also be written into the cached user's city.
        assertEquals("南京", LocalData.getInstance().getUserInfo().getCName());
    }

    @Test
    public void loggedOutHomeListsChangzhouAndARowAsksForLogin() {
        // Even with the cached city set to 南京, the logged-out list must match page 1 of 常州.
        LocalData.getInstance().getUserInfo().setCName("南京");
        MainActivity main = Tabs.open(R.id.rb_home);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        run(() -> list.getChildCount() > 0 && shown(list).equals(backend("1", "常州")));
        list.getChildAt(0).performClick();
        // While logged out, a row click starts LogActivity instead of SupplierActivity.
        assertEquals(LogActivity.class.getName(), started(main));
    }
}
