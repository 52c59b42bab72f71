/*
 * Shows one order's details and lets the user act on it by order state. The order is loaded in the
 * background from the "orderId" and optional "supplierid" extras, and the result is stored in
 * orderInfo. That result fills an expandable list with every group expanded and shows the action
 * buttons that fit its state. Cancel, confirm-effect and confirm-pay each ask for confirmation and
 * then send a state update. The update covers the order id plus the "|"-joined ids of all its
 * sub-orders, and the screen closes when the server reports success. The design button instead
 * sends typed feedback for the first sub-order.
 */
package com.evdelin.billionrelease;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.PayOrderDetailAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;

import java.util.ArrayList;

/** 订单详情 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * First entry of the detail response; null until the load task succeeds, and the dialog
	 * callbacks read it only when confirmed.
	 */
	OrderInfo orderInfo;
	int orderId = 0;
	/**
	 * 0, which is also the default when the extra is absent, is sent to the server as an empty
	 * string rather than "0".
	 */
	int supplierid = 0;
	int type = 0;

	ExpandableListView elv_info;
	PayOrderDetailAdapter payOrderDetailAdapter;

	/**
	 * Visibility starts from the layout; setActionBtn only ever sets these to VISIBLE and never
	 * hides them.
	 */
	TextView tv_cancel, tv_toDesgin, tv_confirmEffect, tv_confirmPay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);

		initData();
		setView();
		setListener();
		// Runs last because doInBackground reads the ids set by initData and onPostExecute uses
		// the adapter and buttons found in setView.
		new PayOrderDetailRequestTask().execute();
	}

	private void initData() {
		orderId = getIntent().getIntExtra("orderId", 0);
		supplierid = getIntent().getIntExtra("supplierid", 0);
	}

	private void setView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("订单详情");
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		elv_info = (ExpandableListView) findViewById(R.id.elv_info);
		payOrderDetailAdapter = new PayOrderDetailAdapter(this, elv_info);
		elv_info.setAdapter(payOrderDetailAdapter);

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_toDesgin = (TextView) findViewById(R.id.tv_toDesgin);
		tv_confirmEffect = (TextView) findViewById(R.id.tv_confirmEffect);
		tv_confirmPay = (TextView) findViewById(R.id.tv_confirmPay);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);

		tv_cancel.setOnClickListener(onClickListener);
		tv_toDesgin.setOnClickListener(onClickListener);
		tv_confirmEffect.setOnClickListener(onClickListener);
		tv_confirmPay.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.tv_cancel:
				goToCancel();
				break;
			case R.id.tv_toDesgin:
				goToDesgin();
				break;
			case R.id.tv_confirmEffect:
				goToConfirmEffect();
				break;
			case R.id.tv_confirmPay:
				goToConfirmPay();
				break;

			default:
				break;
			}
		}
	};

	private void goToCancel() {
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("请确认是否取消订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Builds pfsids in list order, so sub-orders 3 and 7 give "3|7". id is the parent
				// order id each time, and state "8" is the value sent.
				String id = "" + orderInfo.getId(), pfsids = "", state = "8";
				// An empty sub-order list sends pfsids as "".
				for (PayOrderForSupplierInfo pofs : orderInfo.getPayorderforsupplierlst()) {
					id = "" + orderInfo.getId();
					pfsids = pfsids.equals("") ? "" + pofs.getId() : pfsids + "|" + pofs.getId();
				}
				new UpdatePayOrderStateRequestTask().execute(id, pfsids, state);
			}

		}).setNegativeButton("取消", null).show();

	}

	private void goToDesgin() {
		// Both checks come before get(0), covering a load that has not finished or failed and an
		// order with no sub-orders.
		if (orderInfo == null || orderInfo.getPayorderforsupplierlst().size() == 0) {
			CustomToast.show(this, "订单数据为空！");
			return;
		}
		// Only the first sub-order's design URLs decide whether feedback is allowed.
		if (orderInfo.getPayorderforsupplierlst().get(0).getDesginUrl().size() == 0) {
			CustomToast.show(this, "设计稿还未上传！");
			return;
		}
		// Each dialog gets a new, empty EditText: a view that already has a parent cannot be shown again.
		et = new EditText(this);
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("请输入反馈内容").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The first sub-order, whose drafts were checked above, gets the feedback.
				String id = "" + orderInfo.getPayorderforsupplierlst().get(0).getId();
				// Trimmed text is sent as is; an empty entry is not rejected here.
				String content = et.getText().toString().trim();
				new OrderChangeDesginRequestTask().execute(id, content);
			}

		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Holds the latest dialog's input so the positive-button callback can read it after the
	 * builder returns.
	 */
	EditText et;

	private void goToConfirmEffect() {
		if (orderInfo == null || orderInfo.getPayorderforsupplierlst().size() == 0) {
			CustomToast.show(this, "订单数据为空！");
			return;
		}
		if (orderInfo.getPayorderforsupplierlst().get(0).getDesginUrl().size() == 0) {
			CustomToast.show(this, "设计稿还未上传，无法确认效果！");
			return;
		}
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("请确认是否同意该设计稿效果？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// id starts empty and is set only inside the loop; the guards above ensure at
				// least one pass. State "18" is the value sent.
				String id = "", pfsids = "", state = "18";
				for (PayOrderForSupplierInfo pofs : orderInfo.getPayorderforsupplierlst()) {
					id = "" + orderInfo.getId();
					pfsids = pfsids.equals("") ? "" + pofs.getId() : pfsids + "|" + pofs.getId();
				}
				new UpdatePayOrderStateRequestTask().execute(id, pfsids, state);
			}

		}).setNegativeButton("取消", null).show();
	}

	private void goToConfirmPay() {
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("请是否确认订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Same id and pfsids pairing as cancel, with state "9".
				String id = "", pfsids = "", state = "9";
				for (PayOrderForSupplierInfo pofs : orderInfo.getPayorderforsupplierlst()) {
					id = "" + orderInfo.getId();
					pfsids = pfsids.equals("") ? "" + pofs.getId() : pfsids + "|" + pofs.getId();
				}
				new UpdatePayOrderStateRequestTask().execute(id, pfsids, state);
			}

		}).setNegativeButton("取消", null).show();

	}

	/**
	 * With no sub-orders the adapter is left untouched, while setActionBtn still runs afterwards.
	 */
	private void initExpandableListViewData() {
		if (orderInfo != null && orderInfo.getPayorderforsupplierlst() != null
				&& orderInfo.getPayorderforsupplierlst().size() > 0) {
			payOrderDetailAdapter.setData(orderInfo);
			// Runs after setData so getGroupCount reflects the new order.
			for (int i = 0; i < payOrderDetailAdapter.getGroupCount(); i++) {
				elv_info.expandGroup(i);
			}

			// groups stay expanded: swallow group clicks
			elv_info.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});
		}

	}

	/**
	 * Cancel appears for states 1, 4, 5, 6, 17, 18 and 19. State 6 adds confirm-effect, 17 adds
	 * design feedback and 19 adds confirm-pay; 7 to 12 and any other value show nothing. For
	 * example, state 6 shows cancel and confirm-effect.
	 */
	private void setActionBtn() {
		switch (orderInfo.getState()) {
		case 1:
			tv_cancel.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_cancel.setVisibility(View.VISIBLE);
			break;
		case 5:
			tv_cancel.setVisibility(View.VISIBLE);
			break;
		case 6:
			tv_cancel.setVisibility(View.VISIBLE);
			tv_confirmEffect.setVisibility(View.VISIBLE);
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			break;

		case 17:
			tv_cancel.setVisibility(View.VISIBLE);
			tv_toDesgin.setVisibility(View.VISIBLE);
			break;
		case 18:
			tv_cancel.setVisibility(View.VISIBLE);
			break;
		case 19:
			tv_confirmPay.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	class PayOrderDetailRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<OrderInfo>>> {
		@Override
		protected void onPostExecute(BasicData<ArrayList<OrderInfo>> result) {
			// Dismissed before any branch, pairing with the show in onPreExecute on every outcome.
			getlDialog().dismiss();
			// An empty list counts as no data even if rt is true; isRt is checked only when at
			// least one order came back, and on false the server message is shown.
			if (result == null || result.getData() == null || result.getData().size() == 0) {
				CustomToast.show(OrderDetailActivity.this, getString(R.string.hint_NoData));
			} else {
				if (result.isRt()) {
					orderInfo = result.getData().get(0);
					initExpandableListViewData();
					setActionBtn();
				} else {
					CustomToast.show(OrderDetailActivity.this, result.getMsg());
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected BasicData<ArrayList<OrderInfo>> doInBackground(String... arg0) {
			// The user id comes from LocalData on the background thread; orderId goes as a decimal
			// string.
			String userid = "" + LocalData.getInstance().getUserInfo().getId();
			String supplierid = OrderDetailActivity.this.supplierid == 0 ? ""
					: "" + OrderDetailActivity.this.supplierid;
			return HttpDataUtils.PayOrderDetail(userid, "" + orderId, supplierid);
		}
	}

	class OrderChangeDesginRequestTask extends AsyncTask<String, Void, BasicData> {
		String oid = "", content = "";

		@Override
		protected void onPostExecute(BasicData result) {
			// The server message is shown whether or not the call succeeded, and the screen stays
			// open either way.
			if (result == null) {
				CustomToast.show(OrderDetailActivity.this, getString(R.string.hint_NoData));
			} else {
				CustomToast.show(OrderDetailActivity.this, result.getMsg());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BasicData doInBackground(String... arg0) {
			oid = arg0[0];
			content = arg0[1];
			return HttpDataUtils.OrderChangeDesgin("" + LocalData.getInstance().getUserInfo().getId(), oid, content);
		}
	}

	class UpdatePayOrderStateRequestTask extends AsyncTask<String, Void, BasicData> {
		String id = "", pfsids = "", state = "";

		@Override
		protected void onPostExecute(BasicData result) {
			if (result == null) {
				CustomToast.show(OrderDetailActivity.this, getString(R.string.hint_NoData));
			} else {
				CustomToast.show(OrderDetailActivity.this, result.getMsg());
				// Success closes the screen rather than reloading the details.
				if (result.isRt()) {
					finish();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BasicData doInBackground(String... arg0) {
			id = arg0[0];
			pfsids = arg0[1];
			state = arg0[2];
			return HttpDataUtils.UpdatePayOrderState("" + LocalData.getInstance().getUserInfo().getId(), id, pfsids,
					state);
		}
	}
}
