/*
 * Static helpers store and read int, String and boolean values in private SharedPreferences files,
 * opened through App's application context. The key argument names the file and name names the
 * entry inside it. Each setter writes one entry and commits it, and each getter returns the stored
 * value or the passed default.
 */
package com.evdelin.billionrelease.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evdelin.billionrelease.App;

/**
 *  SharePreference管理
 */

public class PreferencesUtils {

    public static final String SP = "SP";
    public static final String SP_IsGuide = "SP_IsGuide";
    public static final String SP_Language = "SP_Language";
    public static final String SP_LastLogin = "SP_LastLogin";
    public static final String SP_SEARCHLIST = "SP_SEARCHLIST";

    // 存储int型
    public static void setIntPreferences(String key, String name, int value) {
        // Needs App.getInstance() to return a live instance, so these helpers depend on App being
        // created first.
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(name, value);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    // 获取int型
    public static int getIntPreferences(String key, String name, int value) {
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns value when name is absent, for example 0 if the caller passes 0.
        return sp.getInt(name, value);
    }

    // 存储字符型
    public static void setStringPreferences(String key, String name, String value) {
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(name, value);
        editor.commit();

    }

    // 获取字符型
    public static String getStringPreferences(String key, String name, String value) {
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        // The default may be null, so callers can tell a missing entry apart.
        return sp.getString(name, value);
    }

    // 存储Boolean类型
    public static void setBooleanPreferences(String key, String name, boolean value) {
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    // 获取Boolean
    public static boolean getBooleanPreferences(String key, String name, boolean value) {
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        // A name stored with another setter, such as setStringPreferences, throws
        // ClassCastException here.
        return sp.getBoolean(name, value);
    }
}
