/*
 * Displays the current user's balance and withdrawal-password state, with links to history,
 * password, cash-account and withdraw screens. onCreate binds the views, attaches one shared click
 * listener, registers a receiver and starts the first background account fetch. A successful fetch
 * stores the result in accountInfo and copies its password flag into IsCashPwd. The password,
 * cash-account and withdraw actions read those fields and stop with a toast until a fetch has
 * succeeded. Child screens are started with request codes, so onActivityResult can either update
 * the flag directly or start a new fetch.
 */
package com.evdelin.billionrelease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.AccountInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.LogUtils;
import com.google.gson.Gson;

/**
 * Shows the user's balance and whether a withdrawal password is set. It fetches the account once
 * on create, and again after a password reset, saved cash accounts or a refresh broadcast.
 */
public class AccountActivity extends BaseActivity {
    /**
     * Stays null until the first fetch succeeds; every action that needs account data checks it
     * first and shows a toast instead.
     */
    AccountInfo accountInfo;

    /**
     * Set from the fetched account and overwritten by the result from PayPwdActivity; it decides
     * whether tapping tv_paypwd opens the password screen.
     */
    boolean IsCashPwd = false;
    Button btn_submit;
    TextView tv_setCashAccount;
    TextView tv_history;
    TextView tv_money;
    TextView tv_paypwd;
    TextView tv_isset;
    TextView tv_resetpaypwd;
    TextView tv_withdraw;
    RefreshReceiver mRefreshReceiver;
    IntentFilter mIntentFilter;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screen apart
     * by these values, so they must stay distinct.
     */
    public static int RESULT_PAYPWD = 300;
    public static int RESULT_RESETPAYPWD =  400;
    public static int RESULT_SETCASHACCOUNT = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setView();
        setListener();
        // The receiver is registered before the first fetch so a refresh broadcast sent meanwhile
        // still starts a new fetch; onDestroy unregisters it.
        initBroadcastReceiver();
        new GetUserAccountRequestTask().execute();
    }

    private void setView() {
        this.titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        this.titlebar.setVisibility(View.VISIBLE);
        this.titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        this.titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        this.titlebar_back.setVisibility(View.VISIBLE);
        this.titlebar_name.setVisibility(View.VISIBLE);
        this.titlebar_name.setText(getString(R.string.myaccount));

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_paypwd = (TextView) findViewById(R.id.tv_paypwd);
        tv_isset = (TextView) findViewById(R.id.tv_isset);
        tv_resetpaypwd = (TextView) findViewById(R.id.tv_resetpaypwd);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        tv_setCashAccount = findViewById(R.id.tv_setCashAccount);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        tv_history.setOnClickListener(onClickListener);
        tv_paypwd.setOnClickListener(onClickListener);
        tv_isset.setOnClickListener(onClickListener);
        tv_resetpaypwd.setOnClickListener(onClickListener);
        tv_withdraw.setOnClickListener(onClickListener);
        tv_setCashAccount.setOnClickListener(onClickListener);
    }

    private void initBroadcastReceiver() {
        mRefreshReceiver = new RefreshReceiver();
        mIntentFilter = new IntentFilter();
        // Only broadcasts whose action matches this exact string, spelling included, reach
        // RefreshReceiver.
        mIntentFilter.addAction("BOARDCAST_REFRESH");
        registerReceiver(mRefreshReceiver,mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; catching here keeps
        // onDestroy from crashing.
        if(mRefreshReceiver != null){
            try {
                unregisterReceiver(mRefreshReceiver);
            }catch(Exception  e){
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.tv_history:
                    goToHistory();
                    break;
                case R.id.tv_isset:
                    // Forwards to tv_paypwd so both labels go through the same null and
                    // already-set checks.
                    tv_paypwd.performClick();
                    break;
                case R.id.tv_resetpaypwd:
                    goToReSetPayPwd();
                    break;
                case R.id.tv_withdraw:
                    goToWithDraw();
                    break;
                case R.id.tv_paypwd:
                    if(accountInfo == null){
                        CustomToast.show("请先获取账户信息");
                        return;
                    }
                    // An existing password is never replaced from here; changing it goes through
                    // tv_resetpaypwd instead.
                    if(IsCashPwd){
                        CustomToast.show("已设置提现密码");
                        return;
                    }else{
                        goToPayPwd();
                    }
                    break;
                case R.id.tv_setCashAccount:
                    goToSetCashAccount();
                    break;
            }
        }
    };

    protected void goToHistory() {
        Intent intent = new Intent(AccountActivity.this, PurchaseHistoryActivity.class);
        startActivity(intent);
    }

    protected void goToPayPwd() {
        Intent intent = new Intent(AccountActivity.this, PayPwdActivity.class);
        startActivityForResult(intent, RESULT_PAYPWD);
    }

    protected void goToReSetPayPwd() {
        Intent intent = new Intent(AccountActivity.this, ReSetPayPwdActivity.class);
        startActivityForResult(intent, RESULT_RESETPAYPWD);
    }

    protected void goToSetCashAccount() {
        if(accountInfo == null){
            CustomToast.show("请先获取账户信息");
            return;
        }
        Intent intent = new Intent(AccountActivity.this, SetCashAccountActivity.class);
        // The guard above makes accountInfo non-null here, so the whole object goes to
        // SetCashAccountActivity as a Gson JSON string under "info".
        String info = accountInfo==null?"":new Gson().toJson(accountInfo);
        intent.putExtra("info", info);
        startActivityForResult(intent, RESULT_SETCASHACCOUNT);
    }

    protected void goToWithDraw() {
        if(accountInfo == null){
            CustomToast.show("请先获取账户信息");
            return;
        }
        Intent intent = new Intent(AccountActivity.this, ApplyWithDrawActivity.class);
        // Passes the money value as fetched, without the conversion done for display.
        intent.putExtra("money", accountInfo.getMoney());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns act; a cancelled child screen leaves the displayed data
        // unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == RESULT_PAYPWD){
                // PayPwdActivity reports the new state as the boolean extra "IsCashPwd"; if the
                // extra is missing this defaults to false and the label reads 未设置.
                IsCashPwd = data.getBooleanExtra("IsCashPwd", false);
                tv_isset.setText(IsCashPwd?"已设置":"未设置");
            }else if(requestCode == RESULT_RESETPAYPWD || requestCode == RESULT_SETCASHACCOUNT){
                //重设提现密码重新刷新账户信息
                new GetUserAccountRequestTask().execute();
            }
        }
    }

    /**
     * Network fetch of the account: doInBackground runs off the main thread, and onPostExecute
     * updates fields and labels on it. A fresh task is created for every fetch because an
     * AsyncTask instance can execute only once.
     */
    class GetUserAccountRequestTask extends AsyncTask<String, Void, BasicData<AccountInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(BasicData<AccountInfo> result) {
            // The server message is shown whether the request succeeded or not.
            CustomToast.show(AccountActivity.this, result.getMsg());
            if(result.isRt() == true){
                accountInfo = result.getData();
                // The money value is parsed as an integer, passed through LocalUtils.changeF2Y,
                // and shown with 元 appended.
                tv_money.setText(LocalUtils.changeF2Y(Integer.valueOf(accountInfo.getMoney())) + "元");
                IsCashPwd = accountInfo.isCashPwd();
                tv_isset.setText(IsCashPwd?"已设置":"未设置");
            }
        }

        @Override
        protected BasicData<AccountInfo> doInBackground(String... param) {
            // The user id from LocalData is turned into a string by concatenation with an empty
            // string.
            return HttpDataUtils.GetUserAccount(LocalData.getInstance().getUserInfo().getId() +"");
        }
    }

    private class RefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e(intent.getAction());
            if(intent.getAction().equals("BOARDCAST_REFRESH")){
                String type = intent.getStringExtra("type");
                // Only the extra type "BOARDCAST_REFRESH_ACCOUNT" triggers a new fetch; other
                // types under the same action are logged and ignored.
                if(type.equals("BOARDCAST_REFRESH_ACCOUNT")){
                    new GetUserAccountRequestTask().execute();
                }
            }
        }
    }
}
