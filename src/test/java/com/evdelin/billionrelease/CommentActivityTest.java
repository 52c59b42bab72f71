/*
 * Walks the comment flow of finished orders through the order tabs of MainActivity. The first test
 * picks 钟楼万达外墙 under the finished tab and submits it empty, then with stars only, checking each
 * refusal. It then adds text and a picture, submits, reads the stored comment back from the
 * backend, and follows the success screen to the order detail. The second test pages 全部 to its
 * third page to reach a commented order, then checks that its comment screen shows the stored text
 * and stars and the sub-orders still open.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.OrderTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.CommentInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23: a finished order is commented with stars, text and a picture; a commented one shows its comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends Harness {

    @Test
    public void commentsAFinishedOrderWithStarsTextAndAPicture() throws Exception {
        String uid = "" + login().getId();
        MainActivity m = open(R.id.rb_finished);
        View row = row(m, "钟楼万达外墙");
        // orderId names the whole order and id the sub-order row. The success intent carries id as
        // pfsid, and the detail button hands on orderId.
        int orderId = sub(m, row).getOrderId(), id = sub(m, row).getId();
        assertEquals("去评价", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        tap(row, R.id.tv_comment);
        CommentActivity c = (CommentActivity) next(m);
        assertEquals("钟楼万达外墙", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());

        // Stars are checked before text, so the first empty submit must name the stars. The text
        // message appears only after setRating(4).
        click(c, R.id.btn_submit);
        assertEquals("请选择评价星级！", toast());
        ((RatingBar) c.findViewById(R.id.ratingBar)).setRating(4);
        click(c, R.id.btn_submit);
        assertEquals("请输入评价内容！", toast());

        ((EditText) c.findViewById(R.id.et_content)).setText("画面清晰，位置很好");
        laid((RecyclerView) c.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        pick(c);
        click(c, R.id.btn_submit);
        Intent done = nextIntent(c);
        assertEquals(CommentSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("" + id, done.getStringExtra("pfsid"));

        CommentInfo stored = null;
        // The backend is asked for billboard 104, page 1, and the comment is matched by sub-order
        // id rather than by position. If none matches, stored stays null and the next assertion
        // fails.
        for (CommentInfo ci : HttpDataUtils.GetCommentListByBillboardId(uid, "104", "1").getData()) {
            if (ci.getPayOrderForSupplierId() == id) stored = ci;
        }
        assertEquals("画面清晰，位置很好", stored.getContent());
        assertEquals(4, stored.getStars());
        // The picture must come back as a server path under ApiConfig.url_res plus
        // /Img/billboardtempimg/.
        assertTrue(stored.getImges().get(0).getResPath().startsWith(ApiConfig.url_res + "/Img/billboardtempimg/"));

        // the success screen lists only the order's other sub-order as still to comment, and opens the detail
        Activity success = start(CommentSuccessActivity.class, done);
        RecyclerView still = success.findViewById(R.id.recyclerView);
        // The list fills only after its request returns. Laying it out makes getChildCount count
        // visible rows: exactly one, the other sub-order.
        waitFor(() -> still.getAdapter().getItemCount() > 0);
        assertEquals(1, laid(still).getChildCount());
        assertEquals("钟楼写字楼电梯框架", ((TextView) still.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        click(success, R.id.btn_detail);
        assertEquals(orderId, nextIntent(success).getIntExtra("orderId", 0));
    }

    @Test
    public void showsTheCommentOfACommentedOrderAndTheOrdersStillToComment() {
        login();
        // a commented order is no longer 待评价; it is the oldest under 全部, on its third page
        MainActivity m = open(R.id.rb_all);
        RecyclerView all = list(m);
        // Pages 2 and 3 load one at a time. Each waits for the refresh layout to be idle (state
        // None) before autoLoadMore, and keeps the count from before so it can tell when the page
        // arrived.
        for (int page = 2; page <= 3; page++) {
            int before = all.getAdapter().getItemCount();
            RefreshLayout more = tab(m).findViewById(R.id.refreshLayout);
            Tabs.run(() -> more.getState() == RefreshState.None);
            more.autoLoadMore();
            waitFor(() -> all.getAdapter().getItemCount() > before);
        }
        // After layout, the last child is the oldest order, which must already be commented.
        View row = laid(all).getChildAt(all.getChildCount() - 1);
        assertEquals("延陵路道闸广告", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("查看评价", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        tap(row, R.id.tv_comment);
        CommentInfoActivity c = (CommentInfoActivity) next(m);
        TextView content = c.findViewById(R.id.tv_content);
        // The comment text arrives after its own request, so the test polls until the field is
        // non-empty.
        waitFor(() -> content.getText().length() > 0);
        assertEquals("效果很好，客流量大。", content.getText().toString());
        assertEquals(5, (int) ((RatingBar) c.findViewById(R.id.ratingBar)).getRating());
        // the two sub-orders of the other finished order are not commented yet
        RecyclerView open = laid((RecyclerView) c.findViewById(R.id.recyclerView));
        // The adapter count, not the child count, proves there are two open sub-orders.
        assertEquals(2, open.getAdapter().getItemCount());
        assertEquals("去评价", ((TextView) open.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
    }
}
