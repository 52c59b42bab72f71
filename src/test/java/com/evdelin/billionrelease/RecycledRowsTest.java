/*
 * Checks three list adapters for stale state when a row view is reused for a different item. Each
 * test builds an adapter over two items, inflates row 0 with no view to convert, then passes that
 * same view back for row 1 and expects row 0's values gone. The shared FrameLayout only serves as
 * the parent argument to getView.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.CommentAdapter;
import com.evdelin.billionrelease.adapter.DesginAdapter;
import com.evdelin.billionrelease.adapter.OrderCommentAdapter;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.model.CommentInfo;
import com.evdelin.billionrelease.model.DesginInfo;
import com.evdelin.billionrelease.model.ImgInfo;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** J15, J22, J23: a list row shown again for another item keeps nothing of the item it showed before. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest extends Harness {

    /**
     * One parent is shared by every test; getView needs it to inflate rows, but the rows are never
     * attached to it for display.
     */
    final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aDraftWithoutTypeOrSizeShowsNoLabels() {
        DesginInfo sized = new DesginInfo(), plain = new DesginInfo();
        sized.setRurl("http://res.adboard.example/Img/a.jpg");
        sized.setRtype(1);
        sized.setWidth(60);
        sized.setHeight(90);
        plain.setRurl("http://res.adboard.example/Img/b.jpg");
        // Only the first draft has a type and size: rtype 1 with 60 by 90 gives the "JPG" label,
        // while the second leaves both unset.
        BaseRecyclerAdapter<DesginInfo> a = new DesginAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(sized, plain)));
        View row = a.getView(0, null, parent);
        assertEquals("JPG", text(row, R.id.tv_type));
        // Passing the row back as convertView makes the adapter rebind it; both labels must then
        // be blank instead of keeping "JPG" and the first draft's size.
        a.getView(1, row, parent);
        assertEquals("", text(row, R.id.tv_type));
        assertEquals("", text(row, R.id.tv_title));
    }

    @Test
    public void aDraftToConfirmAfterAnOrderToConfirmOffersItsDrafts() {
        PayOrderForSupplierInfo toConfirm = new PayOrderForSupplierInfo(), drafts = new PayOrderForSupplierInfo();
        toConfirm.setState(19);
        drafts.setState(6);
        // State 19 makes the button read "查看反馈" and state 6 "查看设计稿"; the second row has to replace
        // the first label, not keep it.
        BaseRecyclerAdapter<PayOrderForSupplierInfo> a = new OrderCommentAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(toConfirm, drafts)));
        View row = a.getView(0, null, parent);
        assertEquals("查看反馈", text(row, R.id.tv_viewDesgin));
        a.getView(1, row, parent);
        assertEquals("查看设计稿", text(row, R.id.tv_viewDesgin));
    }

    @Test
    public void aCommentWithoutPicturesDropsTheOneBefore() {
        CommentInfo pictured = new CommentInfo(), plain = new CommentInfo();
        ImgInfo img = new ImgInfo();
        img.setResPath("http://res.adboard.example/seed/60x60/c1.png");
        pictured.setImges(new ArrayList<>(Arrays.asList(img)));
        plain.setImges(new ArrayList<>());
        BaseRecyclerAdapter<CommentInfo> a = new CommentAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(pictured, plain)));
        View row = a.getView(0, null, parent);
        ImageView portrait = row.findViewById(R.id.iv_portrait);
        // The portrait picture loads asynchronously, so the test waits for a BitmapDrawable before
        // recording which bitmap the first comment got.
        waitFor(() -> portrait.getDrawable() instanceof BitmapDrawable);
        Bitmap first = ((BitmapDrawable) portrait.getDrawable()).getBitmap();
        a.getView(1, row, parent);
        // After rebinding to the comment with an empty picture list, the portrait must either stop
        // being a bitmap or show a different bitmap from the first row's.
        waitFor(() -> !(portrait.getDrawable() instanceof BitmapDrawable)
                || ((BitmapDrawable) portrait.getDrawable()).getBitmap() != first);
    }
}
