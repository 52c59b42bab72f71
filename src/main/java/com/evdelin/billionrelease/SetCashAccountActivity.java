/*
 * Collects withdrawal account details and sends them to the server together with a withdrawal
 * password. The fields are prefilled from a JSON AccountInfo passed in the "info" extra. tv_zfb
 * and tv_bank act as two tabs: goToZfb and goToBank set type, swap the text colors and underline
 * drawables, and show one input panel. goToSubmit checks the panel chosen by type and the
 * password, then passes every field, visible or not, with the user's id and secret key to
 * SetCashAccountRequestTask. On success the task copies the entered values into the cached
 * UserInfo, saves it as JSON under SP_LastLogin and finishes with RESULT_OK.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.AccountInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SetCashAccountActivity extends BaseActivity {

	EditText et_zfb;
	EditText et_zfbname;
	EditText et_weixin;
	EditText et_bankcardnum;
	EditText et_bankrealname;
	EditText et_cashpwd;

	TextView tv_zfb;
	TextView tv_bank;
	LinearLayout ll_zfb;
	LinearLayout ll_tx;
	LinearLayout ll_bank;
	Button btn_submit;
	Drawable d_selected;
	Drawable d_unselected;

	/**
	 * Raw JSON from the intent; it is parsed once in initData.
	 */
	String info="";
	AccountInfo accountInfo=null;
	
	
	/**
	 * 0 selects the zfb panel and 1 the bank panel. It starts at 0 and only goToZfb and goToBank
	 * change it, while the panel visibility at start comes from the layout.
	 */
	int type = 0;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.tv_zfb:
				goToZfb();
				break;
			case R.id.tv_bank:
				goToBank();
				break;
			case R.id.btn_submit:
				goToSubmit();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setcashaccount);
		initData();
		setView();
		setListener();
	}

	private void initData() {
		info=getIntent().getStringExtra("info");
		// Gson returns null for a null string, and a parse error is swallowed here. Either way
		// accountInfo stays null and setView leaves the fields blank.
		try {
			Type infoType = new TypeToken<AccountInfo>() {
			}.getType();
			accountInfo = new Gson().fromJson(info, infoType);
		} catch (Exception e) {
		}
		 
		// d_selected underlines the selected tab and d_unselected blanks the other. Both are loaded once and swapped
		// by goToZfb and goToBank.
		d_selected = getResources().getDrawable(R.drawable.line_blue_2);
		d_unselected = getResources().getDrawable(R.drawable.bg_transparent);

	}

	private void setView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("设置提现账户");
		tv_zfb = (TextView) findViewById(R.id.tv_zfb);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);

		et_zfb = (EditText) findViewById(R.id.et_zfb);
		et_zfbname = (EditText) findViewById(R.id.et_zfbname);
		et_weixin = (EditText) findViewById(R.id.et_weixin);
		et_bankcardnum = (EditText) findViewById(R.id.et_bankcardnum);
		et_bankrealname = (EditText) findViewById(R.id.et_bankrealname);
		et_cashpwd = (EditText) findViewById(R.id.et_cashpwd);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		// Prefills only the account fields; et_cashpwd is never filled, so the password must be
		// typed on every submit.
		if(accountInfo!=null){
			et_zfb.setText(accountInfo.getZhifubao());
			et_zfbname.setText(accountInfo.getZhifubaoRealName());
			et_weixin.setText(accountInfo.getWeixin());
			et_bankcardnum.setText(accountInfo.getBankCardNum());
			et_bankrealname.setText(accountInfo.getBankRealName());
		}
		
		
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		tv_zfb.setOnClickListener(onClickListener);
		tv_bank.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);
	}

	// 开通支付宝
	protected void goToZfb() {
		type = 0;
		tv_zfb.setTextColor(getResources().getColor(R.color.blue));
		tv_bank.setTextColor(getResources().getColor(R.color.txt_999));

		tv_zfb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d_selected);
		tv_bank.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d_unselected);

		ll_zfb.setVisibility(View.VISIBLE);
		ll_bank.setVisibility(View.GONE);

	}

	// 开通银行卡
	protected void goToBank() {
		type = 1;
		tv_zfb.setTextColor(getResources().getColor(R.color.txt_999));
		tv_bank.setTextColor(getResources().getColor(R.color.blue));

		tv_zfb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d_unselected);
		tv_bank.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d_selected);

		ll_zfb.setVisibility(View.GONE);
		ll_bank.setVisibility(View.VISIBLE);
	}

	// 添加账户
	protected void goToSubmit() {

		// Only fully empty fields are rejected. Any one of them is enough to pass.
		if (type == 0) {
			// For example, with only et_weixin filled, type 0 passes this check.
			if (et_zfb.getText().length() == 0
					&& et_zfbname.getText().length() == 0 && et_weixin.getText().length() == 0) {
				CustomToast.show(SetCashAccountActivity.this, "请输入支付宝或者微信账号信息！");
				return;
			}

		} else if (type == 1) {
			if (et_bankcardnum.getText().length() == 0
					&& et_bankrealname.getText().length() == 0) {
				CustomToast.show(SetCashAccountActivity.this, "请输入支付宝或者微信账号信息！");
				return;
			}
		}

		// Required on both tabs, and checked after the tab check, so a user missing both sees only
		// the tab message first.
		if (et_cashpwd.getText().length() == 0) {
			CustomToast.show(SetCashAccountActivity.this, "请输入提现密码！");
			return;
		}

		String zfbNum = et_zfb.getText().toString().trim();
		String zfbRealName = et_zfbname.getText().toString().trim();
		String weixin = et_weixin.getText().toString().trim();
		String bankAccount = et_bankcardnum.getText().toString().trim();
		String bankRealName = et_bankrealname.getText().toString().trim();
		String pwd = et_cashpwd.getText().toString().trim();

		// Concatenating with "" turns the id into the String that execute needs.
		String uid = ""
				+ LocalData.getInstance().getUserInfo()
						.getId();
		String sk = LocalData.getInstance().getUserInfo()
				.getSecretKey();

		// The order must match params[0] to params[7] in doInBackground: uid, zfb, zfb name,
		// weixin, card number, bank name, password, sk. Fields from both tabs are always sent.
		new SetCashAccountRequestTask().execute(uid, zfbNum, zfbRealName,
				weixin, bankAccount, bankRealName, pwd, sk);

	}

	/**
	 * Declared with a raw BasicData; only isRt and getMsg are read.
	 */
	class SetCashAccountRequestTask extends AsyncTask<String, Void, BasicData> {
		@Override
		protected void onPostExecute(BasicData data) {
			SetCashAccountActivity.this.getlDialog().dismiss();
			 
			CustomToast.show(SetCashAccountActivity.this, data.getMsg());
			// On failure only the message is shown and the screen stays open, so the user can edit
			// and submit again.
			if (data.isRt()) {

				CustomToast.show(SetCashAccountActivity.this, data.getMsg());
				UserInfo userInfo = LocalData.getInstance().getUserInfo();

				// The values are read again from the EditTexts when the request completes, not
				// taken from the strings that were sent.
				userInfo.setZhifubao(et_zfb.getText().toString().trim());
				userInfo.setZhifubaoRealName(et_zfbname.getText()
						.toString().trim());
				userInfo.setWeixin(et_weixin.getText().toString().trim());
				userInfo.setBankCardNum(et_bankcardnum.getText().toString()
						.trim());
				userInfo.setBankRealName(et_bankrealname.getText().toString()
						.trim());

				// These flags mark the saved record as logged in with the password remembered and
				// auto-login on.
				userInfo.setRemeberPwd(true);
				userInfo.setAutologin(true);
				userInfo.setLogin(true);

				LocalData.getInstance().setUserInfo(userInfo);
				// This is the same store and key that SettingActivity.goToExit writes, so this
				// record replaces whatever was stored there.
				PreferencesUtils.setStringPreferences(
						"SP", "SP_LastLogin", (new Gson())
								.toJson(userInfo));

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SetCashAccountActivity.this.getlDialog().show();
		}

		@Override
		protected BasicData doInBackground(String... params) {
			// Runs off the main thread; the response object goes to onPostExecute unchanged.
			return HttpDataUtils.SetCashAccount(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7]);
		}
	}

}
