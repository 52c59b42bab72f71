/*
 * Runs third-party login from LogActivity's iv_wx button, taking the identity from three system
 * properties under the prefix P. signInAs sets these properties and the @After method clears them.
 * An unbound openid leads to BindUserInfoActivity, where a phone number and an SMS code bind the
 * account and log in; OpenIdLogin then confirms what was stored. A bound openid logs straight in,
 * and with no properties set the click reports a cancelled authorization.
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: WeChat login through the sign-in stand-in; an unbound openid binds a phone with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends AccountHarness {
    /**
     * This prefix is shared by the openid, nickname and image keys.
     */
    static final String P = "loginsharepay.wechat.";
    static final String HEAD = "http://res.adboard.example/seed/120x120/wx9.png";

    static void signInAs(String openid, String nickname, String image) {
        System.setProperty(P + "openid", openid);
        System.setProperty(P + "nickname", nickname);
        System.setProperty(P + "image", image);
    }

    @After
    public void signOut() {
        // Clearing the properties matters because the second test relies on none being set at its
        // start.
        System.clearProperty(P + "openid");
        System.clearProperty(P + "nickname");
        System.clearProperty(P + "image");
    }

    @Test
    public void anUnboundWechatAccountBindsAPhoneAndLogsIn() {
        signInAs("wx-openid-0009", "小九", HEAD);
        LogActivity log = start(LogActivity.class, new Intent());
        click(log, R.id.iv_wx);
        Activity bind = next(log);
        assertEquals(BindUserInfoActivity.class, bind.getClass());
        // LogActivity finishes once it hands off to the binding screen.
        assertTrue(log.isFinishing());

        type(bind, R.id.edit_phone, "13900000009");
        getCode(bind, R.id.edit_phone, R.id.tv_yzm, R.id.edit_yzm);
        click(bind, R.id.btn_bind);
        waitFor(bind::isFinishing);
        UserInfo u = LocalData.getInstance().getUserInfo();
        assertTrue(u.isLogin());
        assertEquals("13900000009", u.getTel());
        // The nickname given at sign-in becomes the new user's show name.
        assertEquals("小九", u.getShowName());

        // Logging in again by the same openid returns the same id, name and head image, which
        // shows the binding stored them.
        UserInfo stored = HttpDataUtils.OpenIdLogin("wx-openid-0009", "wx").getData();
        assertEquals(u.getId(), stored.getId());
        assertEquals("小九", stored.getShowName());
        assertEquals(HEAD, stored.getHeadImg());
    }

    @Test
    public void aBoundAccountLogsStraightInAndNoAccountIsACancel() {
        LogActivity log = start(LogActivity.class, new Intent());
        click(log, R.id.iv_wx);
        // With no openid set, the click yields the cancel toast and the login screen stays open.
        assertEquals("第三方授权登录取消！", toast());
        assertFalse(log.isFinishing());

        signInAs("wx-openid-0003", "微信名", HEAD);
        click(log, R.id.iv_wx);
        waitFor(log::isFinishing);
        UserInfo u = LocalData.getInstance().getUserInfo();
        assertTrue(u.isLogin());
        assertEquals(3, u.getId());
        // Openid 0003 is bound to user 3, whose stored name 王五 wins over the nickname given at
        // sign-in.
        assertEquals("王五", u.getShowName());
    }
}
