/*
 * Shows a long, centred toast whose view is white text on a rounded red background, built fresh
 * for each call.
 */
package com.evdelin.billionrelease.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A long toast on a red background, for errors.
 */
public class CustomEToast {

    public static void show(Context context, String msg) {
        // The application context is used so the toast holds no activity.
        Context ctx = context.getApplicationContext();
        float density = ctx.getResources().getDisplayMetrics().density;

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6D32F2F);
        bg.setCornerRadius(6 * density);

        TextView tv = new TextView(ctx);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setBackground(bg);
        int pad = (int) (12 * density);
        // Side padding is twice the vertical padding: at density 2 that is 48 px on each side and
        // 24 px top and bottom.
        tv.setPadding(pad * 2, pad, pad * 2, pad);

        Toast toast = new Toast(ctx);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
