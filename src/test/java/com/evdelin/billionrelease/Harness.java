package com.evdelin.billionrelease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.stub.StubServer;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared set-up of the tests: the stand-in backend, a fresh App and helpers to wait and tap. */
public abstract class Harness {
    public static final String TEL = "13800000001";
    public static final String PWD = "123456";

    @Before
    public void startApp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Robolectric makes a new Application per test; App keeps the first one it saw.
        Field f = App.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, RuntimeEnvironment.getApplication());
        LocalData.getInstance().setUserInfo(null);
    }

    /** Logs the seeded user in as the login screen does. */
    public static UserInfo login() {
        UserInfo u = HttpDataUtils.Login(TEL, PWD).getData();
        u.setPwd(PWD);
        u.setLogin(true);
        LocalData.getInstance().setUserInfo(u);
        PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(u));
        return u;
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, built and shown. */
    public static Activity next(Activity from) {
        Intent i = nextIntent(from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next started intent that names a screen (permission requests and the like skipped). */
    public static Intent nextIntent(Activity from) {
        while (true) {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i.getComponent() != null) return i;
        }
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the steps with the backend out of reach, as when the phone loses its network. */
    public static void offline(Runnable steps) {
        String api = ApiConfig.urlApi;
        ApiConfig.urlApi = "http://127.0.0.1:9/api/";
        try {
            steps.run();
        } finally {
            ApiConfig.urlApi = api;
        }
    }

    /** Pulls up for the next page while offline: the request fails and says why. */
    public static void failedLoadMore(RefreshLayout more) {
        ShadowToast.reset();
        offline(() -> {
            more.autoLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (!toast().contains("Connection refused")) throw new AssertionError("no failure shown");
        });
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return more.getState() == RefreshState.None;
        });
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
