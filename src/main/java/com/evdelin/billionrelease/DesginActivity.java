/*
 * Shows either the design images or the feedback images of one payment order, which arrives as
 * JSON in the Intent, and lets the user ask for a redesign or confirm the design. onCreate calls
 * initData, setView, setListener and setListView in that order. initData fills
 * payOrderForSupplierInfo, type and state; setView uses them to choose the visible grid and
 * whether the action bar shows, and setListView fills the grids. Both buttons open dialogs that
 * start background tasks calling HttpDataUtils, and a successful redesign request broadcasts a
 * refresh and closes the screen.
 */
package com.evdelin.billionrelease;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.DesginAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//查看设计稿
public class DesginActivity extends BaseActivity {

	TextView tvDesgin; // 设计稿信息标题
	GridView gv1; // 设计稿信息的九宫格布局

	TextView tvReply; // 反馈信息标题
	GridView gv2; // 反馈信息的九宫格布局

	/**
	 * Holds the redesign and confirm buttons; setView makes it visible only when state equals 6.
	 */
	LinearLayout ll_action;
	TextView tv_toDesgin;
	TextView tv_confirmEffect;

	DesginAdapter desginAdapter;
	DesginAdapter replyAdapter;

	/**
	 * Parsed from the "info" extra and left null when parsing fails, so setListView and both
	 * button handlers check it for null first.
	 */
	PayOrderForSupplierInfo payOrderForSupplierInfo;

	/**
	 * Only 0 and 1 change the layout; any other value leaves the title as "查看设计稿" and both grids
	 * as the layout declares them.
	 */
	int type = 0; // 设计稿类型（0：设计稿，1：反馈信息）
	String info = ""; // 支付单信息，json格式

	/**
	 * Starts from the "state" extra and is overwritten by the parsed order's state when parsing
	 * succeeds.
	 */
	int state = 0; // 订单状态
	EditText et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desgin);

		initData(); // 初始化
		setView(); // 设置视图
		setListener(); // 设置监听器
		setListView();
	}

	// 初始化
	private void initData() {
		type = getIntent().getIntExtra("type", 0);
		state = getIntent().getIntExtra("state", 0);
		info = getIntent().getStringExtra("info");

		// Gson returns null for a null string, so the getState call then throws and the catch
		// leaves the order null and state as read from the Intent; malformed JSON is caught the
		// same way. The local Type variable only shadows the int field inside this block, so the
		// field keeps the Intent value.
		try {
			// JSON字符串反序列化为对象
			Type type = new TypeToken<PayOrderForSupplierInfo>() {
			}.getType();
			payOrderForSupplierInfo = new Gson().fromJson(info, type);

			state = payOrderForSupplierInfo.getState();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 设置视图
	private void setView() {

		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);

		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("查看设计稿");

		tvDesgin = (TextView) findViewById(R.id.tvDesgin);
		gv1 = (GridView) findViewById(R.id.gv1);
		gv1.setSelector(getResources().getDrawable(R.drawable.bg_transparent));

		tvReply = (TextView) findViewById(R.id.tvReply);
		gv2 = (GridView) findViewById(R.id.gv2);
		gv2.setSelector(getResources().getDrawable(R.drawable.bg_transparent));

		ll_action = (LinearLayout) findViewById(R.id.ll_action);
		tv_toDesgin = (TextView) findViewById(R.id.tv_toDesgin);
		tv_confirmEffect = (TextView) findViewById(R.id.tv_confirmEffect);

		// Both section titles stay hidden for every type; only the title bar text and the visible
		// grid depend on type.
		tvDesgin.setVisibility(View.GONE);
		tvReply.setVisibility(View.GONE);

		if (type == 0) {
			titlebar_name.setText("查看设计稿");
			gv1.setVisibility(View.VISIBLE);
			gv2.setVisibility(View.GONE);
		} else if (type == 1) {
			titlebar_name.setText("查看反馈信息");
			gv1.setVisibility(View.GONE);
			gv2.setVisibility(View.VISIBLE);
		}

		ll_action.setVisibility(View.GONE);
		// For any state other than 6 both action buttons stay hidden, so goToDesgin and
		// goToConfirmEffect cannot be reached.
		if (state == 6) {
			ll_action.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 设置监听器
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the back arrow and both action buttons, told apart by view id.
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;

			case R.id.tv_toDesgin: // 重新设计
				goToDesgin();
				break;
			case R.id.tv_confirmEffect: // 确认生产效果
				goToConfirmEffect();
				break;

			}
		}
	};

	/**
	 * Must run after setView, because it uses the views that setView looks up.
	 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);

		tv_toDesgin.setOnClickListener(onClickListener);
		tv_confirmEffect.setOnClickListener(onClickListener);
	}

	// 设置图片边的对象的listview
	public void setListView() {
		// A grid gets an adapter only when its URL list has at least one entry; an empty list
		// leaves that grid with no adapter, so nothing is shown in it.
		if (payOrderForSupplierInfo != null) { // 有数据时才显示
			if (payOrderForSupplierInfo.getDesginUrl().size() != 0) {
				desginAdapter = new DesginAdapter(this, payOrderForSupplierInfo.getDesginUrl());
				gv1.setAdapter(desginAdapter);
			}

			if (payOrderForSupplierInfo.getReplyUrl().size() != 0) {
				replyAdapter = new DesginAdapter(this, payOrderForSupplierInfo.getReplyUrl());
				gv2.setAdapter(replyAdapter);
			}
		}

	}

	// 重新设计
	private void goToDesgin() {
		// A redesign needs an existing design, so without design URLs the dialog never opens.
		if (payOrderForSupplierInfo == null) {
			CustomToast.show(DesginActivity.this, "订单数据为空！");
			return;
		}
		if (payOrderForSupplierInfo.getDesginUrl().size() == 0) {
			CustomToast.show(DesginActivity.this, "设计稿还未上传！");
			return;
		}

		// Each dialog gets a new, empty EditText: a view that already has a parent cannot be shown again.
		et = new EditText(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(DesginActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请输入反馈内容").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The payment record's getId(), not getOrderId(), is passed as the first
						// task parameter; the feedback text may be empty after trimming, since
						// nothing here checks it.
						String orderId = "" + payOrderForSupplierInfo.getId();
						String content = et.getText().toString().trim();
						new OrderChangeDesginRequestTask().execute(orderId, content);
					}
				}).setNegativeButton("取消", null).show();
	}

	// 确认生产效果
	private void goToConfirmEffect() {
		if (payOrderForSupplierInfo == null) {
			CustomToast.show(DesginActivity.this, "订单数据为空！");
			return;
		}
		if (payOrderForSupplierInfo.getDesginUrl().size() == 0) {
			CustomToast.show(DesginActivity.this, "设计稿还未上传，无法确认效果！");
			return;
		}
		// When the order carries design content, confirmation also requires reply images; with
		// empty content, design images alone are enough.
		if (!payOrderForSupplierInfo.getDesignContent().equals("")) { // 有反馈信息时
			if (payOrderForSupplierInfo.getReplyUrl().size() == 0) {
				CustomToast.show(DesginActivity.this, "反馈的设计稿还未上传，无法确认效果！");
				return;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(DesginActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请确认是否同意该设计稿效果？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the order id, the payment record id and the fixed state string "18", in
				// that order, to UpdatePayOrderStateRequestTask.
				String orderId = "" + payOrderForSupplierInfo.getOrderId();
				String id = "" + payOrderForSupplierInfo.getId();
				String state = "18";
				new UpdatePayOrderStateRequestTask().execute(orderId, id, state);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Its only caller is the redesign task, and only after a successful response.
	 */
	public void sendBoardCast() {
		Intent intent = new Intent("BOARDCAST_REFRESH");
		intent.putExtra("type", "BOARDCAST_REFRESH_ORDER");
		intent.putExtra("ordertype", 5);
		sendBroadcast(intent);
	}

	// 修改订单的设计稿状态
	// param1 订单id
	// param2 反馈内容
	class OrderChangeDesginRequestTask extends AsyncTask<String, Void, BasicData> {

		String oid = "";
		String content = "";

		@Override
		protected BasicData doInBackground(String... params) {
			oid = params[0];
			content = params[1];
			// Runs off the main thread and sends the current user's id from LocalData as a string,
			// together with the record id and the content.
			return HttpDataUtils.OrderChangeDesgin(LocalData.getInstance().getUserInfo().getId() + "", oid, content);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(BasicData result) {
			getlDialog().dismiss();
			// A null result shows the no-data hint; otherwise the server message is shown, and
			// only when isRt() is true does the screen broadcast a refresh and close.
			if (result == null) {
				CustomToast.show(DesginActivity.this, getString(R.string.hint_NoData));
			} else {
				CustomToast.show(DesginActivity.this, result.getMsg());
				if (result.isRt()) {
					sendBoardCast();

					finish();
				}

			}
		}
	}

	// 更新支付单状态
	class UpdatePayOrderStateRequestTask extends AsyncTask<String, Void, BasicData> {

		String id = ""; /* 订单id */
		String pfsids = ""; /* 支付单ids */
		String state = ""; /* 状态 */

		@Override
		protected BasicData doInBackground(String... params) {
			// The parameters come in the order goToConfirmEffect passes them, so pfsids receives
			// the single payment record id.
			id = params[0];
			pfsids = params[1];
			state = params[2];
			return HttpDataUtils.UpdatePayOrderState(LocalData.getInstance().getUserInfo().getId() + "", id, pfsids, state);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BasicData result) {
			// Only a toast follows: this task shows no loading dialog, sends no broadcast and does
			// not finish, so the screen stays open.
			if (result == null) {
				CustomToast.show(DesginActivity.this, getString(R.string.hint_NoData));
			} else {
				CustomToast.show(DesginActivity.this, result.getMsg());
			}
		}

	}

}
