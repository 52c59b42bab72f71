/*
 * Changes the signed-in user's password after checking the old password and a repeated new one.
 * goToSubmit rejects empty fields and new passwords whose trimmed values differ, keeps both values
 * in fields, and runs ChangePwdRequestTask. That task sends the user id from LocalData and the
 * secret key of the UserInfo captured in initData. On success, the new password goes into
 * LocalData's UserInfo and the object is saved again under "SP_LastLogin", then the screen closes;
 * on failure it stays open with the server message.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

/**
 * 修改密码
 *
 */
public class ChangePwdActivity extends BaseActivity {
	

	LinearLayout ll_oldpwd;
	TextView line_oldpwd;

	private EditText et_pwd;
	private EditText et_newpwd;
	private EditText et_newpwd1;

	Button btn_submit;
	String title = "";// 页面标题

	String pwd = "";// 旧密码
	String newpwd = "";// 新密码

	/**
	 * Captured once in initData; the request reads the secret key from this reference but reads
	 * the id from LocalData when it runs.
	 */
	UserInfo userInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		initData();
		setView();
		setListener();
	}

	/**
	 * 页面其他初始化
	 */
	private void initData() {
		userInfo = LocalData.getInstance().getUserInfo();

	}

	/**
	 * 初始化页面组件
	 */
	private void setView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("修改密码");
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		ll_oldpwd = (LinearLayout) findViewById(R.id.ll_oldpwd);
		line_oldpwd = (TextView) findViewById(R.id.line_oldpwd);

		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_newpwd1 = (EditText) findViewById(R.id.et_newpwd1);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	/**
	 * 设置控件监听器
	 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);


	}

	/**
	 * 控件点击监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_submit:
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
		// The checks run in order and only the first failing one shows its toast.
		if (et_pwd.getText().length() == 0) {
			CustomToast.show(ChangePwdActivity.this, "旧密码不能为空！");
			return;
		}
		if (et_newpwd.getText().length() == 0) {
			CustomToast.show(ChangePwdActivity.this, "新密码不能为空！");
			return;
		}
		if (et_newpwd1.getText().length() == 0) {
			CustomToast.show(ChangePwdActivity.this, "新密码不能为空！");
			return;
		}
		// Compares trimmed values, so "abc " and "abc" count as the same password.
		if (!et_newpwd.getText().toString().trim().equals(et_newpwd1.getText().toString().trim())) {
			//两次输入的密码不同
			CustomToast.show(ChangePwdActivity.this, "两次输入的密码不同，请确认！");
			return;
		}

		pwd = et_pwd.getText().toString().trim();
		// Kept in a field because onPostExecute writes it into UserInfo only after the server
		// accepts the change.
		newpwd = et_newpwd.getText().toString().trim();
		// 请求修改密码

		new ChangePwdRequestTask().execute(pwd, newpwd);

	}

	/**
	 * 更改密码请求
	 *
	 */
	public class ChangePwdRequestTask extends AsyncTask<String, Void, BasicData> {
		@Override
		protected BasicData doInBackground(String... params) {
			String oldPwd = params[0];
			String newPwd = params[1];
			// Runs off the UI thread, and LocalData must still hold the user whose key was
			// captured in initData.
			return HttpDataUtils.ChangePwd(LocalData.getInstance().getUserInfo().getId() + "", oldPwd, newPwd, userInfo.getSecretKey());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(BasicData result) {
			getlDialog().dismiss();
			CustomToast.show(ChangePwdActivity.this, result.getMsg());
			if (result.isRt()) {

				// Updates LocalData's current UserInfo so the saved JSON below carries the new
				// password.
				LocalData.getInstance().getUserInfo().setPwd(newpwd);

				// 修改密码成功后，更新密码信息保存
				PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", (new Gson()).toJson(LocalData.getInstance().getUserInfo()));

				finish();
			}
		}
	}

}
