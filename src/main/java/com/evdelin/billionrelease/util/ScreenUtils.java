package com.evdelin.billionrelease.util;

import android.util.DisplayMetrics;

import com.evdelin.billionrelease.App;

/**
 * Screen size in pixels, from the application's display metrics.
 */
public class ScreenUtils {
    private static ScreenUtils instance;

    private ScreenUtils() {
    }

    public static synchronized ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    private DisplayMetrics getMetrics() {
        return App.getInstance().getResources().getDisplayMetrics();
    }

    public int getWidth() {
        return getMetrics().widthPixels;
    }

    public int getHeight() {
        return getMetrics().heightPixels;
    }
}
