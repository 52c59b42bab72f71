/*
 * Edits the signed-in user's display name. The intent's "type" extra picks the mode, and
 * TYPE_NICKNAME (also the default) pre-fills the field from LocalData's UserInfo. Submit sends the
 * trimmed text through ChangeShowNameRequestTask. On success, the same UserInfo is updated, marked
 * as logged in, put back into LocalData and saved as JSON under "SP_LastLogin", then the screen
 * closes.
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
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

/**
 * 设置，修改账户信息<br>
 * 修改昵称<br>
 * 
 *
 */
public class ChangeInfoActivity extends BaseActivity {
	EditText edit_content;
	ImageView iv_del;
	Button btn_submit;

	public static int TYPE_NICKNAME = 0;

	/**
	 * Any value other than TYPE_NICKNAME keeps the nickname title set in setView but leaves the
	 * field empty.
	 */
	int type = TYPE_NICKNAME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changinfo);
		initData();
		setView();
		setListener();
	}


	/**
	 * 获取传递过来的数据
	 */
	private void initData() {
		// Falls back to TYPE_NICKNAME when the intent carries no "type" extra.
		type = getIntent().getIntExtra("type", TYPE_NICKNAME);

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

		titlebar_name.setText(getString(R.string.modifynickname));

		edit_content = (EditText) findViewById(R.id.edit_content);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		if (type == TYPE_NICKNAME) {
			titlebar_name.setText(getString(R.string.modifynickname));
			edit_content.setText(LocalData.getInstance().getUserInfo().getShowName());
		}
	}

	/**
	 * 设置控件监听器
	 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		iv_del.setOnClickListener(onClickListener);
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
				case R.id.iv_del:
					// Clears the field and puts the cursor at position 0, which is the only valid
					// position in empty text.
					edit_content.setText("");
					edit_content.setSelection(0);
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

		// Emptiness is checked before trimming, so a name made only of spaces passes and "" is
		// sent.
		if (edit_content.getText().length() == 0) {
			CustomToast.show(ChangeInfoActivity.this, getString(R.string.hint_Nickname_cannotnull));
			return;
		}
		new ChangeShowNameRequestTask().execute(edit_content.getText().toString().trim());

	}
	/**
	 * 更换用户昵称请求
	 */
	class ChangeShowNameRequestTask extends AsyncTask<String, Void, BasicData> {
		/**
		 * Holds the name sent in the background so onPostExecute can write that same value into
		 * UserInfo.
		 */
		String name = "";
		@Override
		protected BasicData doInBackground(String... params) {
			name = params[0];
			return HttpDataUtils.ChangeShowName(LocalData.getInstance().getUserInfo().getId() + "", name);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(BasicData result) {
			getlDialog().dismiss();
			CustomToast.show(ChangeInfoActivity.this, result.getMsg());
			if (result.isRt()) {
				CustomToast.show(ChangeInfoActivity.this, result.getMsg());
				// This is the object LocalData already holds, so the edits apply in place;
				// setUserInfo stores the same instance again.
				UserInfo userInfo = LocalData.getInstance().getUserInfo();
				userInfo.setShowName(name);
				userInfo.setRemeberPwd(true);
				userInfo.setAutologin(true);
				userInfo.setLogin(true);
				LocalData.getInstance().setUserInfo(userInfo);

				// The whole UserInfo, including the login flags just set, replaces the previously
				// saved JSON.
				PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", (new Gson()).toJson(userInfo));
				finish();
			}
		}
	}

}
