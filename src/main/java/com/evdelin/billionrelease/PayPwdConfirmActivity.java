/*
 * Second entry of a new payment password, reusing the same layout with a new title. The entry is
 * compared with the "pwd" extra, and on a match it is submitted to the server with an empty old
 * password. Server success, outfo and the back key all end in goToFinishActivity. That method
 * returns RESULT_OK with IsCashPwd, which is true only after the server reports success.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.evdelin.billionrelease.callback.OnPasswordInputFinish;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.PasswordView;
import com.evdelin.billionrelease.util.HttpDataUtils;

public class PayPwdConfirmActivity extends BaseActivity {

	String pwd = "";
	boolean IsCashPwd = false; // 用户是否设置了支付密码

	PasswordView pwdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypwd);

		initData();
		setView();
		setListener();
	}

	private void initData() {
		// If the extra is absent pwd is null, and String.equals(null) is false, so every entry is
		// treated as a mismatch.
		pwd = getIntent().getStringExtra("pwd");
	}

	private void setView() {
		pwdView = (PasswordView) findViewById(R.id.pwd_view);
		pwdView.setTvTitle("确认密码");
	}

	private void setListener() {
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish() {
				// On a mismatch only a toast is shown; the entered digits are not cleared here.
				if (pwdView.getStrPassword().equals(pwd)) {
					new SetCashPwdRequestTask().execute();
				} else {
					CustomToast.show("两次密码不同，请重新输入！");
				}
			}

			@Override
			public void forgetPwd() {
				Toast.makeText(PayPwdConfirmActivity.this, "忘记密码", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void outfo() {
				goToFinishActivity();
			}
		});
	}

	private void goToFinishActivity() {
		Intent intent = new Intent();
		intent.putExtra("IsCashPwd", IsCashPwd);
		setResult(RESULT_OK, intent);
		finish();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				goToFinishActivity();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Consuming the first down press makes back finish with RESULT_OK and the flag instead
			// of the default back handling; repeats fall through to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				goToFinishActivity();
				return true;
			}
			break;

		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	class SetCashPwdRequestTask extends AsyncTask<String, Void, BasicData> {
		@Override
		protected void onPostExecute(BasicData result) {
			// Dismissed on every outcome, pairing with the show in onPreExecute.
			getlDialog().dismiss();
			if (result == null) {
				CustomToast.show(PayPwdConfirmActivity.this, getString(R.string.hint_NoData));
				return;
			}
			CustomToast.show(PayPwdConfirmActivity.this, result.getMsg());
			// On failure the message is shown and the screen stays open for another try.
			if (result.isRt()) {
				IsCashPwd = true;
				goToFinishActivity();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected BasicData doInBackground(String... arg0) {
			String id = "" + LocalData.getInstance().getUserInfo().getId();
			// The old password is sent empty; pwd from the intent is the new one.
			String opwd = "";
			return HttpDataUtils.SetCashPwd(id, opwd, pwd);
		}
	}
}
