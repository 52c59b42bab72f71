/*
 * Checks withdrawals from the wallet, going from the account screen through the apply screen to
 * the withdraw form. Amounts are typed in yuan, while stored amounts and the money extra are in
 * cents. The form refuses an amount above the balance, a wrong cash password and a missing
 * account. A user without identity checks must pass the id-photo and face checks before the apply
 * screen opens the form, and the history loads more withdrawals on request.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.AccountActivityTest.account;
import static com.evdelin.billionrelease.AccountActivityTest.back;
import static com.evdelin.billionrelease.AccountActivityTest.loginAs;
import static com.evdelin.billionrelease.AccountActivityTest.open;
import static com.evdelin.billionrelease.AccountActivityTest.saw;
import static com.evdelin.billionrelease.AccountActivityTest.text;
import static com.evdelin.billionrelease.AccountActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.WithDrawAdapter;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.WithDrawInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** J26: withdraw from the wallet to a saved account after the identity checks; the withdrawal history. */
@RunWith(RobolectricTestRunner.class)
public class WithDrawActivityTest extends Harness {

    /**
     * Reads the logged-in user's id as a string for the HTTP helpers.
     */
    static String uid() {
        return LocalData.getInstance().getUserInfo().getId() + "";
    }

    /**
     * The money extra is the balance in cents as a string; for example, "500000" stands for
     * 5000.00.
     */
    static Intent withdraw(String money) {
        return new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class).putExtra("money", money);
    }

    @Test
    public void withdrawsToASavedAccountAndTheWalletRefreshes() {
        login();
        AccountActivity account = start(AccountActivity.class, null);
        waitFor(() -> account.accountInfo != null);
        click(account, R.id.tv_withdraw);
        Activity apply = next(account);
        assertEquals("5000.00", text(apply, R.id.tv_balance));
        click(apply, R.id.btn_withdraw);
        Activity withdraw = next(apply);
        // The apply screen finishes when it opens the form.
        assertTrue(apply.isFinishing());

        RadioButton zfb = withdraw.findViewById(R.id.rb_zfb);
        waitFor(zfb::isChecked);
        assertEquals(View.GONE, withdraw.findViewById(R.id.rb_bank).getVisibility());
        type(withdraw, R.id.et_money, "100.5");
        type(withdraw, R.id.et_cashpwd, "123456");
        click(withdraw, R.id.btn_submit);
        waitFor(withdraw::isFinishing);
        // 5000.00 minus 100.5 gives 4899.50, which the account screen shows once the wallet
        // refreshes after the form finishes.
        waitFor(() -> text(account, R.id.tv_money).equals("4899.50元"));

        WithDrawInfo last = HttpDataUtils.CashList(uid(), "1").getData().get(0);
        // 100.5 yuan is stored as 10050 cents.
        assertEquals(10050, last.getMoney());
        assertTrue(last.getCntent().startsWith("提现到支付宝"));
    }

    @Test
    public void refusedWithoutAnAccountOverTheBalanceOrWithAWrongPassword() {
        login();
        WithDrawActivity w = start(WithDrawActivity.class, withdraw("500000"));
        waitFor(() -> w.rb_zfb.isChecked());
        // 5000.01 is one cent over the 5000.00 carried by "500000", so the balance check refuses
        // it.
        type(w, R.id.et_money, "5000.01");
        type(w, R.id.et_cashpwd, "123456");
        click(w, R.id.btn_submit);
        saw("提现金额不能超过可提现余额！");
        type(w, R.id.et_money, "10");
        type(w, R.id.et_cashpwd, "654321");
        click(w, R.id.btn_submit);
        saw("提现密码错误");
        // Neither refused attempt changed the stored balance.
        assertEquals("500000", account().getMoney());

        loginAs("13800000003", "654321");
        WithDrawActivity none = start(WithDrawActivity.class, withdraw("120000"));
        // This user has no saved account, so the form shows the no-account notice.
        waitFor(() -> none.tv_noaccount.getVisibility() == View.VISIBLE);
        type(none, R.id.et_money, "10");
        click(none, R.id.btn_submit);
        saw("请选择提现账户！");
    }

    @Test
    public void anUnverifiedUserPassesTheIdAndFaceChecksFirst() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs("13800000004", "123456");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyWithDrawActivity.class).putExtra("money", "0");
        ApplyWithDrawActivity apply = start(ApplyWithDrawActivity.class, i);
        click(apply, R.id.btn_withdraw);
        saw("请先进行身份验证！");

        click(apply, R.id.tv_sfzyz);
        Intent started = nextIntent(apply);
        Activity sfz = open(started);
        // Only the id photos are taken here, so the face check still fails on the next withdraw
        // attempt.
        AuthActivityTest.idPhotos(sfz);
        click(sfz, R.id.titlebar_back);
        back(apply, started, sfz);
        click(apply, R.id.btn_withdraw);
        saw("人脸识别未通过，请重试！");
        assertFalse(apply.isFinishing());

        click(apply, R.id.tv_rlsbyz);
        AuthActivityTest.face(apply);
        saw("人脸核验通过");
        click(apply, R.id.btn_withdraw);
        Intent w = nextIntent(apply);
        assertEquals(WithDrawActivity.class.getName(), w.getComponent().getClassName());
        // The money extra passes from the apply screen to the form unchanged.
        assertEquals("0", w.getStringExtra("money"));
    }

    @Test
    public void theHistoryPagesTheWithdrawals() {
        login();
        // Five withdrawals of 100 to 500 cents make 1500 in all, so 500000 - 1500 = 498500 is the
        // balance handed to the apply screen.
        for (int k = 1; k <= 5; k++) {
            assertTrue(HttpDataUtils.ApplyCash(uid(), "" + k * 100, "1", "123456").isRt());
        }
        Activity apply = start(ApplyWithDrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyWithDrawActivity.class).putExtra("money", "498500"));
        click(apply, R.id.tv_history);
        Activity history = next(apply);
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);

        // After failedLoadMore on the refresh layout, a second autoLoadMore with one second of
        // main-looper time brings in the sixth entry.
        failedLoadMore(history.findViewById(R.id.refreshLayout));
        ((RefreshLayout) history.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        // The sixth entry is a withdrawal of 50000 cents, listed after the five new ones.
        assertEquals(50000, ((WithDrawAdapter) rv.getAdapter()).get(5).getMoney());
    }
}
