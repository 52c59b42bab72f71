/*
 * Opens the upload-success screen with order id 0, where the detail button is hidden and two rows
 * of orders still to upload are listed. One row's sub-order is cancelled behind the screen through
 * UpdatePayOrderState, so cancelling it from its row is refused and the row stays. Cancelling the
 * other row removes it and stores state 8.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.OrderTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.OrderAdapter;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20 on the rows after an upload: the orders still to upload, cancelled from their row. */
@RunWith(RobolectricTestRunner.class)
public class UploadSuccessActivityTest extends Harness {

    @Test
    public void cancelsAnOrderStillToUploadButKeepsARefusedOne() {
        String uid = "" + login().getId();
        UploadSuccessActivity s = start(UploadSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadSuccessActivity.class).putExtra("orderId", 0));
        assertEquals(View.GONE, s.findViewById(R.id.btn_detail).getVisibility());
        RecyclerView r = s.findViewById(R.id.recyclerView);
        waitFor(() -> r.getAdapter().getItemCount() == 2);
        OrderAdapter a = (OrderAdapter) r.getAdapter();
        // Each row holds a list of sub-orders, and only the first of each row is used.
        PayOrderForSupplierInfo refused = a.get(0).getPayorderforsupplierlst().get(0);
        PayOrderForSupplierInfo cancelled = a.get(1).getPayorderforsupplierlst().get(0);

        // cancelled elsewhere meanwhile, so cancelling it here is refused and its row stays
        assertTrue(HttpDataUtils.UpdatePayOrderState(uid, "" + refused.getOrderId(), "" + refused.getId(), "8").isRt());
        tap(laid(r).getChildAt(0), R.id.tv_cancel);
        ok();
        shown("订单当前状态不能进行此操作");
        // A refused cancel leaves both rows in place.
        assertEquals(2, a.getItemCount());

        tap(laid(r).getChildAt(1), R.id.tv_cancel);
        ok();
        shown("操作成功");
        assertEquals(1, a.getItemCount());
        assertEquals(8, stored(cancelled.getId()).getState());
    }
}
