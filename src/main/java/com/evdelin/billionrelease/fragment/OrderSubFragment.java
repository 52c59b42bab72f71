/*
 * Shows one order-status tab as a paged, pull-to-refresh list. initView binds the views, wires the
 * login button and registers a refresh receiver on the host activity. Refresh and load-more
 * callbacks set pageindex and start PayOrderListRequestTask, whose result either replaces or
 * extends the adapter's list. The shared fields pageindex and type choose the page and status sent
 * to the server. A matching broadcast reruns page one, and the receiver is unregistered in
 * onDestroyView.
 */
package com.evdelin.billionrelease.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.LogActivity;
import com.evdelin.billionrelease.MainActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.OrderMergeAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * The lint check is suppressed because of the argument constructor; if the framework recreates the
 * fragment through the empty constructor, text and type keep their field defaults.
 */
@SuppressLint("ValidFragment")
public class OrderSubFragment extends BaseLazyLoadFragment {

    //region variable
    String text = "订单";
    /**
     * Assigned in initView, so every method that uses it assumes initView has already run.
     */
    MainActivity mMain = null;
    //endregion


    //region ui
    RecyclerView mRecyclerView;
    OrderMergeAdapter orderMergeAdapter;
    /**
     * Created lazily by getOrderInfos and handed to the adapter, so both refer to the same list.
     */
    ArrayList<OrderInfo> orderInfos;

    Button btnMerge;
    LinearLayout llSelectAll;
    ImageView ivSelectAll;

    RefreshLayout refreshLayout;
    LinearLayout ll_content, ll_no_login;
    Button btn_login;

    boolean isRefresh = false;
    /**
     * One-based page number: goToRefresh resets it to 1 and goToLoadingData advances it, so the
     * second load-more after a refresh asks for page 3.
     */
    int pageindex = 1;
    /**
     * Order status sent with each request; onFragmentResume and RefreshReceiver also compare it
     * with the selected tab and the broadcast's ordertype.
     */
    int type = 0;

    RefreshReceiver mRefreshReceiver;
    IntentFilter mIntentFilter;

    protected BroadcastReceiver mListenerID;

    public OrderSubFragment() {
    }

    public OrderSubFragment(String text, final int type) {
        this.text = text;
        this.type = type;
    }

    ///////////////////////////////////////////////////////
    //region init view
    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_sub;
    }

    @Override
    public void initView(View view) {
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        mMain = (MainActivity) getActivity();
        // setView must run first, because setListener uses btn_login and setView uses mMain as the
        // context for the layout manager and divider.
        setView(view);
        setListener();
        initBroadcastReceiver();

        // The list is shown only for a logged-in user; otherwise the login prompt replaces it.
        if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {
            ll_content.setVisibility(View.VISIBLE);
            ll_no_login.setVisibility(View.GONE);

        } else {
            ll_content.setVisibility(View.GONE);
            ll_no_login.setVisibility(View.VISIBLE);
        }
    }

    private void setView(View view) {
        ll_content = view.findViewById(R.id.ll_content);
        ll_no_login = view.findViewById(R.id.ll_no_login);
        btn_login = view.findViewById(R.id.btn_login);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                goToRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                goToLoadingData();
            }
        });

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mMain));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(mMain, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(mMain,
                R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(decoration);
        llSelectAll = view.findViewById(R.id.ll_select_all);
        ivSelectAll = view.findViewById(R.id.iv_select_all);
        btnMerge = view.findViewById(R.id.btn_merge);

        // The adapter gets the select-all row, its icon and the merge button, along with the
        // shared list.
        orderMergeAdapter = new OrderMergeAdapter(mMain, getOrderInfos(), type, llSelectAll, ivSelectAll, btnMerge);
        mRecyclerView.setAdapter(orderMergeAdapter);

    }

    private void setListener() {
        btn_login.setOnClickListener(onClickListener);
    }
    //endregion

    //region click
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    goToLogin();
                    break;
            }
        }
    };
    //endregion

    //region data
    public ArrayList<OrderInfo> getOrderInfos() {
        if (orderInfos == null) {
            orderInfos = new ArrayList<>();
        }
        return orderInfos;
    }
    //endregion

    private void initBroadcastReceiver() {
        mRefreshReceiver = new RefreshReceiver();
        mIntentFilter = new IntentFilter();
        // This action string must match the first check in RefreshReceiver.onReceive.
        mIntentFilter.addAction("BOARDCAST_REFRESH");
        // Registered on the activity rather than the fragment, so it has to be removed explicitly
        // in onDestroyView.
        mMain.registerReceiver(mRefreshReceiver, mIntentFilter);
    }

    public void goToLogin() {
        Intent intent = new Intent(mMain, LogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    protected void goToLoadingData() {
        // The page is advanced before the task starts, because the task reads pageindex when it
        // builds the request.
        pageindex++;
        new PayOrderListRequestTask().execute();
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

    }

    @Override
    public void onFragmentFirstVisible() {
        // Starts the first load only once the tab is actually shown, not when it is created.
        super.onFragmentFirstVisible();
        //显示loading，并获取网络数据
        refreshLayout.autoRefresh();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (mMain == null) {
            return;
        }
        // Each early return skips the login-state update unless the main tab adapter shows tab
        // index 3 and its selected sub-tab matches this fragment's type.
        if (mMain.tabAdapter == null) {
            return;
        }
        if (mMain.tabAdapter.getCurrentTab() != 3) {
            return;
        }
        // The cast assumes that the current fragment at that tab is an OrderFragment.
        int selectIndex = ((OrderFragment) mMain.tabAdapter.getCurrentFragment()).selectIndex;
        if (selectIndex != type) {
            return;
        }

        if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {
            ll_content.setVisibility(View.VISIBLE);
            ll_no_login.setVisibility(View.GONE);

        } else {
            ll_content.setVisibility(View.GONE);
            ll_no_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRefreshReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and only printed.
            try {
                mMain.unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //region PayOrderList Async
    class PayOrderListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<OrderInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<ArrayList<OrderInfo>> doInBackground(String... params) {
            // Needs a non-null user info, and it reads pageindex and type on the background thread
            // when the request is built. The ids and page go to the server as strings.
            return HttpDataUtils.PayOrderList(LocalData.getInstance().getUserInfo().getId() + "",
                    type + "", pageindex + "", "", "");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<OrderInfo>> result) {
            if (getlDialog().isShowing()) {
                getlDialog().dismiss();
            }
            // A null result stops both refresh indicators without touching the list.
            if (result == null) {
                CustomToast.show(mMain, getString(R.string.hint_GetNoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }

            // When the server reports failure, its message is shown and the current list is kept.
            if (!result.isRt()) {
                CustomToast.show(mMain, result.getMsg());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }

            // Page 1 replaces the adapter contents; any later page is appended.
            if (pageindex == 1) {
                orderMergeAdapter.refresh(result.getData());
                refreshLayout.finishRefresh();
                isRefresh = false;
            } else {
                orderMergeAdapter.loadMore(result.getData());
                refreshLayout.finishLoadMore();
            }

            // Runs after the replace or append. For example, an empty page 3 adds nothing and
            // switches the footer to no-more-data, so further load-more requests stop.
            if (result.getData() == null || result.getData().size() == 0) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }
    //endregion

    public void goToRefresh() {
        pageindex = 1;
        // Also starts the layout's refresh indicator while the task starts directly.
        refreshLayout.autoRefresh();
        new PayOrderListRequestTask().execute();
    }

    // 刷新
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and the type extra must match before the ordertype switch is
            // reached.
            if (!intent.getAction().equals("BOARDCAST_REFRESH"))
                return;
            if (!intent.getStringExtra("type").equals("BOARDCAST_REFRESH_ORDER"))
                return;
            // Maps each ordertype to the tabs it affects. A missing extra defaults to 1, which
            // refreshes only the type 0 tab, and ordertype 3 refreshes the type 1 and type 2 tabs.
            // Values outside 1 to 8 refresh nothing.
            switch (intent.getIntExtra("ordertype", 1)) {
                case 1:
                    if (type == 0)
                        goToRefresh();
                    break;
                case 2:
                    if (type == 1)
                        goToRefresh();
                    break;
                case 3:
                    if (type == 1 || type == 2)
                        goToRefresh();
                    break;
                case 4:
                    if (type == 3)
                        goToRefresh();
                    break;
                case 5:
                    if (type == 3 || type == 4)
                        goToRefresh();
                    break;
                case 6:
                    if (type == 3)
                        goToRefresh();
                    break;
                case 7:
                    if (type == 4 || type == 5)
                        goToRefresh();
                    break;
                case 8:
                    if (type == 0 || type == 5)
                        goToRefresh();
                    break;
            }
        }
    }
}
