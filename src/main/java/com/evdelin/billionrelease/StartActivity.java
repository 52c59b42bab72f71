/*
 * Splash screen that waits for one timer tick, then runs a background task that logs in again with
 * stored credentials and compares the server's Android version code with the installed one. The
 * timer thread cannot start the task itself, so it posts to a Handler on the main thread, and
 * isStart lets only the first tick through. When the task finishes, a no-network dialog, an update
 * dialog, or a move to the guide or main screen follows, in that order of precedence. Dialogs are
 * built by id in onCreateDialog.
 */
package com.evdelin.billionrelease;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.HttpUtils;
import com.evdelin.billionrelease.util.InstallUtils;
import com.evdelin.billionrelease.util.NetUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {
	String TAG = "StartActivity";

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int DIALOG_NONETWORK = 0;
	private final int DIALOG_VERSIONUPDATE = 1;
	private final Timer timer = new Timer();
	private TimerTask task;
	/**
	 * Read and cleared only in handleMessage, which runs on the main thread.
	 */
	boolean isStart = true;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, so it only posts a message and leaves the work to the
				// handler.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// Ticks every 100 ms after a 100 ms delay until the splash is destroyed; isStart makes every
		// tick after the first a no-op.
		timer.schedule(task, 100, 100);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ticks end with the splash.
		timer.cancel();
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// only the first timer tick starts the request
			if (isStart) {
				isStart = false;
				new StartRequestTask().execute();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * When the guide flag is missing, it defaults to false and the guide opens. The splash
	 * finishes on both paths, so back does not return to it.
	 */
	public void gotoHomeActivity() {
		if (!PreferencesUtils.getBooleanPreferences("SP","SP_IsGuide", false)){
			Intent i = new Intent();
			i.setClass(this, GuideActivity.class);
			startActivity(i);
			finish();
		}else{
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_NONETWORK:
			// Both buttons use networkListener, so either one opens wireless settings.
			return new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.hint_Msg).setMessage(
							R.string.hint_isSetNetwork).setPositiveButton(
							R.string.ok, networkListener).setNegativeButton(
							R.string.cancel, networkListener).create();
		case DIALOG_VERSIONUPDATE:
			// OK opens the download address; cancel closes the app's splash.
			return new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.hint_Msg)
					.setMessage(getString(R.string.hint_VersionUpdate))
					.setPositiveButton(R.string.ok, gotoUpdateListener)
					.setNegativeButton(R.string.cancel, gotoFinishListener)
					.create();
		default:
			return super.onCreateDialog(id);
		}

	}

	DialogInterface.OnClickListener networkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	};

	DialogInterface.OnClickListener gotoHomeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			gotoHomeActivity();
		}
	};

	DialogInterface.OnClickListener gotoUpdateListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The splash is not finished here, so it stays beneath whatever app handles the
			// address.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.getDownloadUrl()));
			startActivity(intent);
		}
	};

	DialogInterface.OnClickListener gotoFinishListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	
	/**
	 * Downloads the APK with InstallUtils and installs it from the path given on completion.
	 * Download progress and failures are only logged; the install result is shown as a toast.
	 */
	public void goToDownload() {
		InstallUtils utils = new InstallUtils(this, ApiConfig.getDownloadUrl(), "test",
		    new InstallUtils.DownloadCallBack() {
		        @Override
		        public void onStart() {
		            Log.i(TAG, "InstallUtils---onStart");
		        }
		
		        @Override
		        public void onComplete(String path) {
		            Log.i(TAG, "InstallUtils---onComplete:" + path);
		            InstallUtils.installAPK(StartActivity.this, path, new InstallUtils.InstallCallBack() {
		
		                @Override
		                public void onSuccess() {
		                    Log.i(TAG, "InstallUtils----installAPK:---onSuccess--");
		                    Toast.makeText(StartActivity.this, "正在安装程序", Toast.LENGTH_SHORT).show();
		                }
		
		                @Override
		                public void onFail(Exception e) {
		                    Log.i(TAG, "InstallUtils----installAPK:---fail--" + e.getMessage().toString());
		                    Toast.makeText(StartActivity.this, "安装失败:" + e.toString(), Toast.LENGTH_SHORT).show();
		                }
		            });
		
		            Log.i(TAG, "InstallUtils----下载成功");
		        }
		
		        @Override
		        public void onLoading(long total, long current) {
		            Log.i(TAG, "InstallUtils----onLoading:-----total:" + total + ",current:" + current);
		
		        }
		
		        @Override
		        public void onFail(Exception e) {
		            Log.i(TAG, "InstallUtils---onFail:" + e.getMessage());
		        }
		    });
		
		utils.downloadAPK();
	}
	
	/**
	 * doInBackground reports whether a newer version exists; onPostExecute decides where to go
	 * next.
	 */
	public class StartRequestTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPostExecute(Boolean hasNewVersion) {
			// The network check comes before the version result, so with no network the update
			// dialog never appears.
			if (!NetUtils.isNetworkAvailable()) {
				showDialog(DIALOG_NONETWORK);
			} else if (hasNewVersion) {
				showDialog(DIALOG_VERSIONUPDATE);
			} else {
				gotoHomeActivity();
			}
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// re-login with the stored credentials
			if (LocalData.getInstance().getUserInfo()!=null&&LocalData.getInstance().getUserInfo().getTel()!=null&&
					!LocalData.getInstance().getUserInfo().getTel().equals("")){
				BasicData<UserInfo> rt=new BasicData<UserInfo>();
				// An empty stored password falls back to the stored login sign as the second
				// credential.
				if(!LocalData.getInstance().getUserInfo().getPwd().equals("")){
					rt=HttpDataUtils.Login(LocalData.getInstance().getUserInfo().getTel(),
							LocalData.getInstance().getUserInfo().getPwd());
				}else{
					rt=HttpDataUtils.Login(LocalData.getInstance().getUserInfo().getTel(),
							LocalData.getInstance().getUserInfo().getLoginSign());
				}
				// On failure, the stored user is left unchanged. On success, the server's user is
				// kept with the local password and city and province names, marked logged in, and
				// saved as JSON under SP_LastLogin.
				if(rt.isRt()){
					UserInfo userInfo=rt.getData();
					userInfo.setPwd(LocalData.getInstance().getUserInfo().getPwd());
					userInfo.setPName(LocalData.getInstance().getUserInfo().getPName());
					userInfo.setCName(LocalData.getInstance().getUserInfo().getCName());
					userInfo.setRemeberPwd(true);
					userInfo.setAutologin(true);
					userInfo.setLogin(true);
					LocalData.getInstance().setUserInfo(userInfo);
					PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(userInfo));
				}
			}
			
			// compare the server's version code with the installed one
			try {
				// Lines are joined without separators, which a single JSON body can tolerate.
				InputStream inputStream = HttpUtils.readXMLDataFromInternet(ApiConfig.getApiIndexUrl("GetAndroidVersion"));
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					buffer.append(line);
				}
				String json = buffer.toString();
				BasicData<String> data = new BasicData<String>();
				Type type = new TypeToken<BasicData<String>>() {}.getType();
				data = new Gson().fromJson(json, type);
				if (data!=null&&data.isRt()) {
					// The data string must be an integer: server "12" against an installed 11
					// returns true. Text that is not a number throws and ends in false.
					int newVersionCode = Integer.valueOf(data.getData());
					PackageManager pm = getPackageManager();
					PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
					int currentVersionCode = pi.versionCode;
					if (newVersionCode > currentVersionCode) {
						return true;
					}
				}
			} catch (Exception e) {
				// Any network, parse or package failure ends in false, so the user goes on to the
				// home screens.
				e.printStackTrace();
			}
			return false;
		}
	}
}
