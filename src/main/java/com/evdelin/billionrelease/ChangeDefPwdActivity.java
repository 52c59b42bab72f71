/*
 * Sets a new password for a user whose phone number has just been verified, and shows that number
 * from the intent. goToSubmit requires a non-empty entry and runs ChangeDefPwdRequestTask, which
 * sends it with the id and secret key of the UserInfo held in LocalData. On success, the password
 * is written into that UserInfo and the object is saved again as JSON under "SP_LastLogin" before
 * the screen closes.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

/**
 * 更新默认密码
 *
 */
public class ChangeDefPwdActivity extends BaseActivity {
	

	EditText et_pwd;
	TextView tv_phone;
	Button btn_confirm;

	String pwd = "";
	String phone = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changedefpwd);
		initData();
		setView();
		setListener();
	}

	/**
	 * 获取传递过来的手机号
	 */
	private void initData() {
		// A missing "phone" extra gives null, which the string concatenation in setView shows as
		// the text "null".
		phone = getIntent().getStringExtra("phone");
	}

	/**
	 * 初始化页面组件
	 */
	private void setView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);

		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		// The back button shows a close icon here but still just finishes the activity.
		titlebar_back.setImageResource(R.mipmap.icon_login_close);


		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		tv_phone.setText("手机号"+phone+"验证成功！");


	}

	/**
	 * 设置控件监听器
	 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_confirm.setOnClickListener(onClickListener);

	}

	/**
	 * 控件点击监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_confirm:
				goToSubmit();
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
	 * 下一步操作前的数据检查
	 */
	protected void goToSubmit() {
		// The length check uses the raw text, but the trimmed value is sent, so input made only of
		// spaces passes and sends "".
		if (et_pwd.getText().length() == 0) {
			CustomToast.show(ChangeDefPwdActivity.this, "密码不能为空！");
			return;
		}
		// Kept in a field because onPostExecute stores this value after the server accepts it.
		pwd = et_pwd.getText().toString().trim();

		new ChangeDefPwdRequestTask ().execute(pwd);
	}

	/**
	 * 更改密码请求
	 *
	 */
	public class ChangeDefPwdRequestTask extends AsyncTask<String, Void, BasicData> {
		@Override
		protected BasicData doInBackground(String... params) {
			String newPwd = params[0];
			// Reads id and secret key from LocalData's current user, so a user must already be set
			// there before this screen is used.
			return HttpDataUtils.ChangeDefPwd(LocalData.getInstance().getUserInfo().getId() + "", newPwd,LocalData.getInstance().getUserInfo().getSecretKey());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(BasicData result) {
			getlDialog().dismiss();
			// The server message is shown either way; on failure the screen stays open so the user
			// can try again.
			CustomToast.show(ChangeDefPwdActivity.this, result.getMsg());
			if (result.isRt()) {

				LocalData.getInstance().getUserInfo().setPwd(pwd);

				// 修改密码成功后，更新密码信息保存
				PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", (new Gson()).toJson(LocalData.getInstance().getUserInfo()));

				finish();
			}
		}
	}

}
