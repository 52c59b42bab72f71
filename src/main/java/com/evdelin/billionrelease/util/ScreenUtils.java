/*
 * Gives the screen's width and height in pixels through one shared instance. Each call reads the
 * application's display metrics afresh rather than keeping them.
 */
package com.evdelin.billionrelease.util;

import android.util.DisplayMetrics;

import com.evdelin.billionrelease.App;

/**
 * Screen size in pixels, from the application's display metrics.
 */
public class ScreenUtils {
    private static final ScreenUtils instance = new ScreenUtils();

    public static ScreenUtils getInstance() {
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
