package com.evdelin.billionrelease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.OrderMergeAdapter;
import com.evdelin.billionrelease.fragment.OrderFragment;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The orders tab as the user reaches it (main screen, orders, one state tab) and its rows. */
final class OrderTab {
    private OrderTab() {
    }

    /** Opens the main screen, then the orders tab, then the state tab of the given radio button. */
    static MainActivity open(int tabId) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.click(m, R.id.rb_order);
        Harness.click(m, tabId);
        Harness.waitFor(() -> list(m).getAdapter().getItemCount() > 0);
        return m;
    }

    /** The view of the state tab shown. */
    static View tab(MainActivity m) {
        OrderFragment orders = (OrderFragment) m.tabAdapter.getCurrentFragment();
        return orders.tabSubAdapter.getCurrentFragment().getView();
    }

    static RecyclerView list(MainActivity m) {
        return tab(m).findViewById(R.id.recyclerView);
    }

    /** Measures and lays a view out on a tall screen, so that lists make all their rows. */
    static <T extends View> T laid(T v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 720, v.getMeasuredHeight());
        return v;
    }

    /** The row whose state label or title starts with the given text. */
    static View row(MainActivity m, String text) {
        RecyclerView r = laid(list(m));
        for (int k = 0; k < r.getChildCount(); k++) {
            View c = r.getChildAt(k);
            if (((TextView) c.findViewById(R.id.tv_state)).getText().toString().startsWith(text)
                    || ((TextView) c.findViewById(R.id.tv_title)).getText().toString().startsWith(text)) {
                return c;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first sub-order of the order a row shows. */
    static PayOrderForSupplierInfo sub(MainActivity m, View row) {
        RecyclerView r = list(m);
        return ((OrderMergeAdapter) r.getAdapter()).get(r.getChildAdapterPosition(row)).getPayorderforsupplierlst().get(0);
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the dialog shown last. */
    static void ok() {
        ShadowToast.reset(); // shown(...) then waits for this action's own message
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the negative button of the dialog shown last. */
    static void cancel() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the text field of the dialog shown last, then taps its positive button. */
    static void ok(String text) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        ok();
    }

    /** Waits until a toast with this text has been shown. */
    static void shown(String text) {
        Harness.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Answers the content picker the activity started last with a real PNG image file. */
    static File pick(Activity a) throws IOException {
        File f = new File(a.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        while (!Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())) {
            asked = shadowOf(a).getNextStartedActivityForResult();
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    /** A sub-order as the backend now holds it. */
    static PayOrderForSupplierInfo stored(int subId) {
        return HttpDataUtils.PayOrderDetail(LocalData.getInstance().getUserInfo().getId() + "", subId + "", "")
                .getData().get(0).getPayorderforsupplierlst().get(0);
    }
}
