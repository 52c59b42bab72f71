/*
 * Shows the screen after a payment and offers follow-ups based on its intent extras. When
 * isPayProof is true, it instead shows a waiting-for-review message and hides both buttons. The
 * detail button opens OrderDetailActivity with only orderId. The upload button forwards orderId,
 * porderids, supplierid and content to UploadResActivity. Both buttons finish this screen, so back
 * does not return here.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PayFinishActivity extends BaseActivity {

	int orderId = 0;
	int supplierid = 0;
	/**
	 * getStringExtra gives null for a missing extra, so these can be null; they are only passed
	 * on.
	 */
	String porderids = "", content = "";
	boolean isPayProof = false;

	TextView tv_title, tv_hint, tv_detail;
	Button btn_info, btn_upload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payfinish);

		initData();
		setView();
		setListener();
	}

	private void initData() {
		orderId = getIntent().getIntExtra("orderId", 0);
		porderids = getIntent().getStringExtra("porderids");
		supplierid = getIntent().getIntExtra("supplierid", 0);
		content = getIntent().getStringExtra("content");
		isPayProof = getIntent().getBooleanExtra("isPayProof", false);
	}

	private void setView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("支付完成");
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		btn_info = (Button) findViewById(R.id.btn_info);
		btn_upload = (Button) findViewById(R.id.btn_upload);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_detail = (TextView) findViewById(R.id.tv_detail);

		// Without isPayProof the layout's own texts and both buttons stay as designed.
		if (isPayProof) {
			tv_title.setText("上传成功，等待审核");
			tv_hint.setText("提示信息");
			tv_detail.setText("请耐心等待系统管理员审核您的支付凭证，如有疑问，您可以拨打电话：010-12345678联系我们");
			btn_info.setVisibility(View.GONE);
			btn_upload.setVisibility(View.GONE);
		}

	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);

		btn_info.setOnClickListener(onClickListener);
		btn_upload.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.btn_info:
				goToDetail();
				break;
			case R.id.btn_upload:
				goToUpload();
				break;

			default:
				break;
			}
		}
	};

	protected void goToDetail() {
		Intent intent = new Intent(PayFinishActivity.this, OrderDetailActivity.class);
		// supplierid is not forwarded, so the detail screen loads with its default 0, sent as an
		// empty string.
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		// Finishing after the start removes this screen from the back stack.
		finish();
	}

	protected void goToUpload() {
		Intent intent = new Intent(PayFinishActivity.this, UploadResActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("porderids", porderids);
		intent.putExtra("supplierid", supplierid);
		intent.putExtra("content", content);
		startActivity(intent);
		finish();
	}
}
