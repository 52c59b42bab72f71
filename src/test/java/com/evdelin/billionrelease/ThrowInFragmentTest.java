/*
 * Drives the map tab from a fixed device location to the markers in view, then follows one marker
 * through its popup and date picker into the server-side cart. A second test gets a fix without a
 * city and closes the screen while its sites are still being asked for, then idles the main looper
 * so the late reply lands after destroy.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Tabs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evdelin.billionrelease.model.ResourceSendDateInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J16: the map tab shows the sites in view as markers; a marker's popup adds its site to the cart. */
@RunWith(RobolectricTestRunner.class)
public class ThrowInFragmentTest extends Harness {

    /**
     * Returns the first direct child of the map whose content description, as a string, equals the
     * title, or null when none does.
     */
    static View marker(MapView map, String title) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (title.equals(String.valueOf(map.getChildAt(i).getContentDescription()))) return map.getChildAt(i);
        }
        return null;
    }

    /**
     * A period counts as free when its item is in use and its max is at least 1.
     */
    static boolean free(GridView gv, int i) {
        ResourceSendDateInfo d = (ResourceSendDateInfo) gv.getAdapter().getItem(i);
        return d.isIsuse() && d.getmax() >= 1;
    }

    @Test
    public void markersOfTheVisibleRegionAndAddingToTheCartFromAPopup() throws Exception {
        int uid = login().getId();
        // the user stands a little north-east of the 南大街 screen (site 101 of 龙城传媒), which is in view
        Tabs.fix(31.7810, 119.9575, "江苏省常州市天宁区南大街");
        MainActivity main = Tabs.open(R.id.rb_throwin);
        MapView map = main.findViewById(R.id.map);
        run(() -> marker(map, "我的位置") != null && marker(map, "龙城传媒") != null);
        View m = marker(map, "龙城传媒");
        // A translation inside the map's width and height puts the marker in the visible region.
        assertTrue(m.getTranslationX() > 0 && m.getTranslationX() < map.getWidth());
        assertTrue(m.getTranslationY() > 0 && m.getTranslationY() < map.getHeight());

        m.performClick();
        run(() -> popup() != null && popup().isShowing());
        View site = popup().getContentView();
        assertEquals("南大街LED大屏", Tabs.text(site, R.id.tv_title));
        site.findViewById(R.id.tv_shopping).performClick();
        // The same popup swaps its content, so the date picker is shown once the content view is
        // no longer the site view.
        run(() -> popup().getContentView() != site);
        View dates = popup().getContentView();

        // two neighbouring free periods of the first year
        ListView lv = dates.findViewById(R.id.lv);
        run(() -> lv.getChildCount() > 0 && lv.getChildAt(0).<GridView>findViewById(R.id.gv).getChildCount() > 0);
        GridView gv = lv.getChildAt(0).findViewById(R.id.gv);
        // The loop below stops at the first pair of neighbouring free periods; for example, with
        // period 0 taken and periods 1 and 2 free, at stops at 1.
        int at = 0;
        while (!free(gv, at) || !free(gv, at + 1)) at++;
        gv.performItemClick(gv.getChildAt(at), at, at);
        run(() -> true);
        // The grid is looked up again rather than reusing gv, so the second click reaches the grid
        // the row holds after the first click.
        GridView again = lv.getChildAt(0).findViewById(R.id.gv);
        again.performItemClick(again.getChildAt(at + 1), at + 1, at + 1);
        run(() -> true);
        dates.findViewById(R.id.btn_confirm).performClick();
        run(() -> ShadowToast.showedToast("已加入购物车"));

        SiteInfo inCart = null;
        for (SiteInfo s : HttpDataUtils.UserCartList(uid + "", "江苏", "常州").getData()) if (s.getId() == 101) inCart = s;
        assertEquals(2, inCart.getUserTime().size());
    }

    @Test
    public void aFixWithoutACityAndTheTabClosedBeforeItsSitesCame() throws Exception {
        login();
        Tabs.fix(31.7810, 119.9575, "内蒙古自治区锡林郭勒盟");
        // The static location is cleared so the wait below sees only the fix this activity
        // obtains.
        MainActivity.mLocation = null;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rb_throwin).performClick();
        run(() -> MainActivity.mLocation != null);
        // the camera goes back to the device, asks for the sites there, and the screen closes at once
        c.get().findViewById(R.id.iv_locback).performClick();
        c.pause().stop().destroy();
        // The sleep and the idle let the pending reply run against the destroyed screen, and the
        // test passes if that throws nothing.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
