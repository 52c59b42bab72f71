/*
 * Robolectric tests for the wallet and the screens it opens, driven through real views. Each test
 * logs a seeded user in, starts a screen, taps and types, then checks both the views and the
 * account the HttpDataUtils calls report. A screen started for a result is built with open from
 * the captured intent, and its result is handed back with back, so the order is nextIntent, open,
 * act, back. The static helpers are imported by the verification tests as well.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.model.AccountInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.ui.PasswordView;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J25: the wallet shows the balance and history, sets and resets the cash password, saves cash accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest extends Harness {

    /** Logs a seeded user in as the login screen does. */
    static UserInfo loginAs(String tel, String pwd) {
        // The password is set on the user and it is marked as logged in; it is then put in
        // LocalData and saved as JSON under SP_LastLogin, so screens that read either place find
        // the same user.
        UserInfo u = HttpDataUtils.Login(tel, pwd).getData();
        u.setPwd(pwd);
        u.setLogin(true);
        LocalData.getInstance().setUserInfo(u);
        PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(u));
        return u;
    }

    static AccountInfo account() {
        // Each call asks the server afresh for the current user's account, so asserts see what was
        // saved and not what a screen shows.
        return HttpDataUtils.GetUserAccount(LocalData.getInstance().getUserInfo().getId() + "").getData();
    }

    static void saw(String toast) {
        // showedToast checks every toast shown so far for this exact text, not only the latest
        // one.
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the result the finished child set back to the screen that started it for a result. */
    static void back(Activity parent, Intent started, Activity child) {
        waitFor(child::isFinishing);
        // receiveResult finds the request code by the intent given, so started must be the intent
        // the parent launched; the child's result code and data go to the parent's
        // onActivityResult.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor(() -> true);
    }

    /** Taps the number keys of the password view. */
    static void keys(View v, String digits) {
        for (char c : digits.toCharArray()) {
            // A digit with no matching key makes key return null, so the test fails here with a
            // NullPointerException.
            key(v, String.valueOf(c)).performClick();
        }
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the label and
     * that has a click listener, so plain labels with the same text are passed over.
     */
    static View key(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View k = key(((ViewGroup) v).getChildAt(i), label);
                if (k != null) return k;
            }
        }
        return null;
    }

    @Test
    public void showsTheBalanceAndThePurchaseHistory() {
        login();
        AccountActivity account = start(AccountActivity.class, null);
        // The money view is empty until the account has loaded, so this wait comes before any
        // assert.
        waitFor(() -> text(account, R.id.tv_money).length() > 0);
        assertEquals("5000.00元", text(account, R.id.tv_money));
        assertEquals("已设置", text(account, R.id.tv_isset));

        click(account, R.id.tv_history);
        Activity history = next(account);
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        // Both the adapter count and the laid-out children must reach 3, so getChildAt(0) below is
        // a bound row; the newest entry comes first.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() == 3);
        View newest = rv.getChildAt(0);
        assertEquals("余额支付订单", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("-500.00元", ((TextView) newest.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void aPageOfThePurchaseHistoryThatFailedIsAskedForAgain() {
        login();
        for (int k = 1; k <= 3; k++) {
            // Three cash applications of 100 bring the history to six entries, one more than the
            // five the first load shows.
            assertTrue(HttpDataUtils.ApplyCash(LocalData.getInstance().getUserInfo().getId() + "", "100", "1", PWD).isRt());
        }
        Activity history = start(PurchaseHistoryActivity.class, null);
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        RefreshLayout more = history.findViewById(R.id.refreshLayout);
        failedLoadMore(more);
        more.autoLoadMore();
        // The sixth entry must still arrive by the load-more that follows failedLoadMore, so a
        // failed page is asked for again and not skipped.
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
    }

    @Test
    public void theCashPasswordIsEnteredTwiceAndAMismatchIsRefused() {
        // This seeded user has no cash password, so the label starts at "未设置".
        loginAs("13800000003", "654321");
        AccountActivity account = start(AccountActivity.class, null);
        waitFor(() -> account.accountInfo != null);
        assertEquals("未设置", text(account, R.id.tv_isset));

        click(account, R.id.tv_paypwd);
        Intent first = nextIntent(account);
        Activity pay = open(first);
        keys(pay.findViewById(R.id.pwd_view), "135790");
        Intent second = nextIntent(pay);
        // The first screen hands the six digits to the confirm screen as the "pwd" extra.
        assertEquals("135790", second.getStringExtra("pwd"));
        Activity confirm = open(second);

        PasswordView pv = confirm.findViewById(R.id.pwd_view);
        keys(pv, "135791");
        saw("两次密码不同，请重新输入！");
        assertFalse(confirm.isFinishing());
        // After a mismatch the confirm screen stays open and the server still has no cash
        // password.
        assertFalse(account().isCashPwd());

        // Delete removes the last digit, 1, and typing 0 completes 135790, which matches.
        key(pv, "删除").performClick();
        keys(pv, "0");
        // Results go back innermost first: confirm to the pay screen, then the pay screen to the
        // wallet.
        back(pay, second, confirm);
        back(account, first, pay);
        assertEquals("已设置", text(account, R.id.tv_isset));
        assertTrue(account().isCashPwd());
        // The server accepts 135790 as the cash password, so the password set on screen took
        // effect.
        assertTrue(HttpDataUtils.SetCashAccount(LocalData.getInstance().getUserInfo().getId() + "", "", "", "wx-3", "", "",
                "135790", "").isRt());
    }

    @Test
    public void theCashPasswordIsResetWithNameAndIdNumber() {
        login();
        AccountActivity account = start(AccountActivity.class, null);
        waitFor(() -> account.accountInfo != null);
        click(account, R.id.tv_resetpaypwd);
        Intent started = nextIntent(account);
        Activity reset = open(started);

        type(reset, R.id.edit_name, "张三");
        type(reset, R.id.edit_num, "320402199001011235");
        click(reset, R.id.btn_next);
        saw("请确认姓名和证件号是否与本人一一致！");
        // The ID number with last digit 5 is refused, so the new-password section ll2 stays
        // hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.ll2).getVisibility());

        type(reset, R.id.edit_num, "320402199001011234");
        click(reset, R.id.btn_next);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll2).getVisibility());
        type(reset, R.id.edit_newpwd, "246810");
        type(reset, R.id.edit_confirmpwd, "246811");
        click(reset, R.id.btn_confirm);
        saw("两次输入密码不一致，请重输！");
        type(reset, R.id.edit_confirmpwd, "246810");
        click(reset, R.id.btn_confirm);
        // accountInfo is cleared before the result arrives, so the wait below passes only once the
        // wallet has reloaded the account.
        account.accountInfo = null;
        back(account, started, reset);
        waitFor(() -> account.accountInfo != null);

        String uid = LocalData.getInstance().getUserInfo().getId() + "";
        assertFalse(HttpDataUtils.ApplyCash(uid, "100", "1", "123456").isRt());
        // After the reset the old 123456 is refused and the new 246810 is accepted.
        assertTrue(HttpDataUtils.ApplyCash(uid, "100", "1", "246810").isRt());
    }

    @Test
    public void cashAccountsAreSavedWithTheCashPassword() {
        login();
        AccountActivity account = start(AccountActivity.class, null);
        waitFor(() -> account.accountInfo != null);
        click(account, R.id.tv_setCashAccount);
        Intent started = nextIntent(account);
        Activity form = open(started);
        // The Alipay field starts filled with the user's phone number.
        assertEquals("13800000001", text(form, R.id.et_zfb));

        click(form, R.id.tv_bank);
        type(form, R.id.et_bankcardnum, "6222020000000000001");
        type(form, R.id.et_bankrealname, "张三");
        click(form, R.id.btn_submit);
        saw("请输入提现密码！");
        type(form, R.id.et_cashpwd, "654321");
        click(form, R.id.btn_submit);
        saw("提现密码错误");
        // A wrong cash password saves nothing, so the bank card number is still empty.
        assertEquals("", account().getBankCardNum());

        type(form, R.id.et_cashpwd, "123456");
        click(form, R.id.btn_submit);
        account.accountInfo = null;
        back(account, started, form);
        waitFor(() -> account.accountInfo != null);
        AccountInfo saved = account();
        assertEquals("6222020000000000001", saved.getBankCardNum());
        assertEquals("张三", saved.getBankRealName());
        assertEquals("13800000001", saved.getZhifubao());

        // the wallet opens the form again with what was saved
        click(account, R.id.tv_setCashAccount);
        // next(account) takes the form just started, which shows the card number saved above.
        assertEquals("6222020000000000001", text(next(account), R.id.et_bankcardnum));
    }

    @Test
    public void aWeChatAccountAloneIsEnough() {
        login();
        Activity form = start(SetCashAccountActivity.class, null);
        // Both Alipay fields are cleared, so the WeChat account is the only one given.
        type(form, R.id.et_zfb, "");
        type(form, R.id.et_zfbname, "");
        type(form, R.id.et_weixin, "wx-1");
        type(form, R.id.et_cashpwd, PWD);
        click(form, R.id.btn_submit);
        waitFor(form::isFinishing);
        assertEquals("wx-1", account().getWeixin());
    }

    @Test
    public void aSetCashPasswordIsNotSetAgainFromItsLabel() {
        login();
        AccountActivity account = start(AccountActivity.class, null);
        waitFor(() -> text(account, R.id.tv_isset).equals("已设置"));
        click(account, R.id.tv_isset);
        // A set password is not set again: the tap only shows a toast and the label keeps its
        // text.
        saw("已设置提现密码");
        assertEquals("已设置", text(account, R.id.tv_isset));
    }

    static Activity open(Intent i) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            // The activity class named in the intent's component is built with that intent and
            // taken through setup, which runs create, start and resume and makes it visible.
            return org.robolectric.Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that does not resolve is thrown again unchecked, so the test fails at
            // once.
            throw new RuntimeException(e);
        }
    }
}
