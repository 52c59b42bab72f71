/*
 * Resets an account's password with an SMS code in two steps. Tapping the send-code text checks
 * the phone field, starts a 60-second countdown that locks that text, and asks the server to send
 * a code through SendVeriCodeRequestTask. Submitting checks the phone, code and new password, then
 * ResetPwdRequestTask sends them and closes the screen on success. Both tasks show the shared
 * loading dialog from start to reply, and on success the locally stored account is updated only
 * when its phone number matches the one entered.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

/**
 * Description: 重置密码
 */
public class ResetPwdActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);

        setView();
        setListener();
    }

    /**
     * 按钮初始化
     */
    EditText edit_phone,edit_yzm,edit_pwd;
    TextView tv_yzm;
    Button btn_submit;
    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);

        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(getString(R.string.resetpwd));

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_yzm = (EditText) findViewById(R.id.edit_yzm);
        tv_yzm = (TextView) findViewById(R.id.tv_yzm);

        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // A single 60-second timer that ticks each second is built here and reused for every send.
        // Its onTick and onFinish drive the label and clickability of the send-code text.
        time = new TimeCount(60000, 1000);
    }


    /**
     * 响应事件
     */
    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        tv_yzm.setOnClickListener(onClickListener);
        btn_submit.setOnClickListener(onClickListener);
    }


    /**
     * 发送验证码
     */
    private void goToSendYzm() {
        // Sending a code needs only the phone field. It must be non-empty and its trimmed text
        // must pass LocalUtils.checkPhoneNo; otherwise a toast explains and nothing is sent.
        if (edit_phone.getText().length() == 0) {
            CustomToast.show(ResetPwdActivity.this,getString(R.string.hint_Phone_NotNull));
            return;
        }

        if (!LocalUtils.checkPhoneNo(edit_phone.getText().toString().trim())) {
            CustomToast.show(ResetPwdActivity.this,getString(R.string.hint_Confirm_PhoneCorrect));
            return;
        }

        // The countdown starts as soon as the number passes the checks, before the request runs
        // and whatever its result. A failed send still keeps the text locked until the timer ends.
        time.start();
        String phone = edit_phone.getText().toString().trim();
        new SendVeriCodeRequestTask().execute(phone);
    }

    /**
     * 获取验证码
     * 发送短信验证码是否成功
     */
    class SendVeriCodeRequestTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is dismissed in onPostExecute, so it covers the whole request;
            // ResetPwdRequestTask pairs them the same way.
            getlDialog().show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return HttpDataUtils.SendVeriCode(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            getlDialog().dismiss();
            // The Boolean from HttpDataUtils.SendVeriCode only picks which toast appears; nothing
            // is retried.
            if (!result) {
                CustomToast.show(ResetPwdActivity.this,getString(R.string.hint_SMS_SendFail));
            } else {
                CustomToast.show(ResetPwdActivity.this,getString(R.string.hint_SMS_SendSuccess));
            }
        }
    }


    /**
     * 提交重置密码
     */
    protected void goToSubmit() {
        // The fields are checked in the order phone, code, password, and the first empty one stops
        // submission with its own toast.
        if (edit_phone.getText().length() == 0) {
            CustomToast.show(ResetPwdActivity.this,getString(R.string.hint_Phone_NotNull));
            return;
        }

        if (edit_yzm.getText().length() == 0) {
            CustomToast.show(ResetPwdActivity.this,getString(R.string.hint_Yzm_NotNull));
            return;
        }

        if (edit_pwd.getText().length() == 0) {
            CustomToast.show(ResetPwdActivity.this,getString(R.string.hint_Password_cannotnull));
            return;
        }


        // Unlike goToSendYzm, submission accepts a number that passes either LocalUtils.isMobile
        // or LocalUtils.isPhone.
        if (!LocalUtils.isMobile(edit_phone.getText().toString().trim()) && !LocalUtils.isPhone(edit_phone.getText().toString().trim())) {
            CustomToast.show(ResetPwdActivity.this,getString(R.string.hint_Confirm_PhoneCorrect));
            return;
        }

        String phone = edit_phone.getText().toString().trim();
        String pwd = edit_pwd.getText().toString().trim();
        String yzm = edit_yzm.getText().toString().trim();
        // The argument order phone, password, code matters, because doInBackground reads the three
        // values by position.
        new ResetPwdRequestTask().execute(phone,pwd,yzm);
    }

    /**
     * 重置密码
     */
    class ResetPwdRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            return HttpDataUtils.ResetPwd(params[0],params[1],params[2]);
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            CustomToast.show(ResetPwdActivity.this,result.getMsg());
            // On failure the server message is the only feedback and the screen stays open for
            // another try. On success the screen always closes, after the stored account is
            // updated if its number matches.
            if (result.isRt()) {
                CustomToast.show(ResetPwdActivity.this,result.getMsg());
                UserInfo userInfo = LocalData.getInstance().getUserInfo();
                // Only the stored account of this phone takes the new password; another one, or
                // none, stays as it was.
                if (!edit_phone.getText().toString().trim().equals(userInfo.getTel())) {
                    finish();
                    return;
                }
                // The matching account gets the new password and is flagged to remember it, log in
                // automatically and count as logged in. It is saved both in LocalData and as JSON
                // under SP_LastLogin in the SP preferences.
                userInfo.setPwd(edit_pwd.getText().toString().trim());
                userInfo.setRemeberPwd(true);
                userInfo.setAutologin(true);
                userInfo.setLogin(true);
                LocalData.getInstance().setUserInfo(userInfo);
                PreferencesUtils.setStringPreferences("SP", "SP_LastLogin",new Gson().toJson(userInfo));
                finish();
            }
        }
    }


    /**
     * 发送短信倒计时函数
     */
    private TimeCount time;
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            tv_yzm.setText(getString(R.string.sendyzm));
            tv_yzm.setClickable(true);
        }

        /**
         * Seconds come from integer division, so 59999 ms left shows 59s and 1000 ms shows 1s. The
         * text stays unclickable until onFinish restores the label.
         */
        public void onTick(long millisUntilFinished) {
            tv_yzm.setClickable(false);
            tv_yzm.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * 页面跳转响应
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles only the three views registered in setListener; any other id does nothing.
            switch (v.getId()) {
                case R.id.titlebar_back://返回
                    finish();
                    break;
                case R.id.tv_yzm://获取验证码
                    goToSendYzm();
                    break;
                case R.id.btn_submit://提交
                    goToSubmit();
                    break;
            }
        }
    };

}
