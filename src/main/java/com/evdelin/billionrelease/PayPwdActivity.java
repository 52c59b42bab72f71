/*
 * First step of setting a payment password. Once PasswordView reports a complete entry, the
 * password is handed to PayPwdConfirmActivity for re-entry, and this screen waits for the result.
 * A RESULT_OK reply copies its IsCashPwd flag into this screen's own RESULT_OK result and
 * finishes. The outfo callback finishes with the current flag, which is false unless set.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evdelin.billionrelease.callback.OnPasswordInputFinish;
import com.evdelin.billionrelease.ui.PasswordView;

public class PayPwdActivity extends BaseActivity {
	/**
	 * Request code for the confirm screen, matched in onActivityResult.
	 */
	public static int RESULT_PAYPWDCONFIRM = 300;

	PasswordView pwdView;
	boolean IsCashPwd = false; // 用户是否设置了支付密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypwd);

		setView();
		setListener();
	}

	private void setView() {
		pwdView = (PasswordView) findViewById(R.id.pwd_view);
	}

	private void setListener() {
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish() {
				Intent i = new Intent(PayPwdActivity.this, PayPwdConfirmActivity.class);
				i.putExtra("pwd", pwdView.getStrPassword());
				startActivityForResult(i, RESULT_PAYPWDCONFIRM);
			}

			@Override
			public void forgetPwd() {
				Toast.makeText(PayPwdActivity.this, "忘记密码", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void outfo() {
				goToFinishActivity();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// PayPwdConfirmActivity leaves through goToFinishActivity with RESULT_OK even on back, so
		// IsCashPwd is what tells whether the password was saved.
		if (resultCode == RESULT_OK && requestCode == RESULT_PAYPWDCONFIRM) {
			IsCashPwd = data.getBooleanExtra("IsCashPwd", false);
			goToFinishActivity();
		}
	}

	private void goToFinishActivity() {
		Intent intent = new Intent();
		// The caller always gets RESULT_OK here; only the flag separates a saved password from an
		// abandoned one.
		intent.putExtra("IsCashPwd", IsCashPwd);
		setResult(RESULT_OK, intent);
		finish();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

}
