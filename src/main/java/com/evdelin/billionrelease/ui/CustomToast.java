/*
 * Static helpers that show a toast with the app instance or a given context, in short or long
 * duration, all routed through one private method.
 */
package com.evdelin.billionrelease.ui;

import android.content.Context;
import android.widget.Toast;

import com.evdelin.billionrelease.App;

/**
 * Short and long toasts; a null or empty message shows nothing.
 */
public class CustomToast {

    public static void show(String msg) {
        // No context is passed here, so the app instance from App.getInstance() is used.
        show(App.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // The toast is built on the application context, so an activity or any other Context can
        // be passed.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
