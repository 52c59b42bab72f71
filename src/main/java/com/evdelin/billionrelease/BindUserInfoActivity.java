/*
 * Binds a phone number to the account identified by the openid and type passed in the launching
 * intent, then gives that account the intent's image url and name. Asking for a code validates the
 * number, starts a 60-second TimeCount that locks the code button, and runs
 * SendVeriCodeRequestTask. Binding validates again and runs BindUserInfoRequestTask. On success,
 * that task marks the returned UserInfo as logged in, stores it in LocalData and in the
 * "SP_LastLogin" preference, and only then starts ChangeHeadImgeRequestTask. That task reads the
 * user id back from LocalData, updates head image and display name, and closes the screen.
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
import com.evdelin.billionrelease.util.JsonUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

/**
 * 绑定手机号码<br>
 * 获取验证码<br>
 * 绑定用户信息
 *
 */
public class BindUserInfoActivity extends BaseActivity {


	EditText edit_phone;
	EditText edit_yzm;
	TextView tv_yzm;
	EditText edit_pwd;
	Button btn_bind;


	/**
	 * Filled from the intent in initData; getStringExtra returns null for a missing extra, so
	 * these empty defaults are replaced by null in that case.
	 */
	String openid = "";
	String type = "";
	String imgurl = "";
	String name = "";
	/**
	 * Countdown that keeps tv_yzm unclickable while a code request is cooling down; created in
	 * setView.
	 */
	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binduserinfo);
		// setListener uses the views found in setView, so these calls must keep this order or the
		// listener setup hits null views.
		initData();
		setView();
		setListener();
	}


	/**
	 * 获取传递过来的数据
	 */
	private void initData() {
		openid = getIntent().getStringExtra("openid");
		type = getIntent().getStringExtra("type");
		imgurl = getIntent().getStringExtra("imgurl");
		name = getIntent().getStringExtra("name");

	}

	/**
	 * 初始化页面组件
	 */
	private void setView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);

		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_name.setText("绑定手机号");

		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_yzm = (EditText) findViewById(R.id.edit_yzm);
		tv_yzm = (TextView) findViewById(R.id.tv_yzm);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		btn_bind = (Button) findViewById(R.id.btn_bind);

		// 60000 ms in total with a tick every 1000 ms, so the label counts down from about 59s
		// before onFinish restores it.
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象

	}

	/**
	 * 设置控件监听器
	 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		tv_yzm.setOnClickListener(onClickListener);
		btn_bind.setOnClickListener(onClickListener);

	}

	/**
	 * 控件点击监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_bind:
					goToBind();
					break;
				case R.id.tv_yzm:
					goToSendYzm();
					break;
				case R.id.titlebar_right:
					break;
				case R.id.titlebar_back:
					finish();
					break;

				default:
					break;
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void goToSendYzm() {
		// The empty check runs first, then LocalUtils.checkPhoneNo on the trimmed text; the timer
		// and request start only when both pass.
		if (edit_phone.getText().length() == 0) {
			CustomToast.show(BindUserInfoActivity.this, getString(R.string.hint_Phone_NotNull));
			return;
		} else if (!LocalUtils.checkPhoneNo(edit_phone.getText().toString().trim())) {
			CustomToast.show(BindUserInfoActivity.this, getString(R.string.hint_Confirm_PhoneCorrect));
			return;
		}
		// The countdown starts before the request is sent and is not cancelled if sending fails,
		// so a retry waits for the full 60 seconds.
		time.start();

		String phone = edit_phone.getText().toString().trim();

		// 发送验证码
		new SendVeriCodeRequestTask().execute(phone);
	}
	/**
	 * 绑定前检查
	 */
	protected void goToBind() {
		// Binding checks the number with LocalUtils.isMobile or isPhone, not the checkPhoneNo used
		// when asking for a code.
		if (edit_phone.getText().length() == 0) {
			CustomToast.show(BindUserInfoActivity.this, getString(R.string.hint_Phone_NotNull));
			return;
		}else if (edit_yzm.getText().length() == 0) {
			CustomToast.show(BindUserInfoActivity.this, getString(R.string.hint_Yzm_NotNull));
			return;
		}

		// The empty branch means "accepted": either check returning true lets the flow continue,
		// otherwise the error toast is shown.
		if (LocalUtils.isMobile(edit_phone.getText().toString().trim())
				|| LocalUtils.isPhone(edit_phone.getText().toString().trim())) {

		} else {
			CustomToast.show(BindUserInfoActivity.this, getString(R.string.hint_Confirm_PhoneCorrect));
			return;
		}

		// These values go to BindUserInfoRequestTask positionally, and it reads them back as
		// params[0] to params[4] in exactly this order.
		String phone = edit_phone.getText().toString().trim();
		String e_pwd = "";// 密码为空串
		String vcode = edit_yzm.getText().toString().trim();

		// 绑定手机号码
		new BindUserInfoRequestTask().execute(openid, type, phone, e_pwd, vcode);

	}

	/** 自定义一个倒计时的类 **/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			tv_yzm.setText(getString(R.string.sendyzm));
			tv_yzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is reapplied on every tick; the remaining time uses integer division,
			// e.g. 59500 ms shows "59s".
			tv_yzm.setClickable(false);
			tv_yzm.setText((millisUntilFinished / 1000) + "s");
		}
	}

	/**
	 * 发送获取验证码请求 ，获取注册验证码
	 */
	class SendVeriCodeRequestTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String tel = params[0];

			return HttpDataUtils.SendVeriCode(tel);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog from getlDialog is shown before doInBackground and dismissed first in
			// onPostExecute, so each run pairs one show with one dismiss.
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			getlDialog().dismiss();
			// The Boolean from SendVeriCode is unboxed here to pick the failure or success toast.
			if (result == false) {
				CustomToast.show(BindUserInfoActivity.this, getString(R.string.hint_SMS_SendFail));
				return;
			} else {
				CustomToast.show(BindUserInfoActivity.this, getString(R.string.hint_SMS_SendSuccess));
			}
		}

	}

	/**
	 * 绑定手机号码,请求
	 */
	class BindUserInfoRequestTask extends AsyncTask<String, Void, BasicData<UserInfo>> {

		/**
		 * These shadow the activity's openid and type and hold this task's own copies of the
		 * arguments.
		 */
		String openid = "";
		String type = "";
		String tel = "";
		String pwd = "";
		String vcode = "";

		@Override
		protected BasicData<UserInfo> doInBackground(String... params) {
			openid = params[0];
			type = params[1];
			tel = params[2];
			pwd = params[3];
			vcode = params[4];
			return HttpDataUtils.BindUserInfo(openid, type, tel, pwd, vcode);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(BasicData<UserInfo> result) {
			getlDialog().dismiss();
			// The server message is shown whether or not binding succeeded; isRt alone decides
			// whether the user is stored.
			CustomToast.show(BindUserInfoActivity.this, result.getMsg());
			if (result.isRt()) {
				// 存储用户数据
				UserInfo userInfo = result.getData();
				// These flags are set before serialising, so the saved JSON records a remembered,
				// auto-login, logged-in state.
				userInfo.setRemeberPwd(true);
				userInfo.setAutologin(true);
				userInfo.setLogin(true);

				// Carries PName and CName over from the previously saved login; when nothing is
				// stored (null or ""), the values from the server stay.
				String jsonStr = PreferencesUtils.getStringPreferences("SP", "SP_LastLogin", null);
				if (jsonStr != null && !jsonStr.equals("")) {
					UserInfo ui = UserInfo.getFromJsonObject(JsonUtils.getJsonObject(JsonUtils.getJsonElement(jsonStr)));

					userInfo.setPName(ui.getPName());
					userInfo.setCName(ui.getCName());
				}

				// Must happen before ChangeHeadImgeRequestTask starts, because its doInBackground
				// takes the user id from LocalData.
				LocalData.getInstance().setUserInfo(userInfo);

				Gson gson = new Gson();
				String json = gson.toJson(userInfo);
				PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", json);
				new ChangeHeadImgeRequestTask().execute(imgurl, name);
			}
		}

	}
	/**
	 * Sends the head image url and then the display name for the newly bound user in one
	 * background pass. Only the head image result is returned; the display name result is kept in
	 * showNameResult for onPostExecute.
	 */
	class ChangeHeadImgeRequestTask extends AsyncTask<String, Void, BasicData> {

		String url = "";
		String name = "";
		/**
		 * Written in doInBackground and read in onPostExecute; it stays null if ChangeShowName
		 * returns null, and then the name step is skipped.
		 */
		BasicData showNameResult = null;

		@Override
		protected BasicData doInBackground(String... params) {
			url = params[0];
			name = params[1];
			String userId = LocalData.getInstance().getUserInfo().getId() + "";
			BasicData headImgResult = HttpDataUtils.ChangeHeadImg(userId, url);
			showNameResult = HttpDataUtils.ChangeShowName(userId,name);
			return headImgResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(BasicData result) {
			getlDialog().dismiss();
			CustomToast.show(BindUserInfoActivity.this, result.getMsg());
			// On success, the url is written into the UserInfo in LocalData and the whole object
			// is saved again under "SP_LastLogin".
			if (result.isRt()) {
				CustomToast.show(BindUserInfoActivity.this, result.getMsg());
				// 保存头像url成功后，设置个人头像后并保持，不需刷新头像
				LocalData.getInstance().getUserInfo().setHeadImg(url);

				// 更新头像信息后，保存当前用户头像url
				PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", (new Gson()).toJson(LocalData.getInstance().getUserInfo()));
			}
			// The display name result is handled separately from the head image, so either one can
			// succeed alone; each success saves the JSON again.
			if(showNameResult != null){
				if(showNameResult.isRt()){
					CustomToast.show(BindUserInfoActivity.this, showNameResult.getMsg());
					LocalData.getInstance().getUserInfo().setShowName(name);

					// 更新昵称后，保存当前用户信息
					PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", (new Gson()).toJson(LocalData.getInstance().getUserInfo()));
				}
			}
			// The screen closes after both results are handled, whatever they were.
			finish();
		}

	}
}
