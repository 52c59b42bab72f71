/*
 * Shows a success message and a pull-to-refresh, load-more list of the user's orders fetched
 * through HttpDataUtils.PayOrderList. onCreate reads the order and supplier ids from the intent,
 * builds the views and starts the first request for page 1. Pulling down resets pageindex to 1 and
 * pulling up advances it before each new PayOrderListRequestTask. The task reads the shared
 * pageindex in the background. On the main thread it closes the dialog from getlDialog() if it is
 * showing, then feeds the adapter and stops the matching indicator. The back arrow and the home
 * button finish the screen, and the detail button opens OrderDetailActivity.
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

public class CommentSuccessActivity extends BaseActivity {


    RefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    OrderAdapter orderAdapter;
    ArrayList<OrderInfo> orderInfos; //待评价订单列表

    TextView tv_success;
    TextView tv_info;
    Button btn_home;
    Button btn_detail;

    /**
     * Page number for the next request. onPostExecute rolls it back when a later page fails.
     */
    int pageindex=1;
    /**
     * Both ids default to 0 when the intent lacks them and are passed on unchanged to the detail
     * screen.
     */
    int orderId=0;
    String pfsid="";
    int supplierid=0;

    /**
     * One listener serves the back arrow and both buttons. btn_home has the same effect as back:
     * it closes this screen.
     */
    private View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId){
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_home:
                    finish();
                    break;
                case R.id.btn_detail:
                    goToDetail();
                    break;
            }
        }
    };


    public void goToRefresh() {
        pageindex=1;
        refreshLayout.autoRefresh();
        new PayOrderListRequestTask().execute();
    }

    /**
     * Example: from page 1, a pull-up requests page 2. If page 2 fails, pageindex drops back to 1,
     * so the next pull-up retries page 2.
     */
    protected void goToLoadingData() {
        pageindex++;
        refreshLayout.autoLoadMore();
        new PayOrderListRequestTask().execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadsuccess);
        initData();
        setView();
        setListener();
        // First load, with pageindex at 1, so its result goes through the refresh branch.
        new PayOrderListRequestTask().execute();
    }

    private void initData() {
        orderId=getIntent().getIntExtra("orderId",0);
        pfsid=getIntent().getStringExtra("pfsid");
        supplierid=getIntent().getIntExtra("supplierid",0);
    }

    private void setView() {

        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        // The title is left empty; tv_success carries the message instead.
        titlebar_name.setText("");

        tv_success=(TextView)findViewById(R.id.tv_success);
        btn_home=(Button)findViewById(R.id.btn_home);
        btn_detail=(Button)findViewById(R.id.btn_detail);
        tv_info=(TextView)findViewById(R.id.tv_info);

        tv_success.setText("评价成功");
        tv_info.setText("----- 您还有未评价的订单哦 -----");

        refreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);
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
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        // The adapter wraps the list from getOrderInfos, which is created empty on first use.
        orderAdapter=new OrderAdapter(this, getOrderInfos());
        mRecyclerView.setAdapter(orderAdapter);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        btn_home.setOnClickListener(onClickListener);
        btn_detail.setOnClickListener(onClickListener);
    }

    /**
     * Opens the detail of the whole order. This screen finishes after starting the detail, so back
     * from the detail skips it.
     */
    protected void goToDetail() { //跳转到明细
        Intent intent=new Intent(this,OrderDetailActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("supplierid",supplierid);
        this.startActivity(intent);
        finish();
    }

    class PayOrderListRequestTask extends
            AsyncTask<String, Void, BasicData<ArrayList<OrderInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<OrderInfo>> doInBackground(String... params) {
            // Runs on a background thread, with the user id from LocalData and the current
            // pageindex converted to strings. The other arguments are fixed.
            return HttpDataUtils.PayOrderList(LocalData.getInstance().getUserInfo().getId()+"","5",pageindex+"","","");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<OrderInfo>> data) {
            // The dialog is dismissed only if it is showing, so a task started without it still
            // gets past this step.
            if(getlDialog().isShowing()){
                getlDialog().dismiss();
            }
            // On a null result or isRt() false: show a toast, roll back pageindex for later pages,
            // and stop both indicators, because the task may have come from either gesture.
            if(data==null){
                CustomToast.show(CommentSuccessActivity.this,getString(R.string.hint_GetNoData));
                // A page that failed is asked for again by the next load-more.
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            if(!data.isRt()){
                CustomToast.show(CommentSuccessActivity.this,data.getMsg());
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            // No orders on this page: paging is marked finished so further pull-ups stop, and
            // pageindex keeps its value.
            if(data.getData()==null||data.getData().size()==0){
                CustomToast.show(CommentSuccessActivity.this,getString(R.string.hint_NoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }

            // Page 1 goes to refresh and ends the refresh indicator; later pages go to loadMore
            // and end the load-more indicator.
            if(pageindex==1){
                orderAdapter.refresh(data.getData());
                refreshLayout.finishRefresh();
            }
            else{
                orderAdapter.loadMore(data.getData());
                refreshLayout.finishLoadMore();
            }

        }
    }

    /**
     * Creates the list lazily, so the adapter and later pages share a single instance.
     */
    public ArrayList<OrderInfo> getOrderInfos() {
        if (this.orderInfos == null) {
            this.orderInfos = new ArrayList<OrderInfo>();
        }
        return orderInfos;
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
