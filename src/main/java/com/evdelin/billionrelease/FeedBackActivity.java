/*
 * Collects a feedback text and submits it, together with the logged-in user's phone number,
 * through HttpDataUtils.SubmitFeedback on a background task. onCreate finds the views and wires
 * one click listener to the back arrow and the submit button. Submit checks the text and starts
 * FeedbackRequestTask, which shows the loading dialog while it runs. Half a second after the task
 * finishes, a failure or success toast appears, and on success the screen closes.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;

public class FeedBackActivity extends BaseActivity {

	EditText edit_content;
	Button btn_submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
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
		titlebar_name.setText(getString(R.string.feedback));

		edit_content = (EditText) findViewById(R.id.edit_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);

	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);

		btn_submit.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				FeedBackActivity.this.finish();
				break;

			case R.id.btn_submit:
				goToSubmit();
				break;
			default:
				break;
			}
		}
	};

	protected void goToSubmit() {
		// The emptiness check is on the trimmed text, so input of only spaces is refused too.
		if (edit_content.getText().toString().trim().length() == 0) {
			CustomToast.show(FeedBackActivity.this, getString(R.string.hint_Feedback_NotNull));
		} else {
			String content = edit_content.getText().toString().trim();
			new FeedbackRequestTask().execute(content);
		}
	}

	class FeedbackRequestTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String content = params[0];
			// The phone number from LocalData's user info identifies the sender, and the boolean
			// returned by the call becomes the task result.
			return HttpDataUtils.SubmitFeedback(LocalData.getInstance().getUserInfo().getTel(), content);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			getlDialog().dismiss();
			// Both outcomes wait 500 ms on a Handler created in onPostExecute, which runs on the
			// main thread. On success, finish runs inside the same delayed Runnable, so the screen
			// closes right after the toast is shown.
			if (!result) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						CustomToast.show(FeedBackActivity.this, getString(R.string.hint_SubmitFail));
					}
				}, 500);
			} else {
				// 网络数据同步成功
				new Handler().postDelayed(new Runnable() {
					public void run() {
						CustomToast.show(FeedBackActivity.this, getString(R.string.hint_SubmitSuccess));
						finish();
					}
				}, 500);
			}

		}

	}

}
