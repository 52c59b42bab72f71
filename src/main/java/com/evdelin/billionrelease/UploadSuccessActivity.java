/*
 * Shows a paged list of orders after an upload, with buttons to leave the screen or to open the
 * detail of the order passed in. onCreate reads the order id from the intent, builds the views,
 * wires the clicks and starts a fetch of page 1. Pull-to-refresh resets pageindex to 1 and
 * load-more raises it. Either one runs a PayOrderListRequestTask, which reads pageindex when it
 * runs and again when it finishes to decide whether to replace or append the adapter's rows.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.OrderAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class UploadSuccessActivity extends BaseActivity {
   RecyclerView mRecyclerView;
    protected static final int DIALOG_FILTER = 0;
    Button btn_home, btn_detail;
    /**
     * The 1-based page to request: refresh sets it to 1, load-more adds one, and a failed request
     * on a later page steps it back by one.
     */
    int pageindex = 1;
    /**
     * Stays 0 when no order was passed, which hides the detail button.
     */
    int orderId = 0;
    RefreshLayout refreshLayout;
    ArrayList<OrderInfo> orderInfos;
    OrderAdapter orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadsuccess);
        initData();
        setView();
        setListener();
        // pageindex is still 1 here, so a successful result goes through the adapter's refresh
        // branch.
        new PayOrderListRequestTask().execute();
    }

    private void initData() {
        // Falls back to 0 when the intent carries no "orderId" extra.
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    private void setView() {
          titlebar_name = (TextView) this.findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) this.findViewById(R.id.titlebar_back);
        titlebar_right = (TextView) this.findViewById(R.id.titlebar_right);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("");

        btn_home = (Button) findViewById(R.id.btn_home);
        btn_detail = (Button) findViewById(R.id.btn_detail);
        // Without an order id there is no detail screen to open.
        if (orderId == 0) {
            btn_detail.setVisibility(View.GONE);
        }
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(itemDecoration);
        // The adapter must exist before any task finishes, because onPostExecute calls refresh or
        // loadMore on it, so setView runs before the first execute in onCreate.
        orderAdapter = new OrderAdapter(this, getOrderInfos());
        mRecyclerView.setAdapter(orderAdapter);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        btn_home.setOnClickListener(onClickListener);
        btn_detail.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back and home do the same thing: both close this screen.
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_home:
                    finish();
                    break;
                case R.id.btn_detail:
                    goToDetail();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Passes the same orderId to the detail screen and then finishes, so going back from the
     * detail does not return here.
     */
    protected void goToDetail() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }

    /**
     * Creates the list on first use and returns that same instance afterwards; it is the one
     * handed to the adapter.
     */
    public ArrayList<OrderInfo> getOrderInfos() {
        if (orderInfos == null)
            orderInfos = new ArrayList<OrderInfo>();
        return orderInfos;
    }

    /**
     * Raises the page before starting the task so the request asks for the next page; for example,
     * 1 becomes 2, and if that request fails onPostExecute sets it back to 1.
     */
    protected void goToLoadingData() {
        pageindex++;
        refreshLayout.autoLoadMore();
        new PayOrderListRequestTask().execute();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Going back to page 1 makes the result replace the adapter's rows instead of adding to them.
     */
    public void goToRefresh() {
        pageindex = 1;
        refreshLayout.autoRefresh();
        new PayOrderListRequestTask().execute();

    }

    /**
     * Fetches one page of orders for the current user off the main thread and applies it to the
     * list and the refresh layout.
     */
    class PayOrderListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<OrderInfo>>> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<OrderInfo>> doInBackground(String... params) {
            // The user id and page number are sent as strings by joining them with "", and the
            // other arguments are fixed.
            return HttpDataUtils.PayOrderList(LocalData.getInstance().getUserInfo().getId() + "", "2", pageindex + "", "", "");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<OrderInfo>> result) {
            // Closes the shared loading dialog if it is open, before any result is handled.
            if (getlDialog().isShowing()) {
                getlDialog().dismiss();
            }
            if (result == null) {
                CustomToast.show(UploadSuccessActivity.this, getString(R.string.hint_GetNoData));
                // A page that failed is asked for again by the next load-more.
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            // The server answered but reported failure: its message is shown and the page is
            // stepped back, as in the null case.
            if (!result.isRt()) {
                CustomToast.show(UploadSuccessActivity.this, result.getMsg());
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            // An empty page ends loading with no more data and leaves pageindex unchanged, and
            // this happens on a refresh as well.
            if (result.getData() == null || result.getData().size() == 0) {
                CustomToast.show(UploadSuccessActivity.this, getString(R.string.hint_NoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                    // Page 1 replaces the list; any later page is appended to it.
                    if (pageindex == 1) {
                        orderAdapter.refresh(result.getData());
                        refreshLayout.finishRefresh();
                    } else {
                        orderAdapter.loadMore(result.getData());
                        refreshLayout.finishLoadMore();
                    }
            }
        }
    }

}
