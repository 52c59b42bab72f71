/*
 * Checks StartActivity, the splash screen. With a tel and password stored under SP_LastLogin it
 * logs in again and goes to GuideActivity, or to MainActivity once SP_IsGuide has been set. When a
 * newer version is announced it shows an update dialog whose positive button opens the download
 * URL. A wrong stored password leaves the user logged out, and after destroy its handler holds no
 * pending message 1. storeUser writes the stored login and clears the in-memory user, so any
 * logged-in state must come from the splash's own login.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.stub.StubServer;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

/** J1: the splash logs the stored user in again and routes to the guide, then to the main tabs, or offers an update. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends Harness {

    /**
     * Only tel and password go into the JSON, and the in-memory user is nulled so a leftover login
     * cannot pass the assertions.
     */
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
        // next() waits for the activity the splash starts and builds it.
        Activity guide = next(splash);
        assertEquals(GuideActivity.class, guide.getClass());
        assertTrue(LocalData.getInstance().getUserInfo().isLogin());
        assertTrue(LocalData.getInstance().getUserInfo().getId() > 0);

        click(guide, R.id.btn_start);
        // Clicking start records that the guide was seen, and the second splash below reads that
        // flag.
        assertTrue(PreferencesUtils.getBooleanPreferences("SP", "SP_IsGuide", false));
        assertEquals(MainActivity.class, next(guide).getClass());

        // once the guide has been seen, the splash goes straight to the main tabs
        splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class, next(splash).getClass());
    }

    @Test
    public void aNewerVersionOffersItsPackage() throws Exception {
        // Announcing version "2" makes the splash see a newer version and offer the update.
        StubServer.announce("2");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.hint_VersionUpdate), shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click handler run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ApiConfig.getDownloadUrl(), open.getDataString());
        assertTrue(open.getDataString().startsWith("https://"));
        // the package there holds the version announced
        URLConnection c = new URL(open.getDataString()).openConnection();
        // The download must have the APK MIME type, and its first zip entry "version" must hold
        // the announced string, which ties the file to the announcement.
        assertEquals("application/vnd.android.package-archive", c.getContentType());
        try (ZipInputStream zip = new ZipInputStream(c.getInputStream())) {
            assertEquals("version", zip.getNextEntry().getName());
            assertEquals("2", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aWrongStoredPasswordLeavesTheUserLoggedOut() {
        storeUser("wrong");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // next() still waits for the splash to move on when the login fails.
        next(splash);
        assertFalse(LocalData.getInstance().getUserInfo().isLogin());
    }

    @Test
    public void theSplashStopsTickingWhenItIsGone() throws Exception {
        storeUser(PWD);
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        next(splash.get());
        // The splash is destroyed after it has moved on. The sleeps around an idle let any late
        // post run, and then message 1 must no longer be queued.
        splash.pause().stop().destroy();
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertFalse(splash.get().handler.hasMessages(1));
    }
}
