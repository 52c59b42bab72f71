/*
 * Tests the login screen's two modes against two seeded accounts: TEL has a password and NO_PWD
 * has none. The SMS tests request a code and read it back from the code field. A wrong code must
 * be refused; the right one logs in, sending the password-less account on to ChangeDefPwdActivity
 * and finishing straight away for the other. The password tests switch mode with tv_logintype,
 * check that a wrong password is refused, and watch the HTTP header log to show the login is a
 * POST whose request line holds no password.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** J2 SMS-code login (then setting the missing password) and J3 password login from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest extends AccountHarness {
    /**
     * Seeded account with no password. Logging in with it yields user id 2, while TEL yields 1.
     */
    static final String NO_PWD = "13800000002";

    @Test
    public void smsCodeLoginOfAnAccountWithoutPasswordThenSetsOne() {
        LogActivity log = start(LogActivity.class, new Intent());
        click(log, R.id.tv_getyzm);
        assertEquals(log.getString(R.string.hint_Phone_NotNull), toast());
        type(log, R.id.user_name, NO_PWD);
        getCode(log, R.id.user_name, R.id.tv_getyzm, R.id.user_yzm);
        String code = ((TextView) log.findViewById(R.id.user_yzm)).getText().toString();
        // Chooses a six-digit code that surely differs from the real one: 111111 if the real code
        // is 000000, otherwise 000000.
        type(log, R.id.user_yzm, code.equals("000000") ? "111111" : "000000");
        click(log, R.id.btn_login);
        assertEquals("验证码错误", toast());
        assertFalse(log.isFinishing());

        type(log, R.id.user_yzm, code);
        click(log, R.id.btn_login);
        Intent i = nextIntent(log);
        assertEquals(ChangeDefPwdActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(NO_PWD, i.getStringExtra("phone"));
        // By the time the set-password intent is seen, LogActivity has finished and already stored
        // the user as logged in.
        assertTrue(log.isFinishing());
        UserInfo u = LocalData.getInstance().getUserInfo();
        assertTrue(u.isLogin());
        assertEquals(2, u.getId());

        Activity set = start(ChangeDefPwdActivity.class, i);
        assertEquals("手机号" + NO_PWD + "验证成功！", ((TextView) set.findViewById(R.id.tv_phone)).getText().toString());
        type(set, R.id.et_pwd, "abc123");
        click(set, R.id.btn_confirm);
        assertEquals("密码设置成功", toast());
        assertTrue(set.isFinishing());
        // A fresh login with the new password proves it reached the backend.
        assertTrue(HttpDataUtils.Login(NO_PWD, "abc123").isRt());
    }

    @Test
    public void smsCodeLoginOfAnAccountWithAPasswordAsksForNoNewOne() {
        LogActivity log = start(LogActivity.class, new Intent());
        type(log, R.id.user_name, TEL);
        getCode(log, R.id.user_name, R.id.tv_getyzm, R.id.user_yzm);
        // No code is typed here, so the login relies on getCode leaving the received code in
        // user_yzm, as the first test reads it.
        click(log, R.id.btn_login);
        waitFor(log::isFinishing);
        // An account that already has a password gets no follow-up screen: nothing is started and
        // the activity just finishes.
        assertNull(shadowOf(log).getNextStartedActivity());
        assertEquals(1, LocalData.getInstance().getUserInfo().getId());
    }

    @Test
    public void passwordLoginAndAWrongPasswordRefused() {
        LogActivity log = start(LogActivity.class, new Intent());
        click(log, R.id.tv_logintype);
        type(log, R.id.user_name, TEL);
        type(log, R.id.user_pwd, "000000");
        click(log, R.id.btn_login);
        assertEquals("密码错误", toast());
        assertFalse(log.isFinishing());
        assertFalse(LocalData.getInstance().getUserInfo().isLogin());

        type(log, R.id.user_pwd, PWD);
        click(log, R.id.btn_login);
        waitFor(log::isFinishing);
        UserInfo u = LocalData.getInstance().getUserInfo();
        assertTrue(u.isLogin());
        assertEquals(1, u.getId());
        assertEquals(PWD, u.getPwd());
    }

    @Test
    public void theLoginSaysWhyTheServerIsOutOfReachAndKeepsThePasswordOutOfTheAddress() {
        List<String> sent = new ArrayList<>();
        // org.apache.http.headers is Apache HttpClient's logger of request lines and headers. The
        // handler collects every message sent there.
        Logger wire = Logger.getLogger("org.apache.http.headers");
        Handler h = new Handler() {
            public void publish(LogRecord r) { sent.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        wire.setLevel(Level.ALL);
        wire.addHandler(h);
        try {
            LogActivity log = start(LogActivity.class, new Intent());
            click(log, R.id.tv_logintype);
            type(log, R.id.user_name, TEL);
            type(log, R.id.user_pwd, PWD);
            // offline points ApiConfig.urlApi at port 9 on localhost. The click must fail with
            // Connection refused shown in the toast and leave the screen open.
            offline(() -> {
                click(log, R.id.btn_login);
                assertTrue(toast().contains("Connection refused"));
            });
            assertFalse(log.isFinishing());
            // Back online, the same filled form logs in without retyping, so a failed attempt
            // keeps the fields.
            click(log, R.id.btn_login);
            waitFor(log::isFinishing);
        } finally {
            // Removed in finally so the static logger stops collecting even if an assertion above
            // fails.
            wire.removeHandler(h);
        }
        // The request line must show a POST to /api/User/Login, and no logged line may contain the
        // password, so it is not in the address.
        assertTrue(sent.toString().contains("POST /api/User/Login HTTP"));
        assertFalse(sent.toString().contains(PWD));
    }
}
