package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the splash logs the stored user in again and routes to the guide, then to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends Harness {

    private static void storeUser(String pwd) {
        UserInfo u = new UserInfo();
        u.setTel(TEL);
        u.setPwd(pwd);
        PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(u));
        LocalData.getInstance().setUserInfo(null);
    }

    @Test
    public void splashLogsInAgainAndShowsTheGuideThenTheMainTabs() {
        storeUser(PWD);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        Activity guide = next(splash);
        assertEquals(GuideActivity.class, guide.getClass());
        assertTrue(LocalData.getInstance().getUserInfo().isLogin());
        assertTrue(LocalData.getInstance().getUserInfo().getId() > 0);

        click(guide, R.id.btn_start);
        assertTrue(PreferencesUtils.getBooleanPreferences("SP", "SP_IsGuide", false));
        assertEquals(MainActivity.class, next(guide).getClass());

        // once the guide has been seen, the splash goes straight to the main tabs
        splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class, next(splash).getClass());
    }

    @Test
    public void aWrongStoredPasswordLeavesTheUserLoggedOut() {
        storeUser("wrong");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        next(splash);
        assertFalse(LocalData.getInstance().getUserInfo().isLogin());
    }
}
