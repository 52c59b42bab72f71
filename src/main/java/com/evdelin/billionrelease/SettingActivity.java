package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Settings screen linking to nickname editing, cache cleaning, scoring and logout.
 */
public class SettingActivity extends BaseActivity {

	TextView tv_cleancache;
	TextView tv_score;
	TextView tv_nickname;
	Button btn_exit;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.tv_nickname:
				goToSetNickName();
				break;
			case R.id.tv_cleancache:
				goToCleanCache();
				break;
			case R.id.tv_score:
				goToScoringSoftware();
				break;
			case R.id.btn_exit:
				goToExit();
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setView();
		setListener();

	}

	private void setView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(getString(R.string.setting));

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);

		tv_cleancache = (TextView) findViewById(R.id.tv_cleancache);
		tv_score = (TextView) findViewById(R.id.tv_score);
		btn_exit = (Button) findViewById(R.id.btn_exit);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		tv_nickname.setOnClickListener(onClickListener);
		tv_cleancache.setOnClickListener(onClickListener);
		tv_score.setOnClickListener(onClickListener);
		btn_exit.setOnClickListener(onClickListener);
	}

	// 设置昵称
	private void goToSetNickName() {
		Intent intent = new Intent(SettingActivity.this,
				ChangeInfoActivity.class);
		// The type extra tells ChangeInfoActivity to edit the nickname.
		intent.putExtra("type", ChangeInfoActivity.TYPE_NICKNAME);
		startActivity(intent);
	}

	// 退出
	private void goToExit() {
		// NEW_TASK together with CLEAR_TASK wipes the whole task, so back from LogActivity cannot
		// return here. This method only navigates and does not touch LocalData or stored
		// preferences.
		Intent intent = new Intent(SettingActivity.this, LogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	// 清理缓存
	private void goToCleanCache() {

	}

	// 给软件评分
	private void goToScoringSoftware() {

	}

}
