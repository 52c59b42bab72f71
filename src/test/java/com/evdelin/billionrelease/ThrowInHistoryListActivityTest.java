/*
 * Opens the material history either from the "my" tab or directly with a type extra. Each test
 * waits for the grid adapter to reach a given count and pulls the next page through the refresh
 * layout's auto load-more. In browse mode a tap starts the resource viewer with the item's url.
 * With type 1 the tapped item goes back as JSON in the result, and the screen finishes.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.OrderTab.laid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.ResourceInfo;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J24: the material history pages the user's material; a tap shows an item or hands it back. */
@RunWith(RobolectricTestRunner.class)
public class ThrowInHistoryListActivityTest extends Harness {

    /**
     * Waits until the adapter holds exactly count items, so an adapter with more or fewer keeps it
     * waiting.
     */
    private static GridView loaded(Activity h, int count) {
        GridView g = h.findViewById(R.id.gridView);
        waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == count);
        return laid(g);
    }

    /**
     * Asks for the next page, then advances the main looper two seconds so the load and its
     * callbacks can finish.
     */
    private static void loadMore(Activity h) {
        ((RefreshLayout) h.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pagesTheHistoryAndShowsATappedPicture() {
        login();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.rb_my);
        click(m, R.id.tv_history);
        Activity h = next(m);
        GridView g = loaded(h, 5);
        loadMore(h);
        // One load-more takes the count from 5 to 10, so each page here holds five items.
        g = loaded(h, 10);

        ResourceInfo first = (ResourceInfo) g.getAdapter().getItem(0);
        g.performItemClick(g.getChildAt(0), 0, 0);
        Intent shown = nextIntent(h);
        assertEquals(ResourceActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(0, shown.getIntExtra("type", -1));
        assertEquals(first.getResourceUrl(), shown.getStringExtra("url"));
    }

    @Test
    public void pickingModeHandsTheTappedItemBack() {
        login();
        Activity h = history(1);
        GridView g = loaded(h, 5);
        g.performItemClick(g.getChildAt(1), 1, 1);
        // Picking mode answers with RESULT_OK and the item serialized under "info", which is
        // decoded back with Gson so the ids can be compared.
        assertEquals(Activity.RESULT_OK, shadowOf(h).getResultCode());
        ResourceInfo back = new Gson().fromJson(shadowOf(h).getResultIntent().getStringExtra("info"), ResourceInfo.class);
        assertEquals(((ResourceInfo) g.getAdapter().getItem(1)).getId(), back.getId());
        assertTrue(h.isFinishing());
    }

    @Test
    public void anEmptyHistoryStopsLoadingMore() {
        // a user without material
        UserInfo u = HttpDataUtils.Login("13800000004", PWD).getData();
        u.setLogin(true);
        LocalData.getInstance().setUserInfo(u);
        Activity h = history(0);
        // With no material, the first load already shows the empty toast. A load-more shows it
        // again, and the layout returns to RefreshState.None instead of staying in a loading
        // state.
        assertEquals("暂无数据", toast());
        loadMore(h);
        assertEquals("暂无数据", toast());
        assertEquals(RefreshState.None, ((RefreshLayout) h.findViewById(R.id.refreshLayout)).getState());
    }

    private static Activity history(int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ThrowInHistoryListActivity.class).putExtra("type", type);
        return start(ThrowInHistoryListActivity.class, i);
    }
}
