/*
 * Checks the password-change screen against the seeded account. A right old password and two equal
 * new ones must show the success toast, finish the screen, update the cached UserInfo and let the
 * backend accept the new password. A mismatched pair or a wrong old password must each be refused
 * with its own toast, leaving the screen open and the original password valid.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: change the login password (MyFragment starts the screen with no extras once logged in). */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest extends AccountHarness {

    @Test
    public void changesThePassword() {
        login();
        ChangePwdActivity a = start(ChangePwdActivity.class, new Intent());
        type(a, R.id.et_pwd, PWD);
        type(a, R.id.et_newpwd, "pw7777");
        type(a, R.id.et_newpwd1, "pw7777");
        click(a, R.id.btn_submit);
        assertEquals("密码修改成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("pw7777", LocalData.getInstance().getUserInfo().getPwd());
        assertTrue(HttpDataUtils.Login(TEL, "pw7777").isRt());
    }

    @Test
    public void aWrongOldPasswordOrUnequalNewOnesAreRefused() {
        login();
        ChangePwdActivity a = start(ChangePwdActivity.class, new Intent());
        type(a, R.id.et_pwd, PWD);
        type(a, R.id.et_newpwd, "pw7777");
        type(a, R.id.et_newpwd1, "pw7778");
        click(a, R.id.btn_submit);
        assertEquals("两次输入的密码不同，请确认！", toast());
        // The unequal pair is rejected first. Fixing the pair while breaking the old password
        // shows the old-password check is a separate refusal.
        type(a, R.id.et_pwd, "wrong1");
        type(a, R.id.et_newpwd1, "pw7777");
        click(a, R.id.btn_submit);
        assertEquals("旧密码错误", toast());
        assertFalse(a.isFinishing());
        assertTrue(HttpDataUtils.Login(TEL, PWD).isRt());
    }
}
