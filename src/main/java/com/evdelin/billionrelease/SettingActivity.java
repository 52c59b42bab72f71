/*
 * A settings screen that routes four actions through one click listener: editing the nickname in
 * ChangeInfoActivity, emptying the app's cache directory, opening the app's store page, and
 * logging out. Logging out rewrites the stored user record under SP_LastLogin and restarts at
 * LogActivity in a fresh task.
 */
package com.evdelin.billionrelease;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

import java.io.File;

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
		// The type extra tells ChangeInfoActivity which field it edits.
		intent.putExtra("type", ChangeInfoActivity.TYPE_NICKNAME);
		startActivity(intent);
	}

	// 退出
	private void goToExit() {
		// The user is logged out here and, with no password or login sign stored, on the next
		// start too; SP_LastLogin keeps the tel for the login screen.
		UserInfo userInfo = LocalData.getInstance().getUserInfo();
		userInfo.setLogin(false);
		userInfo.setPwd("");
		userInfo.setLoginSign("");
		// The password and login sign are cleared before saving, so the stored JSON holds neither.
		PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(userInfo));
		// NEW_TASK together with CLEAR_TASK wipes the whole task, so back from LogActivity cannot
		// return here.
		Intent intent = new Intent(SettingActivity.this, LogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	// 清理缓存
	private void goToCleanCache() {
		// Glide keeps its pictures in the cache directory.
		deleteFiles(getCacheDir());
		CustomToast.show(this, "缓存已清理");
	}

	private void deleteFiles(File dir) {
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			// Children go first because File.delete fails on a non-empty directory. The cache
			// directory itself is kept, and delete results are ignored, so the toast shows even if
			// some files remain.
			deleteFiles(file);
			file.delete();
		}
	}

	// 给软件评分
	private void goToScoringSoftware() {
		// The market scheme needs an installed store app. If none handles it, startActivity throws
		// ActivityNotFoundException, which is caught below.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			CustomToast.show(this, "未找到应用市场");
		}
	}

}
