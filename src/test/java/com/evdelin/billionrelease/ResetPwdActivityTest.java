/*
 * Covers the password reset screen, reached from the login screen after switching it to password
 * mode. The first test resets the test account's password and checks the server accepts the new
 * one and rejects the old. The second resets a different phone while the test account is logged in
 * and checks that the locally stored user keeps its own phone and password.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: reset a forgotten password from the login screen's password mode. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest extends AccountHarness {

    @Test
    public void resetsTheForgottenPasswordWithAnSmsCode() {
        LogActivity log = start(LogActivity.class, new Intent());
        // The reset link is only reachable after tv_logintype switches the login screen to
        // password mode, so this click must come first.
        click(log, R.id.tv_logintype);
        click(log, R.id.tv_resetpwd);
        Activity reset = next(log);
        assertEquals(ResetPwdActivity.class, reset.getClass());
        type(reset, R.id.edit_phone, TEL);
        getCode(reset, R.id.edit_phone, R.id.tv_yzm, R.id.edit_yzm);
        type(reset, R.id.edit_pwd, "newpw1");
        click(reset, R.id.btn_submit);
        assertEquals("密码重置成功", toast());
        assertTrue(reset.isFinishing());
        assertTrue(HttpDataUtils.Login(TEL, "newpw1").isRt());
        // Logging in with the old PWD has to fail, which shows the server replaced the password
        // rather than adding a second one.
        assertFalse(HttpDataUtils.Login(TEL, PWD).isRt());
    }

    @Test
    public void anotherAccountsResetLeavesTheStoredOneAsItWas() {
        // Logging in first stores TEL and PWD locally, so the assertions below can show that
        // resetting 13800000004 leaves them as they were.
        login();
        Activity reset = start(ResetPwdActivity.class, new Intent());
        type(reset, R.id.edit_phone, "13800000004");
        getCode(reset, R.id.edit_phone, R.id.tv_yzm, R.id.edit_yzm);
        type(reset, R.id.edit_pwd, "newpw4");
        click(reset, R.id.btn_submit);
        assertEquals("密码重置成功", toast());
        assertTrue(reset.isFinishing());
        UserInfo stored = LocalData.getInstance().getUserInfo();
        assertEquals(TEL, stored.getTel());
        assertEquals(PWD, stored.getPwd());
        assertTrue(HttpDataUtils.Login("13800000004", "newpw4").isRt());
    }
}
