/*
 * Sends a message to Android's error log under the fixed tag TAG.
 */
package com.evdelin.billionrelease.util;

import android.util.Log;

/**
 *  日志管理
 */
public class LogUtils {
    static String TAG = "Log";

    public static void e(String str) {
        Log.e(TAG, str);
    }
}
