/*
 * Builds a dialog with no title, a transparent window and a centred, rounded, translucent black
 * panel that holds an indeterminate spinner above a white caption. The whole view tree is made in
 * code, with sizes scaled from dp to pixels by the screen density.
 */
package com.evdelin.billionrelease.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with the text "加载中".
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // The 20dp padding in pixels; at density 2 this is 40px.
        int pad = (int) (20 * density);

        GradientDrawable bg = new GradientDrawable();
        // The 0xCC alpha makes the panel mostly opaque black, so some of the screen shows through.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (110 * density));
        root.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        TextView tv = new TextView(context);
        tv.setText("加载中");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * density);
        root.addView(tv, lp);

        setContentView(root);
        // Only touches outside the panel are ignored; the back key can still cancel the dialog, as
        // Dialog allows by default.
        setCanceledOnTouchOutside(false);
        // The window background is cleared so that only the rounded panel is drawn, not the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
