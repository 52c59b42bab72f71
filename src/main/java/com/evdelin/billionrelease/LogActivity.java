/*
 * Signs a user in by one of three routes: phone plus a code held in user_yzm, phone plus password,
 * or a third-party login through LoginSharePay whose openid is then checked by the server. Each
 * network call runs in an AsyncTask. The task shows the dialog from getlDialog() before the call
 * and applies the result on the UI thread in onPostExecute. A successful login stores the UserInfo
 * in the LocalData singleton and saves it as JSON under "SP"/"SP_LastLogin"; setView reads that
 * entry on the next visit to prefill the fields. The openid route can chain a second task that
 * updates the head image and show name before the activity finishes.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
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
import com.evdelin.billionrelease.util.JsonUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hacknife.loginsharepay.impl.LoginSharePay;
import com.hacknife.loginsharepay.interfaces.OnLoginSharePayListener;

import java.lang.reflect.Type;

public class LogActivity extends BaseActivity implements OnLoginSharePayListener {
    String username = "", password = "";
    boolean autoLogin = false;
    /**
     * Starts at 0. setLoginType flips it and swaps the visible views, and goToLogin reads it to
     * choose between VCodeLoginRequestTask and LoginRequestTask.
     */
    int logintype = 0;//0-验证码  1-账号密码
    Button btn_login;
    EditText user_name, user_pwd, user_yzm;
    TextView tv_title, tv_subtitle, tv_getyzm;
    TextView tv_register, tv_resetpwd;
    TextView tv_logintype;
    TextView tv_agreement1, tv_agreement2;
    LinearLayout ll_yzm, ll_mm;
    TextView tv_line_yzm, tv_line_mm;
    ImageView iv_qq, iv_wx;
    /**
     * Created in initData, registered in onStart and unregistered in onDestroy; results arrive
     * through the OnLoginSharePayListener callbacks below.
     */
    LoginSharePay loginShare;

    /**
     * Built in setView and started by goToSendYzm; it blocks repeat taps on tv_getyzm while it
     * runs.
     */
    private TimeCount time;
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private static final int REQUEST_CODE_OPEN_BLE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setView calls findViewById, or every lookup would return
        // null.
        setContentView(R.layout.activity_log);

        // initData runs before setView so the intent extras are already in username and password
        // when setView copies them into the fields.
        initData();
        setView();
        // setListener runs last because it attaches listeners to views that setView looks up.
        setListener();
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_right.setText(getString(R.string.ImmediateExperiencing));
        user_name = (EditText) findViewById(R.id.user_name);
        user_name.setText(username);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        user_pwd.setText(password);
        user_name.setSelection(user_name.getText().length());
        user_yzm = (EditText) findViewById(R.id.user_yzm);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        tv_getyzm = (TextView) findViewById(R.id.tv_getyzm);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_logintype = (TextView) findViewById(R.id.tv_logintype);
        tv_register = (TextView) findViewById(R.id.tv_register);
        ll_yzm = (LinearLayout) findViewById(R.id.ll_yzm);
        ll_mm = (LinearLayout) findViewById(R.id.ll_mm);
        tv_line_yzm = (TextView) findViewById(R.id.tv_line_yzm);
        tv_line_mm = (TextView) findViewById(R.id.tv_line_mm);
        tv_resetpwd = (TextView) findViewById(R.id.tv_resetpwd);
        tv_agreement1 = (TextView) findViewById(R.id.tv_agreement1);
        tv_agreement2 = (TextView) findViewById(R.id.tv_agreement2);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_qq.setVisibility(View.GONE);

        // The saved last-login JSON overrides the intent values. If the intent carries username A
        // and the stored user's tel is B, the field ends up showing B.
        String userstr = PreferencesUtils.getStringPreferences("SP", "SP_LastLogin", null);
        if (userstr != null && !userstr.equals("")) {
            // The anonymous TypeToken subclass captures the full type for Gson to deserialize
            // into.
            Type userType = new TypeToken<UserInfo>() {
            }.getType();
            Gson gson = new Gson();
            UserInfo user = gson.fromJson(userstr, userType);
            user_name.setText(user.getTel());
            user_pwd.setText(user.getPwd());
        }
        // Counts down 60000 ms in 1000 ms steps. Each tick shows whole seconds left by integer
        // division, so 59999 ms shows "59s".
        time = new TimeCount(60000, 1000);
    }

    private void initData() {
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        // The library instance is bound to this activity; its login results come back through
        // onLoginSuccess, onLoginCancel and onLoginError.
        loginShare = new LoginSharePay(LogActivity.this);


    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
        btn_login.setOnClickListener(onClickListener);
        tv_getyzm.setOnClickListener(onClickListener);
        tv_logintype.setOnClickListener(onClickListener);
        tv_register.setOnClickListener(onClickListener);
        tv_resetpwd.setOnClickListener(onClickListener);
        tv_agreement1.setOnClickListener(onClickListener);
        tv_agreement2.setOnClickListener(onClickListener);
        iv_wx.setOnClickListener(onClickListener);
        iv_qq.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves every clickable view and dispatches on the view id; unknown ids fall
     * through to default and do nothing.
     */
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
                case R.id.btn_login:
                    goToLogin();
                    break;
                case R.id.tv_agreement1:
                    goToAgreement(0);
                    break;
                case R.id.tv_agreement2:
                    goToAgreement(1);
                    break;
                case R.id.tv_logintype:
                    setLoginType();
                    break;
                case R.id.tv_resetpwd:
                    goToForgetPwd();
                    break;
                case R.id.iv_wx:
                    // Starts the platform login; a result is handled asynchronously in
                    // onLoginSuccess, not here.
                    loginShare.launchWechatLogin();
                    break;
                case R.id.iv_qq:
                    loginShare.launchQQLogin();
                    break;
                case R.id.tv_register:
                    goToRegister();
                    break;
                case R.id.tv_getyzm:
                    goToSendYzm();
                    break;
                default:
                    break;
            }
        }
    };

    protected void goToMain() {
        Intent intent = new Intent();
        intent.setClass(LogActivity.this, MainActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses MainActivity if it is already on top, and finish then
        // removes this screen from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order: empty field, then LocalUtils.checkPhoneNo on the trimmed text, and only
     * then the request is sent.
     */
    private void goToSendYzm() {
        if (user_name.getText().length() == 0) {
            CustomToast.show(LogActivity.this, getString(R.string.hint_Phone_NotNull));
        } else if (!LocalUtils.checkPhoneNo(user_name.getText().toString().trim())) {
            CustomToast.show(LogActivity.this, getString(R.string.hint_Confirm_PhoneCorrect));
        } else {
            // The countdown starts before the request is sent, so tv_getyzm stays locked for the
            // full minute even when sending fails.
            time.start();
            String phone = user_name.getText().toString().trim();
            new SendVeriCodeRequestTask().execute(phone);
        }
    }

    protected void goToLogin() {
        if (user_name.getText().length() == 0) {
            CustomToast.show(LogActivity.this, getString(R.string.hint_Phone_NotNull));
        } else if (!LocalUtils.isMobile(user_name.getText().toString().trim()) && !LocalUtils.isPhone(user_name.getText().toString().trim())) {
            CustomToast.show(LogActivity.this, getString(R.string.hint_Confirm_PhoneCorrect));
        } else {
            String phone = user_name.getText().toString().trim();
            // The emptiness checks use the untrimmed length. A field holding only spaces passes
            // them and is sent as an empty string after trim().
            if (logintype == 0) {
                if (user_yzm.getText().length() == 0) {
                    CustomToast.show(LogActivity.this, getString(R.string.hint_Yzm_NotNull));
                } else {
                    String yzm = user_yzm.getText().toString().trim();
                    // Parameter order (phone, code) must match the indices read in
                    // VCodeLoginRequestTask.doInBackground.
                    new VCodeLoginRequestTask().execute(phone, yzm);
                }
            } else {
                if (user_pwd.getText().length() == 0) {
                    CustomToast.show(LogActivity.this, getString(R.string.hint_Password_cannotnull));
                } else {
                    String pwd = user_pwd.getText().toString().trim();
                    // Parameter order (phone, password) must match the indices read in
                    // LoginRequestTask.doInBackground.
                    new LoginRequestTask().execute(phone, pwd);
                }
            }

        }
    }

    protected void goToExperience() {
        CustomToast.show(this, "待实现");
    }

    protected void goToForgetPwd() {
        Intent intent = new Intent();
        intent.setClass(LogActivity.this, ResetPwdActivity.class);
        startActivity(intent);
    }

    protected void goToRegister() {
        Intent intent = new Intent();
        intent.setClass(LogActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Index 0 selects the first agreement and 1 the second. Any other index leaves title and url
     * empty but still opens PdfViewActivity.
     */
    private void goToAgreement(int index) {
        String title = "", url = "";
        switch (index) {
            case 0:
                title = "亿发布隐私协议";
                url = "http://www.agreements.example/Upload/ysxy.pdf";
                break;
            case 1:
                title = "亿发布用户协议";
                url = "http://www.agreements.example/Upload/yhxy.pdf";
                break;
            default:
                break;
        }
        Intent intent = new Intent(LogActivity.this, PdfViewActivity.class);
        // PdfViewActivity receives the document through the "title" and "url" extras.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        LogActivity.this.startActivity(intent);
    }

    /**
     * Each branch sets the whole group of views, so the screen always matches the new logintype. A
     * value other than 0 or 1 would leave both the mode and the views unchanged.
     */
    protected void setLoginType() {
        if (logintype == 0) {
            logintype = 1;
            tv_title.setText(getString(R.string.accountlogin));
            tv_subtitle.setText(getString(R.string.hint_accountlogin));
            tv_getyzm.setVisibility(View.GONE);
            tv_resetpwd.setVisibility(View.VISIBLE);
            tv_logintype.setText(getString(R.string.fastlogin));
            ll_yzm.setVisibility(View.GONE);
            tv_line_yzm.setVisibility(View.GONE);
            ll_mm.setVisibility(View.VISIBLE);
            tv_line_mm.setVisibility(View.VISIBLE);
        } else if (logintype == 1) {
            logintype = 0;
            tv_title.setText(getString(R.string.phonelogin));
            tv_subtitle.setText(getString(R.string.hint_autoregister));
            tv_getyzm.setVisibility(View.VISIBLE);
            tv_resetpwd.setVisibility(View.GONE);
            tv_logintype.setText(getString(R.string.accountlogin));
            ll_yzm.setVisibility(View.VISIBLE);
            tv_line_yzm.setVisibility(View.VISIBLE);
            ll_mm.setVisibility(View.GONE);
            tv_line_mm.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a code to the phone given as the first parameter; the Boolean result only decides
     * which toast is shown.
     */
    class SendVeriCodeRequestTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and dismissed first thing in onPostExecute, so the dialog covers exactly
            // the request.
            getlDialog().show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String phone = params[0];
            return HttpDataUtils.SendVeriCode(phone);
        }

        @Override
        protected void onPostExecute(Boolean bd) {
            getlDialog().dismiss();
            // The Boolean is unboxed here, so the request must return a non-null value.
            if (!bd) {
                CustomToast.show(LogActivity.this, LogActivity.this.getString(R.string.hint_SMS_SendFail));
            } else {
                CustomToast.show(LogActivity.this, LogActivity.this.getString(R.string.hint_SMS_SendSuccess));
            }
        }
    }

    /**
     * Inner class so its callbacks can reach tv_getyzm; CountDownTimer delivers onTick and
     * onFinish on the thread that created it, here the UI thread.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_getyzm.setText(getString(R.string.getyzm));
            // Restores the button text and makes tv_getyzm clickable again once the full 60
            // seconds have passed.
            tv_getyzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Set on every tick, so tv_getyzm stays unclickable until onFinish runs.
            tv_getyzm.setClickable(false);
            tv_getyzm.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Logs in with the phone and code; on success it merges local fields, saves the user and
     * closes the screen.
     */
    class VCodeLoginRequestTask extends AsyncTask<String, Void, BasicData<UserInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<UserInfo> doInBackground(String... params) {
            String phone = params[0];
            String yzm = params[1];
            return HttpDataUtils.VCodeLogin(phone, yzm);
        }

        @Override
        protected void onPostExecute(BasicData<UserInfo> bd) {
            getlDialog().dismiss();
            // When isRt() is false, the server message is shown and the screen stays open for
            // another try.
            if (!bd.isRt()) {
                CustomToast.show(LogActivity.this, bd.getMsg());
            } else {
                UserInfo user = bd.getData();
                // Copies pwd, PName and CName from the user already held in LocalData so they are
                // not lost. The copy is skipped when no user is held.
                if (LocalData.getInstance().getUserInfo() != null) {
                    user.setPwd(LocalData.getInstance().getUserInfo().getPwd());
                    user.setPName(LocalData.getInstance().getUserInfo().getPName());
                    user.setCName(LocalData.getInstance().getUserInfo().getCName());
                }
                // The flags are set before saving so that both LocalData and the stored JSON carry
                // them.
                user.setRemeberPwd(true);
                user.setAutologin(true);
                user.setLogin(true);
                LocalData.getInstance().setUserInfo(user);
                Gson gson = new Gson();
                // This JSON is what setView parses into the fields the next time this screen
                // opens.
                PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", gson.toJson(user));
                // When isSetPwd() is true, ChangeDefPwdActivity is opened with the phone. This
                // screen finishes in both cases.
                if (user.isSetPwd()) {
                    Intent intent = new Intent(LogActivity.this, ChangeDefPwdActivity.class);
                    intent.putExtra("phone", LocalData.getInstance().getUserInfo().getTel());
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    /**
     * Password login. On success it follows the same save-and-finish steps as
     * VCodeLoginRequestTask, without the password-change step.
     */
    class LoginRequestTask extends AsyncTask<String, Void, BasicData<UserInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<UserInfo> doInBackground(String... params) {
            String phone = params[0];
            String pwd = params[1];
            return HttpDataUtils.Login(phone, pwd);
        }

        @Override
        protected void onPostExecute(BasicData<UserInfo> bd) {
            getlDialog().dismiss();
            if (!bd.isRt()) {
                CustomToast.show(LogActivity.this, bd.getMsg());
            } else {
                UserInfo user = bd.getData();
                // The password is read again from user_pwd when the response arrives, not taken
                // from the value that was sent.
                user.setPwd(user_pwd.getText().toString().trim());
                // Only PName and CName are carried over from the user held in LocalData; pwd comes
                // from the field above.
                if (LocalData.getInstance().getUserInfo() != null) {
                    user.setPName(LocalData.getInstance().getUserInfo().getPName());
                    user.setCName(LocalData.getInstance().getUserInfo().getCName());
                }
                user.setRemeberPwd(true);
                user.setAutologin(true);
                user.setLogin(true);
                LocalData.getInstance().setUserInfo(user);
                Gson gson = new Gson();
                PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", gson.toJson(user));
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // register runs on every onStart, while unRegister runs once in onDestroy.
        loginShare.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginShare.unRegister();
    }

    @Override
    public void onLoginSuccess(com.hacknife.loginsharepay.model.Type type, String result) {//openid是QQ,微信登陆的唯一标识
        String loginPlatform = "wx";
        if (type.name().toLowerCase().equals("qq")) {
            loginPlatform = "qq";
        }
        // A null or empty result is ignored, as is a result that JsonUtils cannot turn into an
        // object, so no request starts.
        if (result != null && !result.equals("")) {
            JsonElement json = JsonUtils.getJsonElement(result);
            JsonObject data = JsonUtils.getJsonObject(json);
            if (data != null) {
                String openid = JsonUtils.getJsonString(data.get("openid"));
                String showname = "";
                String imgurl = "";
                // The avatar key differs by platform: "figureurl_qq" for qq, "headimgurl"
                // otherwise. Both read "nickname".
                if(type.name().toLowerCase().equals("qq")){
                    imgurl = JsonUtils.getJsonString(data.get("figureurl_qq"));
                    showname = JsonUtils.getJsonString(data.get("nickname"));
                }else{
                    imgurl = JsonUtils.getJsonString(data.get("headimgurl"));
                    showname = JsonUtils.getJsonString(data.get("nickname"));
                }
                // The argument order (openid, platform, image url, name) must match params[0..3]
                // in OpenIdLoginRequestTask.
                new OpenIdLoginRequestTask().execute(openid,loginPlatform,imgurl,showname);
            }
        }
    }

    @Override
    public void onLoginError(com.hacknife.loginsharepay.model.Type type, int code) {

    }

    @Override
    public void onLoginCancel(com.hacknife.loginsharepay.model.Type type) {
        // This CustomToast.show overload is called without a context, unlike the other calls here.
        CustomToast.show("第三方授权登录取消！");
    }

    @Override
    public void onShareSuccess(com.hacknife.loginsharepay.model.Type type) {

    }

    @Override
    public void onShareError(com.hacknife.loginsharepay.model.Type type, int code) {

    }

    @Override
    public void onShareCancel(com.hacknife.loginsharepay.model.Type type) {

    }

    @Override
    public void onPaySuccess(com.hacknife.loginsharepay.model.Type type) {

    }

    @Override
    public void onPayError(com.hacknife.loginsharepay.model.Type type, int code) {

    }

    @Override
    public void onPayCancel(com.hacknife.loginsharepay.model.Type type) {

    }

    /**
     * Tap time and count used by confirmFinish to detect a second press within 2000 ms.
     */
    private long clickTime = 0;
    private int count = 1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int repeatCount = event.getRepeatCount();
        // Only the first ACTION_DOWN of the back key (repeatCount 0) closes the screen and
        // consumes the event. Repeats, key-up and other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && repeatCount == 0) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Press 1 shows the toast and sets count to 2. A press within 2000 ms calls
     * App.getInstance().exit() and finishes. A later press resets count to 1 without a toast, so
     * the next press shows the toast again.
     */
    public void confirmFinish() {
        if (count == 2) {
            if (System.currentTimeMillis() - clickTime > 2000) {
                // 超出点击间隔后把点击次数置为1
                count = 1;
            } else {
                App.getInstance().exit();
                super.finish();
            }
            clickTime = System.currentTimeMillis();
        } else {
            CustomToast.show(LogActivity.this, getString(R.string.confirmExitSystem));
            count++;
            clickTime = System.currentTimeMillis();
        }
    }

    /**
     * The four fields are filled in doInBackground and read in onPostExecute; AsyncTask makes
     * those writes visible on the UI thread.
     */
    class OpenIdLoginRequestTask extends AsyncTask<String, Void, BasicData<UserInfo>> {
        String openid = "";
        String type = "";
        String imgurl = "";
        String name = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<UserInfo> doInBackground(String... params) {
            openid = params[0];
            type = params[1];
            imgurl = params[2];
            name = params[3];
            // Only openid and platform go to the server; the image url and name are kept for the
            // follow-up steps.
            return HttpDataUtils.OpenIdLogin(openid, type);
        }

        @Override
        protected void onPostExecute(BasicData<UserInfo> bd) {
            getlDialog().dismiss();
            // Any failed result, whatever its message, forwards all four values to
            // BindUserInfoActivity and closes this screen.
            if (!bd.isRt()) {
                Intent intent = new Intent(LogActivity.this,BindUserInfoActivity.class);
                intent.putExtra("openid",openid);
                intent.putExtra("type",type);
                intent.putExtra("imgurl",imgurl);
                intent.putExtra("name",name);
                startActivity(intent);
                finish();
            } else {
                UserInfo user = bd.getData();
                // Stores whatever text is in user_pwd, which may be empty on this route.
                user.setPwd(user_pwd.getText().toString().trim());
                // PName and CName are recovered from the saved JSON through
                // UserInfo.getFromJsonObject, not from LocalData as in the other login tasks.
                String userstr = PreferencesUtils.getStringPreferences("SP", "SP_LastLogin", null);
                if (userstr != null && !userstr.equals("")) {
                    JsonElement je = JsonUtils.getJsonElement(userstr);
                    JsonObject jo = JsonUtils.getJsonObject(je);
                    UserInfo uInfo = UserInfo.getFromJsonObject(jo);
                    user.setPName(uInfo.getPName());
                    user.setCName(uInfo.getCName());
                }
                user.setRemeberPwd(true);
                user.setAutologin(true);
                user.setLogin(true);
                // LocalData must hold this user before ChangeHeadImgeRequestTask runs, because
                // that task reads the user id from it.
                LocalData.getInstance().setUserInfo(user);
                Gson gson = new Gson();
                PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", gson.toJson(user));
                // If either the head image or the show name is null or empty, both are pushed from
                // the platform profile and that task closes the screen. Otherwise it closes here.
                if(user.getHeadImg()==null||user.getHeadImg().equals("")||user.getShowName()==null||user.getShowName().equals("")){
                    new ChangeHeadImgeRequestTask().execute(imgurl,name);
                }else{
                    finish();
                }
            }
        }
    }
    /**
     * Updates the head image and then the show name in one background pass. The show-name result
     * is kept in a field because doInBackground can return only one value.
     */
    class ChangeHeadImgeRequestTask extends AsyncTask<String, Void, BasicData> {
        String url = "";
        String name = "";
        BasicData showNameResult = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            url = params[0];
            name = params[1];
            // The id comes from the user that OpenIdLoginRequestTask stored in LocalData just
            // before starting this task.
            String userid = LocalData.getInstance().getUserInfo().getId()+"";
            // The two requests run one after the other, so the show-name request is sent whatever
            // the head-image outcome.
            BasicData headImgResult = HttpDataUtils.ChangeHeadImg(userid, url);
            showNameResult = HttpDataUtils.ChangeShowName(userid, name);
            return headImgResult;
        }

        @Override
        protected void onPostExecute(BasicData basicData) {
            getlDialog().dismiss();
            // The head-image message is always toasted, and toasted a second time on success.
            CustomToast.show(LogActivity.this, basicData.getMsg());
            if (basicData.isRt()) {
                CustomToast.show(LogActivity.this,basicData.getMsg());
                // Each successful change updates the user in LocalData and rewrites SP_LastLogin,
                // so the stored JSON matches the last change applied.
                LocalData.getInstance().getUserInfo().setHeadImg(url);
                PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(LocalData.getInstance().getUserInfo()));
            }
            // Stays null only if doInBackground never reached the assignment; otherwise its isRt()
            // decides whether the name is applied.
            if(showNameResult!=null) {
                if (showNameResult.isRt()) {
                    CustomToast.show(LogActivity.this,showNameResult.getMsg());
                    LocalData.getInstance().getUserInfo().setShowName(name);
                    PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(LocalData.getInstance().getUserInfo()));
                }
            }
            // The screen finishes whether either update succeeded or not.
            finish();
        }
    }
}
