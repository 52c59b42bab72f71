/*
 * Registers a new user by phone number, SMS code and password, reusing the login layout. setView
 * turns that layout into a registration form: it shows the password row, hides the type and bottom
 * rows, changes the titles and relabels the button. Tapping the get-code text checks the number,
 * starts a 60-second TimeCount and sends SendVeriCodeRequestTask. Register checks all three fields
 * and sends UserRegisterRequestTask, which on success stores the returned user, marked as logged
 * in, in LocalData and in preferences, then closes. The title-bar right button leaves for
 * MainActivity without registering.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/*
 * ClassName    RegisterActivity.java
 * Description  注册页面
 */
public class RegisterActivity extends BaseActivity {

    EditText user_name, user_yzm, user_pwd;
    Button btn_register;
    LinearLayout ll_mm, ll_type, ll_bottom;
    TextView tv_getyzm, tv_line_yzm, tv_line_mm, tv_title, tv_subtitle;
    /**
     * Countdown that disables the get-code text while it runs and enables it again when it
     * finishes.
     */
    private TimeCount time;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.titlebar_right:
                    goToExperience();
                    break;
                case R.id.tv_getyzm:
                    goToSendYzm();
                    break;
                // The register button keeps the login layout's btn_login id, so this case handles
                // registration.
                case R.id.btn_login:
                    goToRegister();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        setView();
        setListener();
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.VISIBLE);
        titlebar_right.setText(getString(R.string.ImmediateExperiencing));

        user_name = (EditText) findViewById(R.id.user_name);
        user_yzm = (EditText) findViewById(R.id.user_yzm);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        tv_getyzm = (TextView) findViewById(R.id.tv_getyzm);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        btn_register = (Button) findViewById(R.id.btn_login);
        btn_register.setText(getString(R.string.register));

        ll_mm = (LinearLayout) findViewById(R.id.ll_mm);
        ll_mm.setVisibility(View.VISIBLE);
        tv_line_yzm = (TextView) findViewById(R.id.tv_line_yzm);
        tv_line_mm = (TextView) findViewById(R.id.tv_line_mm);
        tv_line_mm.setVisibility(View.VISIBLE);

        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_type.setVisibility(View.GONE);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.NewUserRegistration));
        tv_subtitle.setText(getString(R.string.hint_setpassword));
        // 60000 ms in total, ticking every 1000 ms, gives a countdown of about sixty one-second
        // steps.
        time = new TimeCount(60000, 1000);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
        tv_getyzm.setOnClickListener(onClickListener);
        btn_register.setOnClickListener(onClickListener);
    }

    protected void goToExperience() {
        // Back to the MainActivity already in the task, or a new one, without registering.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 发送验证码
     */
    private void goToSendYzm() {
        if (user_name.getText().length() == 0) {
            CustomToast.show(this, getString(R.string.hint_Phone_NotNull));
            return;
        }
        // Sending a code uses checkPhoneNo, whereas goToRegister accepts a number that passes
        // isMobile or isPhone.
        if (!LocalUtils.checkPhoneNo(user_name.getText().toString().trim())) {
            CustomToast.show(this, getString(R.string.hint_Confirm_PhoneCorrect));
            return;
        }
        // The countdown starts before the request returns, so the text stays locked even when
        // sending fails.
        time.start();
        String cellnum = user_name.getText().toString().trim();
        new SendVeriCodeRequestTask().execute(cellnum);
    }

    /**
     * 点击注册
     */
    protected void goToRegister() {
        if (user_name.getText().length() == 0) {
            CustomToast.show(this, getString(R.string.hint_Phone_NotNull));
            return;
        }
        if (user_yzm.getText().length() == 0) {
            CustomToast.show(this, getString(R.string.hint_Yzm_NotNull));
            return;
        }
        if (user_pwd.getText().length() == 0) {
            CustomToast.show(this, getString(R.string.hint_Password_cannotnull));
            return;
        }
        // The number is rejected only when it fails both checks.
        if (!LocalUtils.isMobile(user_name.getText().toString().trim()) && !LocalUtils.isPhone(user_name.getText().toString().trim())) {
            CustomToast.show(this, getString(R.string.hint_Confirm_PhoneCorrect));
            return;
        }
        String cellnum = user_name.getText().toString().trim();
        String pwd = user_pwd.getText().toString().trim();
        String yzm = user_yzm.getText().toString().trim();
        // The order of these arguments must match params[0], params[1] and params[2] in
        // doInBackground.
        new UserRegisterRequestTask().execute(cellnum, pwd, yzm);
    }

    /**
     * 请求用户注册
     */
    class UserRegisterRequestTask extends AsyncTask<String, Void, BasicData<UserInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<UserInfo> doInBackground(String... params) {
            String cellnum = params[0];
            String pwd = params[1];
            String yzm = params[2];
            return HttpDataUtils.SignUp(cellnum, pwd, yzm);
        }

        @Override
        protected void onPostExecute(BasicData<UserInfo> result) {
            getlDialog().dismiss();
            if (result.isRt()) {
                CustomToast.show(RegisterActivity.this, getString(R.string.hint_Register_Success));
                UserInfo userInfo = result.getData();
                // The password is taken from the input field, trimmed, before the user info is
                // stored.
                userInfo.setPwd(user_pwd.getText().toString().trim());
                userInfo.setRemeberPwd(true);
                userInfo.setAutologin(true);
                userInfo.setLogin(true);
                // Flags the user as logged in, with auto-login and remember-password set, so other
                // screens see the session through LocalData.
                LocalData.getInstance().setUserInfo(userInfo);
                // The same user info, serialized with Gson, is passed to PreferencesUtils under
                // the name "SP" and key "SP_LastLogin".
                PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(userInfo));
                RegisterActivity.this.finish();
            } else {
                String message = result.getMsg();
                // An empty or missing server message falls back to the generic registration-failed
                // string.
                if (message == null || message.equals("")) {
                    message = getString(R.string.hint_Register_Fail);
                }
                CustomToast.show(RegisterActivity.this, message);
            }

        }
    }

    /**
     * 请求发送验证码（注册）
     */
    class SendVeriCodeRequestTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String cellnum = params[0];
            return HttpDataUtils.SendVeriCode(cellnum);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            getlDialog().dismiss();
            // The Boolean from SendVeriCode picks between the failure and success toast.
            if (!result) {
                CustomToast.show(RegisterActivity.this, getString(R.string.hint_SMS_SendFail));
            } else {
                CustomToast.show(RegisterActivity.this, getString(R.string.hint_SMS_SendSuccess));
            }
        }
    }

    /*
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs when the 60 seconds are up: it restores the original label and lets the user
            // request a code again.
            tv_getyzm.setText(getString(R.string.getyzm));
            tv_getyzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on every tick, so the text cannot be tapped again during
            // the countdown.
            tv_getyzm.setClickable(false);
            // Whole seconds left, truncated: 59400 ms shows as "59s".
            tv_getyzm.setText((millisUntilFinished / 1000) + "s");
        }
    }
}
