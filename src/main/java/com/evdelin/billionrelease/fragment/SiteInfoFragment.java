/*
 * Shows the details of the site held by the hosting SiteInfoActivity (banner, count, first tag,
 * screen sizes, time window, content) above a pageable list of recommended sites fetched from the
 * server. initView binds views, wires listeners, fills the header from mSite.siteInfo and starts
 * the first fetch. Pull-to-refresh resets pageindex to 1 and load-more increments it; each then
 * starts a BillboardListByRecommendRequestTask, which reads pageindex and aname in the background
 * and, back on the UI thread, replaces or appends the adapter's data. Tapping a list item opens
 * another SiteInfoActivity for that item, and tapping the photo opens ResourceActivity.
 */
package com.evdelin.billionrelease.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.ResourceActivity;
import com.evdelin.billionrelease.SiteInfoActivity;
import com.evdelin.billionrelease.adapter.SiteAdapter;
import com.evdelin.billionrelease.model.AreaInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.ScreenInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.ui.AutoRecyclerView;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
@SuppressWarnings({ "unused", "static-access" })
public class SiteInfoFragment extends BaseLazyLoadFragment{
	String text = "点位信息";
    // Cached area name sent with every request; while empty, the background task tries to resolve
    // it from the city's area list, and once found it is reused for later pages.
    String aname = "";
	SiteInfoActivity mSite = null;
	
	AutoRecyclerView mRecyclerView;
	ArrayList<SiteInfo> siteInfos;
	SiteAdapter siteAdapter;
	// One-based page sent to the server; 1 makes the result replace the list, any higher value
	// makes it append.
	int pageindex = 1;
	int firstpos = 0;
	boolean isRefresh = true;
	
	RefreshLayout refreshLayout; 
	
	ImageView iv_photo;
	TextView tv_num,tv_mj,tv_pm,tv_sjd,tv_bz;
	
	public SiteInfoFragment() {
	}

	public SiteInfoFragment(String text){
		this.text = text;
	}
	@Override
	public int getLayoutId() {
		return R.layout.fragment_siteinfo;
	}
	
	@Override
	public void initView(View contentView) {
		// The host must be a SiteInfoActivity or this cast throws; its siteInfo fills the header
		// and its bid goes into each request.
		mSite = (SiteInfoActivity)getActivity();
		setView(contentView);
		// Must follow setView, because the listeners are attached to iv_photo and siteAdapter,
		// which setView creates.
		setListener();
		setSiteInfo();
		new BillboardListByRecommendRequestTask().execute();
	}
	
	private void setView(View contentView){
		iv_photo = (ImageView)contentView.findViewById(R.id.iv_photo);
		tv_num = (TextView)contentView.findViewById(R.id.tv_num);
		tv_mj = (TextView)contentView.findViewById(R.id.tv_mj);
		tv_pm = (TextView)contentView.findViewById(R.id.tv_pm);
		tv_sjd = (TextView)contentView.findViewById(R.id.tv_sjd);
		tv_bz = (TextView)contentView.findViewById(R.id.tv_bz);		
		
		refreshLayout =(RefreshLayout) contentView.findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				goToRefresh();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				goToLoadingData();
			}
		});
        refreshLayout =(RefreshLayout) contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
            	goToRefresh();
            }
        });
		mRecyclerView = (AutoRecyclerView)contentView.findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mSite));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// add divider
		DividerItemDecoration divider = new DividerItemDecoration(mSite, DividerItemDecoration.VERTICAL);
		divider.setDrawable(ContextCompat.getDrawable(mSite, R.drawable.diver_transparent));
		mRecyclerView.addItemDecoration(divider);
		// adapter
		siteAdapter = new SiteAdapter(mSite,getSiteInfos(),mRecyclerView);
		// set adapter
		mRecyclerView.setAdapter(siteAdapter);
	}
	
	private void setListener() {
		iv_photo.setOnClickListener(onClickListener);
		siteAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setItemClickOfList(position);
			}
		});
	}

	protected void setItemClickOfList(int position) {
		Intent intent = new Intent();
		intent.setClass(mSite, SiteInfoActivity.class);
		// The tapped item is serialized with Gson into the "info" extra for the new activity.
		intent.putExtra("info", new Gson().toJson(siteAdapter.get(position)));
		startActivity(intent);
	}
	
	public ArrayList<SiteInfo> getSiteInfos() {
		if(siteInfos == null) {
			siteInfos = new ArrayList<SiteInfo>();
		}
		return siteInfos;
	}
	
	private void setSiteInfo() {
		Glide.with(mSite).load(mSite.siteInfo.getBannerImgUrl()).apply(App.options_logo).into(iv_photo);
		tv_num.setText(""+mSite.siteInfo.getNum());
		String mjStr = "未知";
		// Only the first tag's name is shown; with no tags the text stays "未知".
		if(mSite.siteInfo.getTaginfo().size() != 0) {
			mjStr = mSite.siteInfo.getTaginfo().get(0).getTageName();
		}
		tv_mj.setText(mjStr);
		String pmStr = "";
		if(mSite.siteInfo.getScreeninfo().size() != 0) {
			for (ScreenInfo screenInfo : mSite.siteInfo.getScreeninfo()) {
				// Each screen adds one line, e.g. screens 300x200 and 100x50 give
				// "300*200(cm)\n100*50(cm)\n".
				pmStr = pmStr + screenInfo.getWidth()+"*"+screenInfo.getHeight()+"(cm)\n";
			}
		}
		if(pmStr.equals(""))
			pmStr = "未知";
		tv_pm.setText(pmStr);
		// Parts are joined unpadded, e.g. start 8:0 and end 18:30 give "8:0~18:30".
		String timePeriod = mSite.siteInfo.getStartTimeHour()+":"+mSite.siteInfo.getStartTimeMinute()+"~"+mSite.siteInfo.getEndTimeHour()+":"+mSite.siteInfo.getEndTimeMinute();
		tv_sjd.setText(timePeriod);
		tv_bz.setText(mSite.siteInfo.getContent());
	}
	//点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.iv_photo:
				goToShowPic();
				break;
			}
		}
	};
	
	//点击图片放大
	public void goToShowPic() {
		// Type 0 and the banner URL tell ResourceActivity which image to show enlarged.
		Intent intent = new Intent(mSite,ResourceActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("url", mSite.siteInfo.getBannerImgUrl());
		startActivity(intent);
	}
	
	//刷新数据
	public void goToRefresh() {
		// Resetting before the task starts makes onPostExecute take the replace branch.
		pageindex = 1;
		refreshLayout.autoRefresh();
		new BillboardListByRecommendRequestTask().execute();
	}
	
	//加载更多
	protected void goToLoadingData() {
		// Incremented before the fetch and not rolled back if the fetch fails or returns nothing.
		pageindex++;
		refreshLayout.autoLoadMore();
		new BillboardListByRecommendRequestTask().execute();
	}

	class BillboardListByRecommendRequestTask extends AsyncTask<String,Void,BasicData<ArrayList<SiteInfo>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(BasicData<ArrayList<SiteInfo>> result) {
			// Runs on the UI thread; every branch stops the refresh indicator, and the failure
			// branches stop load-more too.
			refreshLayout.finishRefresh();
			if(result==null){
				CustomToast.show(mSite,getString(R.string.hint_GetNoData));
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
				return;
			}
			if(!result.isRt()){
				CustomToast.show(mSite,result.getMsg());
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
				return;
			}
			// Non-empty data: page 1 replaces the adapter contents, later pages append.
			if(result.getData()!=null&&result.getData().size()!=0){
				if(pageindex==1){
					siteAdapter.refresh(result.getData());
					refreshLayout.finishRefresh();
				}
				else{
					siteAdapter.loadMore(result.getData());	
					refreshLayout.finishLoadMore();
				}	
			}
			else{
				// An empty page shows a hint and marks that there is no more data, so further
				// load-more stops.
				CustomToast.show(mSite,getString(R.string.hint_NoData));
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMoreWithNoMoreData();
			}
		}
		@Override
		protected BasicData<ArrayList<SiteInfo>> doInBackground(String... params) {
			// Runs off the UI thread, so pageindex is read when this runs, not when execute was
			// called.
			String userid = ""+LocalData.getInstance().getUserInfo().getId();
			String pname = LocalData.getInstance().getUserInfo().getPName();
			String cname = LocalData.getInstance().getUserInfo().getCName();
			if (aname.equals("")) {
				BasicData<ArrayList<AreaInfo>> result = HttpDataUtils.GetAreaByCity(mSite.siteInfo.getCityCode());
				// The area is taken from the entry whose code equals the site's area code; with no
				// match aname stays empty and the lookup is retried on the next fetch.
				if(result.isRt() && result.getData()!=null&&result.getData().size()!=0) {
					for (AreaInfo areaInfo : result.getData()) {
						if (areaInfo.getCode().equals(mSite.siteInfo.getAreaCode())) {
							aname = areaInfo.getName();
							break;
						}
					}
				}
			}
			// The page number is sent as a decimal string.
			return HttpDataUtils.BillboardListByRecommend(userid,mSite.bid,pname,cname,aname,""+pageindex);
		}
	}
	
	@Override  
    public void onPause() {
        super.onPause();
    }  
      
	@Override  
    public void onResume() {
        super.onResume();  
    }

}
