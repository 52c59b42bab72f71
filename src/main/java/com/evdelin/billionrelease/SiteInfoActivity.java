/*
 * Shows the detail page for one site, parsed from the "info" intent extra, with info and comment
 * tabs switched by a radio group, a cart badge and a popup for picking quantity and dates before
 * adding to the cart. onCreate parses the extra into static fields, binds the views and starts a
 * cart-count request. Tapping add or pay first fetches the available send dates, then opens the
 * popup, and its confirm button posts the cart item. On success the page either refreshes the
 * badge or opens the cart and finishes. The static fields are shared by every open instance of
 * this page, which is why onResume re-parses them.
 */
package com.evdelin.billionrelease;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.adapter.FragmentTabAdapter;
import com.evdelin.billionrelease.adapter.VaildYearDateAdapter;
import com.evdelin.billionrelease.fragment.BaseLazyLoadFragment;
import com.evdelin.billionrelease.fragment.SiteCommentFragment;
import com.evdelin.billionrelease.fragment.SiteInfoFragment;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.ResourceSendDateInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.model.UserTimeJsonInfo;
import com.evdelin.billionrelease.ui.BadgeView;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.StatusBarUtil;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.LogUtils;
import com.evdelin.billionrelease.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SiteInfoActivity 
 * @Description: (点位详情) 
 *
 */
public class SiteInfoActivity extends FragmentActivity {

	protected RelativeLayout titlebar;
	// 标题栏
	protected ImageView titlebar_back;
	protected TextView titlebar_name;
	protected TextView titlebar_right;
	TextView tv_title;
	TextView tv_certification;//平台认证
	TextView tv_price;
	TextView tv_loc;
	RatingBar ratingBar;
	ImageView iv_logo;
	public RadioGroup rg;
	RadioButton rb_info;
	RadioButton rb_comment;
	
	TextView tv_info_l;
	TextView tv_comment_l;
	
	ImageView iv_shop;
	TextView tv_addshop;
	TextView tv_topay;
	BadgeView badge;
	
	public PopupWindow pop_time;
	public LinearLayout ll_pop;
	public LinearLayout ll_content;
	public TextView tv_maxnum;//最小/大投放数量
	public TextView tv_billboardname;//点位名称
	public TextView tv_loc_pop;//点位地址
	public ImageView iv_logo_pop;//点位头像
	
	public ImageView iv_subtract;//减少
	public EditText et_buy_number;
	public ImageView iv_add;//添加
	
	public TextView tv_cycle;//投放周期
	public ListView lv;//日期
	public ImageView iv_close;
	public TextView tv_selectDate;//已选择日期个数
	public TextView tv_unavailableDate;//不可用日期个数
	public Button btn_confirm;
	
	VaildYearDateAdapter vaildYearDateAdapter;
	ArrayList<ResourceSendDateInfo> resourceSendDateInfos;
	
	/**
	 * Static, so each instance's initData overwrites it for all of them; goToPay forwards this raw
	 * string unchanged.
	 */
	public static String json_info = "";//详情
	public static SiteInfo siteInfo;
	public static String bid = "";
	/**
	 * Kept as a string because PayOrderSelectTimeRequestTask sends it as a request argument.
	 */
	public static String minBuyNum = "";//最小投放量
	ProgressDialog progressDialog;
	
	/**
	 * 0 is the info tab and 1 the comment tab; setTabView highlights whichever index this holds.
	 */
	int selectIndex = 0; //默认的选择的tab 
	public List<BaseLazyLoadFragment> fragments = new ArrayList<BaseLazyLoadFragment>();
	FragmentTabAdapter tabAdapter;
	/**
	 * Reset to 0 before each sum in the cart-count task, so repeated refreshes don't add up.
	 */
	int num_shop = 0;
	/**
	 * Message code sent by the quantity field's delayed runnable and checked in mHandler.
	 */
	public static int EDIT_OK = 100;
	int shoptype = 0; //点击购物车加号或付款是否加入购物车  0加号 1付款
	/**
	 * Set only after a successful add; from then on the pay button opens the cart directly instead
	 * of reopening the popup.
	 */
	boolean isAddUserCart = false; //是否加入购物车成功

	RefreshReceiver mRefreshReceiver;
	IntentFilter mIntentFilter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initData must run before setView because setSiteInfo reads siteInfo, and setView must
		// run before setListener because the listeners attach to views it finds.
		super.onCreate(savedInstanceState);
		
		//设置状态栏 以及 状态栏字体颜色
		setSystemBarUI();
		
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_siteinfo);
		initData();
		setView();
		setListener();
		// Registered here and unregistered in onDestroy.
		initBroadcastReceiver();
		
		//调用服务
		new UserCartBillbordBySupplierRequestTask().execute();
		
	}
	
	/**
	 * json_info is assigned before the check, so a missing extra leaves it null while siteInfo,
	 * bid and minBuyNum keep their previous static values; a parse exception is only printed and
	 * also leaves them unchanged.
	 */
	private void initData(){
		Intent intent = getIntent();
		json_info = intent.getStringExtra("info");
		System.out.println("json_info-->"+json_info);
		
		if(json_info!=null && !json_info.equals("")){
			try {
				Type type = new TypeToken<SiteInfo>() {}.getType();
				siteInfo = new Gson().fromJson(json_info, type);
				// Ids become strings by concatenation, for example 42 becomes "42".
				bid = siteInfo.getId()+"";
				minBuyNum = siteInfo.getMinBuyNum()+"";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setView(){
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);

		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("详情");

		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_certification = (TextView) findViewById(R.id.tv_certification);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_loc = (TextView) findViewById(R.id.tv_loc);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		
		rg = (RadioGroup) findViewById(R.id.rg);
		rb_info = (RadioButton) findViewById(R.id.rb_info);
		rb_comment = (RadioButton) findViewById(R.id.rb_comment);
		tv_info_l = (TextView) findViewById(R.id.tv_info_l);
		tv_comment_l = (TextView) findViewById(R.id.tv_comment_l);

		iv_shop = (ImageView) findViewById(R.id.iv_shop);
		tv_addshop = (TextView) findViewById(R.id.tv_addshop);
		tv_topay = (TextView) findViewById(R.id.tv_topay);

		// Must follow the lookup of iv_shop, since the badge is attached to that view.
		initBadgeView();
		
		//设置点位信息
		setSiteInfo();
		// These calls use the views found above, so they must come after every findViewById.
		setTabView();
		initFragment();
		
	}
	
	private void setListener(){
		titlebar_back.setOnClickListener(onClickListener);
		iv_logo.setOnClickListener(onClickListener);
		
		iv_shop.setOnClickListener(onClickListener);
		
		tv_addshop.setOnClickListener(onClickListener);
		tv_topay.setOnClickListener(onClickListener);
	}
	
	private void initBroadcastReceiver() {
		//注册广播
		mRefreshReceiver = new RefreshReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("BOARDCAST_REFRESH");
		registerReceiver(mRefreshReceiver, mIntentFilter);
	}
	
	/**
	 * The badge sits on the cart icon, starts at "0" and is later set by
	 * UserCartBillbordBySupplierRequestTask.
	 */
	public void initBadgeView(){
		 badge = new BadgeView(this, iv_shop);
		 badge.setBadgePosition(2);
		 badge.setText("0");
		 badge.setTextSize(8);
		 badge.setTextColor(Color.WHITE);
		 badge.setVisibility(View.VISIBLE);
		 badge.show();
	}
	
	// 初始化fragment
	public void initFragment() {
		// 为fragment绑定定义好的布局文件
		fragments.add(new SiteInfoFragment("点位信息"));
		fragments.add(new SiteCommentFragment("用户评论"));

		// The fragments are added in the order info, then comment, matching the listener below,
		// which maps rb_info to 0 and rb_comment to 1.
		tabAdapter = new FragmentTabAdapter(this,fragments, R.id.content_site, rg);
		
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				// Any other checked id leaves selectIndex and the tab colours unchanged.
				switch (checkedId) {
				case R.id.rb_info:
					selectIndex = 0;
					setTabView();
					break;
				case R.id.rb_comment:
					selectIndex = 1;
					setTabView();
					break;
				}
			}
		});
	}
	
	/**
	 * Created lazily, once per activity, and shown and dismissed by AddUserCartRequestTask; back
	 * can cancel it but a touch outside cannot.
	 */
	public ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage("加载中...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		return progressDialog;
	}
	
	public void setSiteInfo(){
		// The certification label is always hidden here.
		tv_title.setText(siteInfo.getBillboardName());
		tv_certification.setVisibility(View.INVISIBLE);
		
		String text = "";
		String paymode = siteInfo.getPayMode();
		// Day, Week, Month and Year each map to a one-character unit; any other pay mode leaves
		// the suffix empty, so the price text ends with the slash.
		if(paymode.equals("Day")){
			text = "天";
		}else if(paymode.equals("Week")){
			text = "周";
		}else if(paymode.equals("Month")){
			text = "月";
		}else if(paymode.equals("Year")){
			text = "年";
		}
		// The amount goes through LocalUtils.changeF2Y before the unit is appended.
		tv_price.setText(LocalUtils.changeF2Y(siteInfo.getMoney()) +" 元/"+text);
		tv_loc.setText(siteInfo.getAddress());
		ratingBar.setMax(5);
		ratingBar.setRating(siteInfo.getStars());
		
		Glide.with(this)
		.load(siteInfo.getSupplierLogoImg())
		.apply(App.options_logo)
		.into(iv_logo);
	}
	
	private void goToSupplier(){
		// Only a logged-in user reaches the supplier page; anyone else is sent to LogActivity with
		// FLAG_ACTIVITY_SINGLE_TOP.
		if(LocalData.getInstance().getUserInfo()!=null && LocalData.getInstance().getUserInfo().isLogin()){
			Intent intent = new Intent(this, SupplierActivity.class);
			// The description is always sent empty from this page.
			intent.putExtra("supplierId", siteInfo.getSupplierId()+"");
			intent.putExtra("bannerImg", siteInfo.getBannerImgUrl());
			intent.putExtra("logoImg", siteInfo.getSupplierLogoImg());
			intent.putExtra("description", "");
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, LogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	
	public void goToShoppingCart(){
		Intent intent = new Intent(this, ShoppingCartActivity.class);
		startActivity(intent);
	}
	
	public void goToComment(){
		Intent intent = new Intent(this, CommentListActivity.class);
		intent.putExtra("bid", bid);
		startActivity(intent);
	}
	
	public void goToPay(){
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("info",json_info);
		startActivity(intent);
	}
	
	/**
	 * Both tabs are first reset to grey with their underlines hidden, then only the tab at
	 * selectIndex is coloured blue; an index other than 0 or 1 leaves both plain.
	 */
	public void setTabView(){
		rb_info.setTextColor(getResources().getColor(R.color.txt_666));
		rb_comment.setTextColor(getResources().getColor(R.color.txt_666));
		tv_info_l.setVisibility(View.INVISIBLE);
		tv_comment_l.setVisibility(View.INVISIBLE);
		switch (selectIndex) {
		case 0:
			rb_info.setTextColor(getResources().getColor(R.color.blue));
			tv_info_l.setVisibility(View.VISIBLE);
			break;
		case 1:
			rb_comment.setTextColor(getResources().getColor(R.color.blue));
			tv_comment_l.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	//选择时间 和 数量
	public void showBillBoardTimePopWindow() {
		// The popup and its views are built once and cached in fields; every later call skips this
		// block but still refreshes the site view and the date list below.
		if(pop_time==null){
			View view = LayoutInflater.from(this).inflate(R.layout.pop_numdate, null);
			ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
			ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
			tv_maxnum = (TextView) view.findViewById(R.id.tv_maxnum);
			tv_billboardname = (TextView) view.findViewById(R.id.tv_billboardname);
			tv_loc_pop = (TextView) view.findViewById(R.id.tv_loc);
			iv_logo_pop = (ImageView) view.findViewById(R.id.iv_logo);
			
			iv_subtract = (ImageView) view.findViewById(R.id.iv_subtract);
			et_buy_number = (EditText) view.findViewById(R.id.et_buy_number);
			iv_add = (ImageView) view.findViewById(R.id.iv_add);
			
			tv_cycle = (TextView) view.findViewById(R.id.tv_cycle);
			
			lv = (ListView) view.findViewById(R.id.lv);
			
			iv_close = (ImageView) view.findViewById(R.id.iv_close);
			tv_selectDate = (TextView) view.findViewById(R.id.tv_selectDate);
			tv_unavailableDate = (TextView) view.findViewById(R.id.tv_unavailableDate);
			btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

			// ll_pop is the outer area, so a tap outside the content dismisses the popup. The
			// empty listener on ll_content consumes taps inside it.
			ll_pop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop_time.dismiss();
				}
			});
			
			ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// Clears the chosen dates so the next opening starts with none selected.
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vaildYearDateAdapter.getSelectDates().clear();
					vaildYearDateAdapter.notifyDataSetChanged();
					pop_time.dismiss();
				}
			});
			
			// 创建一个PopuWidow对象
			pop_time = new PopupWindow(view,ScreenUtils.getInstance().getWidth(), ScreenUtils.getInstance().getHeight(), true);
			// 可触摸
			pop_time.setTouchable(true);
			// Only logs; returning false lets every touch reach the popup normally.
			pop_time.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("touchlog", "onTouch : ");
					return false;
				}
			});
			pop_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		}
		
		//点位信息
		setBillboardView();
		//年月
		setDateList(et_buy_number.getText().toString());
		
		// The count comes from siteInfo, not from the text field, so a typed number counts only
		// after mHandler has stored it.
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = siteInfo.getBillboardNum();
				num += 1;
				siteInfo.setBillboardNum(num);
				et_buy_number.setText(num + "");
				setDateList(et_buy_number.getText().toString());
			}
		});

		// Decrements only while above the minimum: with minBuyNum 2 and a current count of 2, the
		// toast is shown and nothing changes.
		iv_subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = siteInfo.getBillboardNum();
				if(num>siteInfo.getMinBuyNum()){
					num -= 1;
					siteInfo.setBillboardNum(num);
					et_buy_number.setText(num + "");
					setDateList(et_buy_number.getText().toString());
				}else{
					CustomToast.show(SiteInfoActivity.this,"数量不能再减少了");
				}
			}
		});

		// Each text change, including the setText calls above, schedules a runnable 800 ms later
		// that sends the trimmed text to mHandler as an EDIT_OK message.
		et_buy_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int oldtxt, int newtxt) {
				Runnable updateRunnable = new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = EDIT_OK;
						Bundle bundle = new Bundle();
						bundle.putString("num", et_buy_number.getText().toString().trim());
						message.setData(bundle);
						mHandler.sendMessage(message);
					}
				};
				mHandler.removeCallbacks(updateRunnable);
				mHandler.postDelayed(updateRunnable, 800);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int oldtxt, int newtxt) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		
		// Confirm requires the count to be at least minBuyNum and the number of selected dates to
		// be at least minBuyCycle before the popup closes.
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(siteInfo.getBillboardNum()<siteInfo.getMinBuyNum()){
					CustomToast.show("请输入最小数量！");
					return;
				}
				
				if(siteInfo.getBillboardNum()<siteInfo.getMinBuyNum()){
					CustomToast.show("输入的最小数量不能小于"+siteInfo.getMinBuyNum()+"！");
					return;
				}
				
				// When minBuyCycle is 1, a start date picked with no end date is added as one
				// selection, so the size check below gives 1 and passes.
				if(siteInfo.getMinBuyCycle()==1){
					//特殊处理
					if(vaildYearDateAdapter.getStartDate().equals("") && vaildYearDateAdapter.getEndDate().equals("")){
						CustomToast.show("选择的最小周期不能小于"+siteInfo.getMinBuyCycle()+"！");
						return;
					}else{
						if(!vaildYearDateAdapter.getStartDate().equals("") && vaildYearDateAdapter.getEndDate().equals("")){
							vaildYearDateAdapter.getSelectDates().add(vaildYearDateAdapter.getStartDate());
						}
					}
				}
				
				if(vaildYearDateAdapter.getSelectDates().size()<siteInfo.getMinBuyCycle()){
					CustomToast.show("选择的最小周期不能小于"+siteInfo.getMinBuyCycle()+"！");
					return;
				}
				
				pop_time.dismiss();
				
				String sendDate = "";
				ArrayList<UserTimeJsonInfo> userTimeJsonInfos = new ArrayList<UserTimeJsonInfo>();
				// Only entries containing "~" become UserTimeJsonInfo items, for example "A~B"
				// gives start A and end B; a bare start date added above is skipped here.
				for(String date :vaildYearDateAdapter.getSelectDates()){
					//开始日期~结束日期
					if(date.contains("~")){
						String [] dates = date.split("~");
						UserTimeJsonInfo userTimeJsonInfo = new UserTimeJsonInfo();
						userTimeJsonInfo.setStartDate(dates[0]);
						userTimeJsonInfo.setEndDate(dates[1]);
						userTimeJsonInfos.add(userTimeJsonInfo);
					}
				}
				
				// With no ranges, sendDate stays an empty string and is still sent as the third
				// argument.
				if(userTimeJsonInfos.size()>0){
					sendDate = new Gson().toJson(userTimeJsonInfos);
				}
				
				// The arguments must stay in the order bid, count, date JSON, because
				// doInBackground reads them by index.
				new AddUserCartRequestTask().execute(bid,siteInfo.getBillboardNum()+"",sendDate);
			}
		});
		
		// The popup is screen-sized and anchored to the bottom of the tab group.
		pop_time.showAtLocation(rg, Gravity.BOTTOM, 0, 0);
	}
	
	//点位信息
	public void setBillboardView(){
		// The range shown runs from minBuyNum to the site's num.
		tv_maxnum.setText("可投放数量"+siteInfo.getMinBuyNum()+"-"+siteInfo.getNum());
		tv_billboardname.setText(siteInfo.getBillboardName());
		tv_loc_pop.setText(siteInfo.getAddress());
		
		Glide.with(this)
		.load(siteInfo.getPhoto())
		.apply(App.options_logo)
		.into(iv_logo_pop);
		
		// The quantity is reset to the minimum on every opening, so a count chosen earlier doesn't
		// carry over; the setText also triggers the delayed handler update.
		siteInfo.setBillboardNum(siteInfo.getMinBuyNum());
		et_buy_number.setText(siteInfo.getBillboardNum()+"");
		
		String text = "";
		String paymode = siteInfo.getPayMode();
		if(paymode.equals("Day")){
			text = "天";
		}else if(paymode.equals("Week")){
			text = "周";
		}else if(paymode.equals("Month")){
			text = "月";
		}else if(paymode.equals("Year")){
			text = "年";
		}
		tv_cycle.setText("(最小投放周期为"+siteInfo.getMinBuyCycle()+text+")");
		
	}
	
	/**
	 * Created once; the adapter holds this same list, and PayOrderSelectTimeRequestTask refills it
	 * in place.
	 */
	public ArrayList<ResourceSendDateInfo> getResourceSendDateInfos() {
		if(resourceSendDateInfos == null){
			resourceSendDateInfos = new ArrayList<>();
		}
		return resourceSendDateInfos;
	}
	
	/**
	 * "" and "0" both give 0; any other text goes through Integer.valueOf, which throws
	 * NumberFormatException on non-numeric input.
	 */
	public void setDateList(String numstr){
		int num = 0;
		if(numstr.equals("") == false && numstr.equals("0") == false){
			num = Integer.valueOf(numstr);
		}
		// The adapter is built only when it is null, with this list and the two count labels;
		// otherwise only its count changes. PayOrderSelectTimeRequestTask nulls it so that fresh
		// dates get a fresh adapter with no selections.
		if(vaildYearDateAdapter == null){
			vaildYearDateAdapter = new VaildYearDateAdapter(getResourceSendDateInfos(), num, tv_selectDate, tv_unavailableDate);
			lv.setAdapter(vaildYearDateAdapter);
		}else{
			vaildYearDateAdapter.setNum(num);
			vaildYearDateAdapter.notifyDataSetChanged();
		}
	}
	
	public void setSystemBarUI(){
        	// Called from onCreate before setContentView.
        	StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		//设置状态栏透明
		StatusBarUtil.setTranslucentStatus(this);
		//一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 会导致状态栏文字看不清
		//这时可以选择设置状态栏字体的颜色
		//boolean setStatusBarDarkTheme = true 为黑色 ， false位白色
		if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
			//如果不支持设置深色风格, 则设置状态栏颜色为透明
			StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
		}
	}
	
	/**
	 * Shared by every clickable view in setListener; shoptype is set before the date request so
	 * that AddUserCartRequestTask later knows whether to refresh the badge (0) or open the cart
	 * (1).
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.iv_logo:
				goToSupplier();
				break;
			case R.id.iv_shop:
				goToShoppingCart();
				break;
			case R.id.tv_addshop:
				shoptype = 0;
				new PayOrderSelectTimeRequestTask().execute();
				break;
			case R.id.tv_topay:
				shoptype = 1;
				// Once an item has been added, pay skips the popup and finishes after opening the
				// cart.
				if(isAddUserCart){
					goToShoppingCart();
					finish();
				}else{
					new PayOrderSelectTimeRequestTask().execute();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created with the default constructor while the activity is constructed, so it uses the main
	 * thread's looper and handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Stores the delayed text as the count ("" and "0" give 0), then rebuilds the date
			// list from the field's current text.
			if (EDIT_OK == msg.what) {
				int textNum = 0;
				String numStr = msg.getData().getString("num");
				if (!numStr.equals("") && !numStr.equals("0")) {
					textNum = Integer.valueOf(numStr);
				}
				siteInfo.setBillboardNum(textNum);
				setDateList(et_buy_number.getText().toString());
			}
		};
	};
	
	
	/**
	 * 查询可投放日期
	 */
	class PayOrderSelectTimeRequestTask extends AsyncTask<String,Void, BasicData<ArrayList<ResourceSendDateInfo>>>{

		@Override
		protected void onPostExecute(BasicData<ArrayList<ResourceSendDateInfo>> result) {
			// A null result shows the no-data hint. Otherwise the server message is always shown,
			// and on success the dates replace the list and the adapter is dropped before the
			// popup opens.
			if(result==null){
				CustomToast.show(SiteInfoActivity.this,getString(R.string.hint_NoData));
			}else {
				CustomToast.show(SiteInfoActivity.this,result.getMsg());
				if(result.isRt()){
					getResourceSendDateInfos().clear();
					getResourceSendDateInfos().addAll(result.getData());
					
					vaildYearDateAdapter = null;
					showBillBoardTimePopWindow();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BasicData<ArrayList<ResourceSendDateInfo>> doInBackground(String... strings) {
			// The request needs the logged-in user's id along with the static bid and minBuyNum.
			return HttpDataUtils.PayOrderSelectTime(LocalData.getInstance().getUserInfo().getId()+"",bid,minBuyNum);
		}
	};
	
	/**
	 * Posts the cart item on a background thread, with the progress dialog shown in onPreExecute
	 * and dismissed in onPostExecute whatever the result.
	 */
	class AddUserCartRequestTask extends AsyncTask<String,Void, BasicData>{
		/**
		 * These fields shadow the activity's static bid and are filled from the execute arguments.
		 */
		String bid = "";
		String num = "";
		String json = "";
		@Override
		protected void onPostExecute(BasicData result) {
			getProgressDialog().dismiss();
			if(result==null){
				CustomToast.show(SiteInfoActivity.this,getString(R.string.hint_NoData));
			}else {
				CustomToast.show(SiteInfoActivity.this,result.getMsg());
				if(result.isRt()){
					// shoptype 0 only refreshes the badge and keeps the page open; 1 opens the
					// cart and closes this page.
					isAddUserCart = true;
					if(shoptype==0){
						goToBoardCastRefresh();
					}else if(shoptype==1){
						goToShoppingCart();
						finish();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getProgressDialog().show();
		}

		@Override
		protected BasicData doInBackground(String... strings) {
			bid = strings[0];
			num = strings[1];
			json = strings[2];
			return HttpDataUtils.AddUserCart(LocalData.getInstance().getUserInfo().getId()+"",bid,num,json);
		}
	};
	
	/**
	 * ----------------------------------------------------------------- 业务处理
	 * 
	 *    UserCartBillbordBySupplier
	 * 
	 */
	class UserCartBillbordBySupplierRequestTask extends AsyncTask<String,Void, BasicData<ArrayList<SupplierInfo>>>{

		@Override
		protected void onPostExecute(BasicData<ArrayList<SupplierInfo>> result) {
			// A null or failed result leaves the badge as it was; an empty list sets it to "0".
			if(result==null){
			}else {
				if(result.isRt()){
					if(result.getData()==null || result.getData().size()==0){
						badge.setText("0");
					}else{
						num_shop = 0;
						// The badge shows the total number of billboards across all suppliers; for
						// example, suppliers with 3 and 1 entries give "4".
						for(SupplierInfo supplierInfo :result.getData()){
							num_shop += supplierInfo.getBillboardlst().size();
						}
						badge.setText(num_shop+"");
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BasicData<ArrayList<SupplierInfo>> doInBackground(String... strings) {
			// The query uses the user's id and the user's PName and CName values.
			return HttpDataUtils.UserCartBillbordBySupplier(LocalData.getInstance().getUserInfo().getId()+"",
					LocalData.getInstance().getUserInfo().getPName(),
					LocalData.getInstance().getUserInfo().getCName());
		}
	};
	
	/**
	 * ----------------------------------------------------------------- 
	 * 
	 * 与页面打通的广播
	 * 
	 */
	private class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.e(intent.getAction());
			// Only a refresh broadcast whose "type" extra names the shopping cart triggers a badge
			// refresh.
			if(intent.getAction().equals("BOARDCAST_REFRESH") && intent.getStringExtra("type").equals("BOARDCAST_REFRESH_SHOPPINGCHAT")){
				goToBoardCastRefresh();
			}
		}
	}
	
	/**
	 * Run from the receiver, from onResume and after a successful add with shoptype 0.
	 */
	public void goToBoardCastRefresh(){
		new UserCartBillbordBySupplierRequestTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another detail page opened from here overwrote the statics: take this page's site back.
		if (!String.valueOf(getIntent().getStringExtra("info")).equals(json_info)) {
			// String.valueOf turns a missing extra into "null", so the comparison works even when
			// either side is null.
			initData();
		}
		// Runs on every resume, so on first start the badge request runs twice: once from onCreate
		// and once here.
		goToBoardCastRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The exception is caught so that a failed unregister during teardown is only printed.
		if(mRefreshReceiver!=null){
			try {
				unregisterReceiver(mRefreshReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
