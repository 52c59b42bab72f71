/*
 * Tests of OrderDetailActivity, opened by tapping a row's site info in a state tab of the orders
 * tab. One test checks how the finished order's sub-orders are shown with their material and
 * design grids. The other sends design feedback through a text dialog, then cancels the order, and
 * checks the backend after each step through stored.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.OrderTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20: a row's detail shows the order's sub-orders with their material and drafts, and acts on the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends Harness {

    @Test
    public void showsTheSubOrdersOfTheSupplierWithMaterialAndDrafts() {
        login();
        MainActivity m = open(R.id.rb_finished);
        tap(row(m, "钟楼万达外墙"), R.id.ll_siteinfo);
        OrderDetailActivity d = (OrderDetailActivity) next(m);
        ExpandableListView elv = d.findViewById(R.id.elv_info);
        // The adapter is set after loading, so the test waits for it and for its single group
        // before laying the list out.
        waitFor(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() == 1);
        // Laying the list out on the tall screen makes all its rows, so that getChildCount counts
        // them.
        laid(elv);
        // the group header and one child per sub-order of that supplier in the order
        assertEquals(3, elv.getChildCount());
        View first = elv.getChildAt(1), second = elv.getChildAt(2);
        assertEquals("钟楼万达外墙", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("钟楼写字楼电梯框架", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // The first sub-order has one material image and the second has one design draft.
        assertEquals(1, ((GridView) first.findViewById(R.id.gv_res)).getAdapter().getCount());
        assertEquals(1, ((GridView) second.findViewById(R.id.gv_desgin)).getAdapter().getCount());
        // a finished order offers no action
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void sendsDesignFeedbackThenCancels() {
        login();
        MainActivity m = open(R.id.rb_toReview);
        View row = row(m, "待重新设计");
        int id = sub(m, row).getId();
        tap(row, R.id.ll_siteinfo);
        OrderDetailActivity d = (OrderDetailActivity) next(m);
        // The feedback button shows only once the detail has loaded, so the test waits for it
        // before clicking.
        waitFor(() -> d.findViewById(R.id.tv_toDesgin).getVisibility() == View.VISIBLE);

        // the feedback dialog opens again after one was cancelled
        click(d, R.id.tv_toDesgin);
        cancel();
        click(d, R.id.tv_toDesgin);
        ok("背景改成蓝色");
        assertEquals("反馈已提交", toast());
        // The typed text is stored as the sub-order's design content.
        assertEquals("背景改成蓝色", stored(id).getDesignContent());

        click(d, R.id.tv_cancel);
        ok();
        assertEquals("操作成功", toast());
        // Cancelling from the detail stores state 8 and finishes the activity.
        assertEquals(8, stored(id).getState());
        assertTrue(d.isFinishing());
    }
}
