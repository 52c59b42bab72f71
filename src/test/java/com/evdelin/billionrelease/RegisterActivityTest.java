/*
 * Covers registration from the login screen and leaving the register screen without an account.
 * The first test walks through phone, SMS code and password, including the refusal when the
 * password is empty, then checks the locally stored user and logs in against the server with the
 * new credentials. The second test taps the title bar's right button and checks the intent back to
 * the main tabs and that nobody is logged in.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: register from the login screen with an SMS code, or try the app out without. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AccountHarness {

    @Test
    public void registersANewPhoneAndIsLoggedIn() {
        LogActivity log = start(LogActivity.class, new Intent());
        click(log, R.id.tv_register);
        Activity reg = next(log);
        assertEquals(RegisterActivity.class, reg.getClass());
        type(reg, R.id.user_name, "13900000010");
        // getCode fills the code field from the phone field and the code button, so the password
        // check on the next click is the one left to fail.
        getCode(reg, R.id.user_name, R.id.tv_getyzm, R.id.user_yzm);
        click(reg, R.id.btn_login);
        assertEquals(reg.getString(R.string.hint_Password_cannotnull), toast());
        type(reg, R.id.user_pwd, "pw0010");
        click(reg, R.id.btn_login);
        assertEquals(reg.getString(R.string.hint_Register_Success), toast());
        assertTrue(reg.isFinishing());
        assertTrue(LocalData.getInstance().getUserInfo().isLogin());
        assertEquals("13900000010", LocalData.getInstance().getUserInfo().getTel());
        // A real server login with the new pair confirms the account exists on the server, not
        // only in LocalData.
        assertTrue(HttpDataUtils.Login("13900000010", "pw0010").isRt());
    }

    @Test
    public void tryingItOutReturnsToTheMainTabsWithoutRegistering() {
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        click(reg, R.id.titlebar_right);
        Intent i = nextIntent(reg);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP reuses the MainActivity already in the back stack and removes
        // any screens above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, i.getFlags());
        assertTrue(reg.isFinishing());
        assertFalse(LocalData.getInstance().getUserInfo().isLogin());
    }
}
