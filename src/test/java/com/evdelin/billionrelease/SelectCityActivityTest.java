/*
 * Covers the city picker: the city list with its letter index, and returning a choice to the
 * caller. Picking a city finishes with RESULT_OK and "pname"/"cname" extras and also sets
 * App.selectCity and its latitude; the current-city button returns the caller's own city. Because
 * the picker writes to static App fields, an @After method puts them back to 常州 so later tests
 * start from the same city.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** City choice: the cities with their quick index; a pick or the current city goes back as "pname"/"cname". */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest extends Harness {
    /**
     * The caller's province and city are passed in; the current-city button hands them back
     * unchanged.
     */
    static final Intent FROM_HOME = new Intent().putExtra("currentPName", "江苏").putExtra("currentCName", "常州");

    /**
     * App.selectCity and its coordinates are static, so they persist into later tests in the same
     * JVM unless reset here.
     */
    @After
    public void backToChangzhou() {
        App.selectCity = "常州";
        App.selectCityLat = "31.772751";
        App.selectCityLon = "119.946976";
    }

    @Test
    public void aPickedCityGoesBackToTheCaller() {
        login();
        SelectCityActivity a = start(SelectCityActivity.class, new Intent(FROM_HOME));
        ListView lv = a.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter() != null);
        // Three cities are listed, one for each index letter.
        assertEquals(3, lv.getAdapter().getCount());
        // the index holds the cities' letters C, N, H: touching its foot selects 杭州
        View index = a.findViewById(R.id.quickIndexView);
        long t = SystemClock.uptimeMillis();
        // A touch at height - 1 lands in the bottom third of the index, on the third letter H, so
        // the list selects position 2.
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, index.getHeight() - 1, 0));
        assertEquals(2, lv.getSelectedItemPosition());

        // Position 1 is 南京, so the result carries 江苏 and 南京 and App.selectLat becomes "32.06".
        tapItem(lv, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("江苏", shadowOf(a).getResultIntent().getStringExtra("pname"));
        assertEquals("南京", shadowOf(a).getResultIntent().getStringExtra("cname"));
        assertEquals("南京", App.selectCity);
        assertEquals("32.06", App.selectCityLat);

        // A second picker instance is used because the first one has already finished.
        SelectCityActivity b = start(SelectCityActivity.class, new Intent(FROM_HOME));
        click(b, R.id.btn_current);
        assertEquals("常州", shadowOf(b).getResultIntent().getStringExtra("cname"));
    }
}
