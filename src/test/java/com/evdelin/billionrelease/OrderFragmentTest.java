/*
 * Tests of the order tab's state sub-tabs: which list each shows, their red-dot badges, paging on
 * the "all" tab, and the reload after an order is confirmed. Rows are reduced to "order id/first
 * sub-order id" keys, so the screen's list and the backend's list can be compared as plain string
 * lists. uid is set by login() at the start of the test, and backend and backendBadges need it.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Tabs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.OrderMergeAdapter;
import com.evdelin.billionrelease.fragment.OrderFragment;
import com.evdelin.billionrelease.model.BannerState;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.ui.TipRadioButton;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J20: the order tab's state sub-tabs, their badges and lists, refreshed by the order broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest extends Harness {
    /**
     * Set from login() in the test. backend and backendBadges read it.
     */
    int uid;

    /** The red dots of rb_toPay, rb_toUpload, rb_toReview, rb_toThrowIn, rb_finished, rb_all. */
    static List<Boolean> badges(View tab) {
        List<Boolean> on = new ArrayList<>();
        for (int id : new int[]{R.id.rb_toPay, R.id.rb_toUpload, R.id.rb_toReview, R.id.rb_toThrowIn, R.id.rb_finished, R.id.rb_all}) {
            try {
                // mTipOn is private to TipRadioButton, so reflection reads it. A reflection
                // failure is rethrown unchecked and fails the test.
                java.lang.reflect.Field f = TipRadioButton.class.getDeclaredField("mTipOn");
                f.setAccessible(true);
                on.add(f.getBoolean(tab.findViewById(id)));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return on;
    }

    /**
     * Maps the backend banner flags S1 to S5 onto the first five badges. The sixth, for "all", is
     * false because that tab is given no backend flag.
     */
    List<Boolean> backendBadges() {
        BannerState s = HttpDataUtils.GetPayOrderBannerState(uid + "").getData();
        return Arrays.asList(s.isS1(), s.isS2(), s.isS3(), s.isS4(), s.isS5(), false);
    }

    /**
     * The recycler of whichever state sub-tab is current.
     */
    static RecyclerView shownList(OrderFragment of) {
        return of.tabSubAdapter.getCurrentFragment().getView().findViewById(R.id.recyclerView);
    }

    /** A row: the order, or the supplier sub-order it stands for. */
    static String key(OrderInfo o) {
        // For example, order 12 whose first sub-order is 34 gives "12/34". This tells apart rows
        // that share an order.
        return o.getId() + "/" + o.getPayorderforsupplierlst().get(0).getId();
    }

    static List<String> shown(OrderFragment of) {
        OrderMergeAdapter a = (OrderMergeAdapter) shownList(of).getAdapter();
        List<String> rows = new ArrayList<>();
        // Rows are read from the adapter, not from laid-out views, so rows not yet laid out are
        // counted too.
        for (int i = 0; i < a.getItemCount(); i++) rows.add(key(a.get(i)));
        return rows;
    }

    /**
     * Joins pages 1 to pages of the backend list for a state type, in page order. This matches a
     * list that has loaded that many pages.
     */
    List<String> backend(int type, int pages) {
        List<String> rows = new ArrayList<>();
        for (int p = 1; p <= pages; p++) {
            for (OrderInfo o : HttpDataUtils.PayOrderList(uid + "", type + "", p + "", "", "").getData()) rows.add(key(o));
        }
        return rows;
    }

    @Test
    public void eachSubTabListsItsStateWithBadgesAndFollowsTheOrderBroadcasts() {
        uid = login().getId();
        MainActivity main = Tabs.open(R.id.rb_order);
        OrderFragment of = (OrderFragment) main.fragments.get(3);
        View tab = of.getView();
        // The tab opens on type 1, so its first page must match the backend's type-1 page once it
        // is non-empty.
        run(() -> !shown(of).isEmpty() && shown(of).equals(backend(1, 1)));
        run(() -> badges(tab).equals(backendBadges()) && badges(tab).contains(true));

        // each radio button shows the list of the state it is named for
        RadioGroup rg = tab.findViewById(R.id.rg_order);
        // From the second button on, each click's selectIndex is taken as the type the list must
        // show. The last button leaves selectIndex at 0, the "all" type.
        for (int i = 1; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).performClick();
            int type = of.selectIndex;
            run(() -> shown(of).equals(backend(type, 1)));
        }
        assertEquals(0, of.selectIndex);

        // "all" pages on: the second page is added below the first
        List<String> twoPages = backend(0, 2);
        // More than five rows over two pages is needed for the load-more step to add rows.
        assertTrue(twoPages.size() > 5);
        RefreshLayout all = of.tabSubAdapter.getCurrentFragment().getView().findViewById(R.id.refreshLayout);
        // Load-more is started only once the refresh layout is idle.
        run(() -> all.getState() == RefreshState.None);
        // After load-more, the shown list must equal pages one and two joined.
        all.autoLoadMore();
        run(() -> shown(of).equals(twoPages));

        // confirming the finished work on 待确认 moves it to 待评价 and clears the 待确认 badge
        tab.findViewById(R.id.rb_toThrowIn).performClick();
        RecyclerView toConfirm = shownList(of);
        run(() -> toConfirm.getChildCount() == 1);
        toConfirm.getChildAt(0).findViewById(R.id.tv_confirmPay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the single row leaves the backend's type-4 list empty and turns off badge 3,
        // the rb_toThrowIn dot. All badges must then match the backend.
        run(() -> backend(4, 1).isEmpty() && !badges(tab).get(3));
        assertEquals(backendBadges(), badges(tab));
        tab.findViewById(R.id.rb_finished).performClick();
        run(() -> shown(of).equals(backend(5, 1)));
    }
}
