/*
 * Lets the user withdraw part of the balance passed in, in fen, as the "money" extra, to one of
 * the payout accounts stored on the server. onCreate parses the balance and starts
 * GetUserAccountRequestTask, which shows a radio button for each account that is set and
 * preselects the first. goToSubmit checks the chosen account, the amount in yuan and the password
 * before ApplyCashRequestTask sends the request. On success a refresh broadcast goes out and the
 * screen closes.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.AccountInfo;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;

import java.math.BigDecimal;

/**
 * 提现：选择提现账户，输入金额（元）和提现密码
 */
public class WithDrawActivity extends BaseActivity {

    // 提现方式
    private static final String PAYWAY_ZFB = "1";
    private static final String PAYWAY_WEIXIN = "2";
    private static final String PAYWAY_BANK = "3";

    RadioGroup rg_account;
    RadioButton rb_zfb, rb_weixin, rb_bank;
    TextView tv_noaccount, tv_balance;
    EditText et_money, et_cashpwd;
    Button btn_submit;

    int balance = 0;    // 余额（分）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // The extra must hold a whole number of fen, e.g. "12345"; balance stays in fen for the
        // comparison in goToSubmit.
        balance = Integer.valueOf(getIntent().getStringExtra("money"));
        setView();
        setListener();
        new GetUserAccountRequestTask().execute();
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("提现");

        rg_account = (RadioGroup) findViewById(R.id.rg_account);
        rb_zfb = (RadioButton) findViewById(R.id.rb_zfb);
        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        rb_bank = (RadioButton) findViewById(R.id.rb_bank);
        tv_noaccount = (TextView) findViewById(R.id.tv_noaccount);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        et_money = (EditText) findViewById(R.id.et_money);
        et_cashpwd = (EditText) findViewById(R.id.et_cashpwd);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        tv_balance.setText(LocalUtils.changeF2Y(balance));
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        btn_submit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_submit:
                    goToSubmit();
                    break;
            }
        }
    };

    // 显示已设置的提现账户
    private void showAccounts(AccountInfo info) {
        // Each account row is shown only when its number is non-empty; the label joins the number
        // with the real name where one exists.
        showAccount(rb_zfb, info.getZhifubao(), "支付宝：" + info.getZhifubao() + "  " + info.getZhifubaoRealName());
        showAccount(rb_weixin, info.getWeixin(), "微信：" + info.getWeixin());
        showAccount(rb_bank, info.getBankCardNum(), "银行卡：" + info.getBankCardNum() + "  " + info.getBankRealName());

        // The first visible button in the order rb_zfb, rb_weixin, rb_bank is preselected; with
        // none visible, the no-account hint appears and nothing is checked, so goToSubmit refuses
        // to send.
        if (rb_zfb.getVisibility() == View.VISIBLE) {
            rg_account.check(R.id.rb_zfb);
        } else if (rb_weixin.getVisibility() == View.VISIBLE) {
            rg_account.check(R.id.rb_weixin);
        } else if (rb_bank.getVisibility() == View.VISIBLE) {
            rg_account.check(R.id.rb_bank);
        } else {
            tv_noaccount.setVisibility(View.VISIBLE);
        }
    }

    private void showAccount(RadioButton rb, String account, String text) {
        if (account != null && !account.equals("")) {
            rb.setText(text);
            rb.setVisibility(View.VISIBLE);
        } else {
            rb.setVisibility(View.GONE);
        }
    }

    protected void goToSubmit() {
        String payWay;
        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to the
        // else branch below.
        int checkedId = rg_account.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_zfb) {
            payWay = PAYWAY_ZFB;
        } else if (checkedId == R.id.rb_weixin) {
            payWay = PAYWAY_WEIXIN;
        } else if (checkedId == R.id.rb_bank) {
            payWay = PAYWAY_BANK;
        } else {
            CustomToast.show(WithDrawActivity.this, "请选择提现账户！");
            return;
        }

        String str = et_money.getText().toString().trim();
        if (str.equals("")) {
            CustomToast.show(WithDrawActivity.this, "请输入提现金额！");
            return;
        }
        int cashMoney;
        try {
            // Yuan are converted exactly to fen: "12.5" gives 1250 and "0.01" gives 1, while
            // "1.234", "0", "-3", non-numbers and amounts past the int range all end in the catch
            // below.
            BigDecimal yuan = new BigDecimal(str);
            cashMoney = yuan.movePointRight(2).intValueExact();
            if (yuan.scale() > 2 || cashMoney <= 0) {
                throw new NumberFormatException();
            }
        } catch (Exception e) {
            CustomToast.show(WithDrawActivity.this, "请输入正确的提现金额！");
            return;
        }
        // Both sides are in fen, so 100.01 yuan (10001) against a balance of 10000 is refused.
        if (cashMoney > balance) {
            CustomToast.show(WithDrawActivity.this, "提现金额不能超过可提现余额！");
            return;
        }

        String pwd = et_cashpwd.getText().toString().trim();
        if (pwd.equals("")) {
            CustomToast.show(WithDrawActivity.this, "请输入提现密码！");
            return;
        }

        String uid = LocalData.getInstance().getUserInfo().getId() + "";
        // The task receives user id, amount in fen, pay-way code and password as strings in that
        // order, matching params[0] to params[3].
        new ApplyCashRequestTask().execute(uid, cashMoney + "", payWay, pwd);
    }

    // 通知账户页面刷新
    public void sendBoardCast() {
        // Receivers of BOARDCAST_REFRESH can tell from the "type" extra that the account data
        // changed.
        Intent intent = new Intent(ApiConfig.BOARDCAST_REFRESH);
        intent.putExtra("type", ApiConfig.BOARDCAST_REFRESH_ACCOUNT);
        sendBroadcast(intent);
    }

    /**
     * Fetches the user's payout accounts with the loading dialog shown; on success it fills the
     * radio buttons, otherwise it shows the server message.
     */
    class GetUserAccountRequestTask extends AsyncTask<String, Void, BasicData<AccountInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<AccountInfo> doInBackground(String... params) {
            return HttpDataUtils.GetUserAccount(LocalData.getInstance().getUserInfo().getId() + "");
        }

        @Override
        protected void onPostExecute(BasicData<AccountInfo> result) {
            getlDialog().dismiss();
            if (result.isRt()) {
                showAccounts(result.getData());
            } else {
                CustomToast.show(WithDrawActivity.this, result.getMsg());
            }
        }
    }

    class ApplyCashRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            return HttpDataUtils.ApplyCash(params[0], params[1], params[2], params[3]);
        }

        /**
         * The server message is shown either way; only on success does it broadcast and close, so
         * on failure the form stays open for another try.
         */
        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            CustomToast.show(WithDrawActivity.this, result.getMsg());
            if (result.isRt()) {
                sendBoardCast();
                finish();
            }
        }
    }
}
