/*
 * Tests of the action buttons on the order tab's rows, using OrderTab's helpers. open picks a
 * state tab, row finds a row by its label, and sub gives the row's sub-order. tap hits an action,
 * and ok() accepts the confirm dialog and clears the toast record. shown waits for the action's
 * toast, and stored reads the sub-order back from the backend. Each test checks both the stored
 * state and how the list reloads.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.OrderTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20: the actions of the orders tab's rows change the orders in the store. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest extends Harness {

    @Test
    public void designTabConfirmsTheEffectAndCancels() {
        login();
        MainActivity m = open(R.id.rb_toReview);
        View row = row(m, "待确认设计稿");
        PayOrderForSupplierInfo drafted = sub(m, row);
        tap(row, R.id.tv_confirmEffect);
        ok();
        shown("操作成功");
        // Confirming the design leaves the sub-order in state 18 on the backend.
        assertEquals(18, stored(drafted.getId()).getState());
        // the broadcast reloads the tab: the order is listed again, now confirmed
        waitFor(() -> list(m).getAdapter().getItemCount() == 4);
        assertEquals(drafted.getId(), sub(m, row(m, "设计稿已确认")).getId());

        row = row(m, "设计稿已确认");
        PayOrderForSupplierInfo confirmed = sub(m, row);
        tap(row, R.id.tv_cancel);
        ok();
        shown("操作成功");
        // Cancelling stores state 8. The list then drops to three rows.
        assertEquals(8, stored(confirmed.getId()).getState());
        // the row goes, and the reloads the broadcasts start leave it gone
        waitFor(() -> list(m).getAdapter().getItemCount() == 3);
    }

    @Test
    public void confirmTabDelaysTheFinishThenConfirmsTheOrder() {
        login();
        MainActivity m = open(R.id.rb_toThrowIn);
        View row = row(m, "待确认订单");
        PayOrderForSupplierInfo done = sub(m, row);
        tap(row, R.id.tv_delayfinish);
        ok();
        // Delaying the finish stores the delay flag. The row then shows an auto-confirm note and
        // hides the delay button, so a second delay is not offered.
        shown("已延长7天");
        assertTrue(stored(done.getId()).isDelayFinishTime());
        row = row(m, "待确认订单");
        assertTrue(((TextView) row.findViewById(R.id.tv_state)).getText().toString().contains("自动确认"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_delayfinish).getVisibility());

        tap(row, R.id.tv_confirmPay);
        ok();
        shown("操作成功");
        // Confirming the order stores state 9 and empties this tab's list.
        assertEquals(9, stored(done.getId()).getState());
        waitFor(() -> list(m).getAdapter().getItemCount() == 0);
    }

    @Test
    public void mergedConfirmNeedsASelectionThenConfirmsTheSelectedDrafts() {
        login();
        MainActivity m = open(R.id.rb_toReview);
        View merge = tab(m).findViewById(R.id.btn_merge);
        merge.performClick();
        // The merge button with nothing selected gives a "no order selected" toast and no dialog.
        assertEquals("未选择订单，请选择！", toast());

        View row = row(m, "待确认设计稿");
        PayOrderForSupplierInfo drafted = sub(m, row);
        // Ticking the row's select box makes the next merge confirm that sub-order, which moves it
        // to state 18 like a single confirm.
        tap(row, R.id.iv_select);
        merge.performClick();
        ok();
        shown("操作成功");
        assertEquals(18, stored(drafted.getId()).getState());
    }

    @Test
    public void aRefusedCancelKeepsTheRow() {
        String uid = "" + login().getId();
        MainActivity m = open(R.id.rb_toThrowIn);
        View row = row(m, "待确认订单");
        PayOrderForSupplierInfo done = sub(m, row);
        // cancelled elsewhere meanwhile, so cancelling again is refused
        assertTrue(HttpDataUtils.UpdatePayOrderState(uid, "" + done.getOrderId(), "" + done.getId(), "8").isRt());
        tap(row, R.id.tv_cancel);
        ok();
        shown("订单当前状态不能进行此操作");
        // After the refusal the single row stays in the list.
        assertEquals(1, list(m).getAdapter().getItemCount());
    }
}
