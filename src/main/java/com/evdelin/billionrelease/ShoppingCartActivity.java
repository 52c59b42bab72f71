/*
 * Shows the logged-in user's cart as suppliers, each with its billboard entries, in an expandable
 * list, and lets the user delete the selected entries. UserCartBillbordBySupplierRequestTask
 * fetches the cart using the city and province names read once in initData, fills the shared
 * supplierInfos list, and hands it to initExpandableListViewData, which feeds ShoppingCarAdapter
 * and switches between the list and the empty placeholder. The adapter holds the selection state
 * and calls back onDelete; initDelete builds the list of entries to keep, and the confirm dialog
 * turns the difference into billboard ids. The list is redrawn locally before
 * DeleteUserCartRequestTask sends those ids. A reload runs on every onResume while logged in and
 * when the updateview broadcast carries "shoppingcar".
 */
package com.evdelin.billionrelease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.ShoppingCarAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.RoundCornerDialog;
import com.evdelin.billionrelease.util.HttpDataUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity {
	ExpandableListView elvShoppingCar;
	RelativeLayout rlNoContant;
	ImageView ivNoContant;
	
	RelativeLayout rl; 
	ImageView ivSelectAll;
	LinearLayout llSelectAll;
	Button btnOrder;
	Button btnDelete;
	TextView tvTotalPrice;
	RelativeLayout rlTotalPrice;
	
	ShoppingCarAdapter shoppingCarAdapter;
	
	/**
	 * Title bar text, set in setView.
	 */
	String text="购物车";
	
	ArrayList<SupplierInfo> supplierInfos;
	/**
	 * Creates the list on first use so callers never get null; the confirm dialog later replaces
	 * the field, so this returns whichever list is current.
	 */
	public ArrayList<SupplierInfo> getSupplierInfos(){
		if(supplierInfos==null) supplierInfos=new ArrayList<SupplierInfo>();
		return supplierInfos; 
	}
	
	/**
	 * City and province names, filled once in initData and sent with every cart request.
	 */
	String currentCName="";
	String currentPName="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shop);
		initData();
		setView();
		setListener();
		// onResume follows onCreate, so a logged-in user gets two cart requests on first start.
		if (LocalData.getInstance().getUserInfo()!=null&&LocalData.getInstance().getUserInfo().isLogin()){
			new UserCartBillbordBySupplierRequestTask().execute();
		}else{
			CustomToast.show(ShoppingCartActivity.this, getString(R.string.hint_LoginFirst));
		}
	}
	
	private void initData() {
		currentCName=LocalData.getInstance().getUserInfo().getCName();
		currentPName=LocalData.getInstance().getUserInfo().getPName();
	}

	/**
	 * The title bar fields come from BaseActivity; the right button stays hidden until a non-empty
	 * cart arrives.
	 */
	private void setView(){
		titlebar=(RelativeLayout)findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name=(TextView)findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(text);
		titlebar_back=(ImageView)findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right=(TextView)findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.INVISIBLE);
		
		elvShoppingCar=(ExpandableListView)findViewById(R.id.elv_shopping_car);
		rl=(RelativeLayout)findViewById(R.id.rl);
		ivSelectAll=(ImageView)findViewById(R.id.iv_select_all);
		llSelectAll=(LinearLayout)findViewById(R.id.ll_select_all);
		btnOrder=(Button)findViewById(R.id.btn_order);
		btnDelete=(Button)findViewById(R.id.btn_delete);
		tvTotalPrice=(TextView)findViewById(R.id.tv_total_price);
		rlTotalPrice=(RelativeLayout)findViewById(R.id.rl_total_price);
		ivNoContant=(ImageView)findViewById(R.id.iv_no_contant);
		rlNoContant=(RelativeLayout)findViewById(R.id.rl_no_contant);
		
		// Must run after the views are found, because the adapter is built from them.
		initExpandableListView();
	}
	
	private void setListener(){
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		// Reloads only when both the action and the "updateview" extra match.
		mListenerID = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(getString(R.string.broadcast_updateview))) {
					String text = intent.getStringExtra("updateview");
					if (text.equals("shoppingcar")){
						goToRefresh();
					}
				}
			}
		};
	}
	@Override
	public void onResume() {
		super.onResume();
		if (LocalData.getInstance().getUserInfo()!=null&&LocalData.getInstance().getUserInfo().isLogin()){
			goToRefresh();
		}
	}
	
	public void goToRefresh(){
		new UserCartBillbordBySupplierRequestTask().execute();
	}
	
	/**
	 * The label on the right button is the only record of edit mode: "编辑" switches to delete mode,
	 * any other text switches back.
	 */
	public void goToEdit(){
		if (titlebar_right.getText().toString().trim().equals("编辑")){
			titlebar_right.setText("完成");
			rlTotalPrice.setVisibility(View.GONE);
			btnOrder.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
		}else{
			titlebar_right.setText("编辑");
			rlTotalPrice.setVisibility(View.VISIBLE);
			btnOrder.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.GONE);
		}
	}
	
	private void initExpandableListView() {
		// The adapter gets the bottom bar views so it can update select-all, the total price and
		// the buttons itself.
		shoppingCarAdapter = new ShoppingCarAdapter(this, elvShoppingCar, llSelectAll, ivSelectAll,btnOrder,btnDelete,rlTotalPrice,tvTotalPrice);
		elvShoppingCar.setAdapter(shoppingCarAdapter);
		
		shoppingCarAdapter.setOnDeleteListener(new ShoppingCarAdapter.OnDeleteListener() {
			@Override
			public void onDelete() {
				initDelete();
			}
		});
	}
	
	/**
	 * Null or empty input shows the placeholder and hides the right button. Otherwise every group
	 * is expanded and the screen resets to non-edit mode.
	 */
	private void initExpandableListViewData(List<SupplierInfo> datas){
		if(datas!=null&&datas.size()>0){
			shoppingCarAdapter.setData(datas);
			for (int i = 0; i < shoppingCarAdapter.getGroupCount(); i++) {
                elvShoppingCar.expandGroup(i);
            }
			elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			     
				@Override
			   public boolean onGroupClick(ExpandableListView parent, View v,  
						int groupPosition, long id) {  
					// Consuming the click keeps every group expanded.
					return true;  
			    } 
			}); 
			titlebar_right.setVisibility(View.VISIBLE);
			titlebar_right.setText("编辑");
			rlNoContant.setVisibility(View.GONE);
			elvShoppingCar.setVisibility(View.VISIBLE);
			rl.setVisibility(View.VISIBLE);
			rlTotalPrice.setVisibility(View.VISIBLE);
			btnOrder.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.GONE);
		}else{
			titlebar_right.setVisibility(View.INVISIBLE);
			rlNoContant.setVisibility(View.VISIBLE);
			elvShoppingCar.setVisibility(View.GONE);
			rl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A supplier marked selected as a whole is dropped. Any other supplier is cloned with only its
	 * unselected sites. Example: A selected with two sites, and B with b1 selected and b2 not,
	 * gives [B with b2] and havaData true. With nothing selected, a toast is shown and no dialog
	 * opens.
	 */
	private void initDelete() {
		ArrayList<SupplierInfo> datasTemp=new ArrayList<SupplierInfo>();
		boolean havaData = false;
		for(int i=0;i<getSupplierInfos().size();i++){
			List<SiteInfo> data = getSupplierInfos().get(i).getBillboardlst();
			if (getSupplierInfos().get(i).isSelectShop()){
				havaData = true;
			}else{
				datasTemp.add(getSupplierInfos().get(i).clone());
				// The clone gets a fresh list before kept sites are added, so they go into a new
				// list and not the one the clone came with.
				datasTemp.get(datasTemp.size()-1).setBillboardlst(new ArrayList<SiteInfo>());
				for(int j=0;j<data.size();j++){
					SiteInfo siteInfo=data.get(j);
					if (siteInfo.isSelect()){
						havaData = true;
					}else{
						datasTemp.get(datasTemp.size()-1).getBillboardlst().add(siteInfo);
					}
				}
			}
		}
		if (havaData){
			showDeleteDialog(datasTemp);
		}else{
			CustomToast.show(this, "请选择要删除的商品");
		}
	}
	
	private void showDeleteDialog(final ArrayList<SupplierInfo> datasTemp) {
    	View viewDialog=View.inflate(this, R.layout.dialog_two_btn, null);
    	final RoundCornerDialog dialog = new RoundCornerDialog(this, 0, 0, viewDialog, R.style.RoundCornerDialog);
		dialog.show();
	    // Outside taps and the first back press are ignored, so the dialog closes only through its
	    // buttons.
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.setOnKeyListener(keylistener);
	    TextView tv_message=(TextView) viewDialog.findViewById(R.id.tv_message);
	    TextView tv_logout_confirm=(TextView) viewDialog.findViewById(R.id.tv_logout_confirm);
	    TextView tv_logout_cancel=(TextView) viewDialog.findViewById(R.id.tv_logout_cancel);
	    tv_message.setText("确定要删除商品吗？");
	    tv_logout_confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Removed ids are joined with "|": ids 5, 7 and 9 before with 7 kept give "5|9".
				String bids="";
				ArrayList<String> arrBidsTemp=new ArrayList<String>();
				for(SupplierInfo supplierInfo:getSupplierInfos()){
					for(SiteInfo siteInfo:supplierInfo.getBillboardlst()){
						arrBidsTemp.add(""+siteInfo.getBillboardId());
					}
				}
				ArrayList<String> arrBids=new ArrayList<String>();
				for(SupplierInfo supplierInfo:datasTemp){
					for(SiteInfo siteInfo:supplierInfo.getBillboardlst()){
						arrBids.add(""+siteInfo.getBillboardId());
					}
				}
				// ids present before but missing from the kept list are the ones to delete
				for(String bid:arrBidsTemp){
					if (!arrBids.contains(bid)){
						if (bids.equals("")){
							bids=bid;
						}else{
							bids=bids+"|"+bid;
						}
					}
				}
				
				// The local list and screen change before the server answers; the delete task only
				// shows a message and does not reload.
				supplierInfos=datasTemp;
				initExpandableListViewData(getSupplierInfos());
				new DeleteUserCartRequestTask().execute(bids);
			}});
	    tv_logout_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
	}
	
	/**
	 * Shared by the back and right title bar buttons.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_right:
				goToEdit();
				break;
			}
		}
	};
	
	android.content.DialogInterface.OnKeyListener keylistener=new android.content.DialogInterface.OnKeyListener() { 
		@Override 
		public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) { 
			// Only the first back event is consumed; repeated key events pass through.
			if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){ 
				return true;
			} 
			return false; 
		}};
	
	/**
	 * Shows the loading dialog during the request. The toast reports either no data or the
	 * server's message when rt is false, and the list is then refilled in every case.
	 */
	class UserCartBillbordBySupplierRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SupplierInfo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}
		@Override
		protected BasicData<ArrayList<SupplierInfo>> doInBackground(String... args) {
			return HttpDataUtils.UserCartBillbordBySupplier(LocalData.getInstance().getUserInfo().getId()+"",
					currentPName, currentCName);
		}
		@Override
		protected void onPostExecute(BasicData<ArrayList<SupplierInfo>> rt) {
			getlDialog().dismiss();
			if (rt ==null||rt.getData()==null||rt.getData().size()==0){
				CustomToast.show(ShoppingCartActivity.this, getString(R.string.hint_NoData));
			}else{
				if (!rt.isRt()) {
					CustomToast.show(ShoppingCartActivity.this, rt.getMsg());
				}
			}
			// Clearing first keeps entries from piling up across refreshes; a null result leaves
			// the cart empty.
			getSupplierInfos().clear();
			if (rt != null && rt.getData() != null) {
				getSupplierInfos().addAll(rt.getData());
			}
			initExpandableListViewData(getSupplierInfos());
		}
	}
	
	class DeleteUserCartRequestTask extends AsyncTask<String, Void, BasicData> {
		String bids="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}
		@Override
		protected BasicData doInBackground(String... args) {
			// execute must be given exactly one string, the "|"-joined ids.
			bids=args[0];
			return HttpDataUtils.DeleteUserCart(LocalData.getInstance().getUserInfo().getId()+"",bids);
		}
		@Override
		protected void onPostExecute(BasicData rt) {
			getlDialog().dismiss();
			if (rt ==null){
				CustomToast.show(ShoppingCartActivity.this, getString(R.string.hint_NoData));
			}else{
				// Success and failure are both shown only as the server's message.
				CustomToast.show(ShoppingCartActivity.this, rt.getMsg());
			}
		}
	}

}
