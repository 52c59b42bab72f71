/*
 * Covers the screen where a customer reviews the design drafts of one sub-order. Both tests reach
 * it the same way: they tap the draft button on the 待确认设计稿 row of the review tab and start
 * DesginActivity from the intent that row sends, whose "info" extra is the sub-order as JSON. One
 * test sends feedback and expects state 17 with the text stored. The other confirms and expects
 * state 18, then resends the same order with its draft list emptied and expects both actions to be
 * refused.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.OrderTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22: the drafts of an order awaiting their confirmation, a request for changes and the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class DesginActivityTest extends Harness {

    /** The intent the row of the order awaiting its drafts' confirmation sends. */
    private static Intent draftsOfTheRowAwaitingConfirmation() {
        login();
        MainActivity m = open(R.id.rb_toReview);
        tap(row(m, "待确认设计稿"), R.id.tv_viewDesgin);
        return nextIntent(m);
    }

    @Test
    public void showsTheDraftsAndAsksForChanges() {
        Intent asked = draftsOfTheRowAwaitingConfirmation();
        int id = new Gson().fromJson(asked.getStringExtra("info"), PayOrderForSupplierInfo.class).getId();
        DesginActivity d = start(DesginActivity.class, asked);
        assertEquals(2, ((GridView) d.findViewById(R.id.gv1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_action).getVisibility());

        // the feedback dialog opens again after one was cancelled
        click(d, R.id.tv_toDesgin);
        // Cancelling first shows the dialog can be opened a second time, and the feedback stored
        // must come from that second dialog.
        cancel();
        click(d, R.id.tv_toDesgin);
        ok("字体再大一些");
        assertEquals("反馈已提交", toast());
        assertTrue(d.isFinishing());
        PayOrderForSupplierInfo s = stored(id);
        assertEquals(17, s.getState());
        assertEquals("字体再大一些", s.getDesignContent());
    }

    @Test
    public void confirmsTheEffectButNotWithoutADraft() {
        Intent asked = draftsOfTheRowAwaitingConfirmation();
        PayOrderForSupplierInfo info = new Gson().fromJson(asked.getStringExtra("info"), PayOrderForSupplierInfo.class);
        DesginActivity d = start(DesginActivity.class, asked);
        click(d, R.id.tv_confirmEffect);
        ok();
        assertEquals("操作成功", toast());
        assertEquals(18, stored(info.getId()).getState());

        // the same order before any draft was uploaded
        info.getDesginUrl().clear();
        asked.putExtra("info", new Gson().toJson(info));
        d = start(DesginActivity.class, asked);
        click(d, R.id.tv_confirmEffect);
        assertEquals("设计稿还未上传，无法确认效果！", toast());
        click(d, R.id.tv_toDesgin);
        assertEquals("设计稿还未上传！", toast());
    }
}
