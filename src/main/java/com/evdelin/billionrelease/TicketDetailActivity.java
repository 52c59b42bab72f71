/*
 * Shows one invoice record, chosen by the "Id" extra and fetched for the current user with
 * HttpDataUtils.GetInvoiceLogDetail. A successful reply is stored in ticketInfo. setListView then
 * lists the record's PayOrderDetail entries through TicketDetailAdapter and sets the status text
 * from isInvoice. Pull-to-refresh drops the stored record, detaches the adapter and fetches again.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.TicketDetailAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.TicketInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 发票详情
 */
public class TicketDetailActivity extends BaseActivity {
    private ListView mListView;
    TextView tv_state;
    RefreshLayout refreshLayout;
    TicketDetailAdapter ticketDetailAdapter;

    /**
     * Record id from the "Id" extra, 0 when the extra is absent, sent to the server as a string.
     */
    int Id=0;
    /**
     * Holds the last successfully fetched record; setListView reads it, so it must be set before
     * that call.
     */
    TicketInfo ticketInfo;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketdetail);

        /************************************************************************
         * 获取上一页面的传值
         *******************************************/
        initData();

        /************************************************************************
         * 初始化控件
         *******************************************/
        setView();

        /************************************************************************
         * 处理功能事件
         *******************************************/
        setListener();

        /************************************************************************
         * *获取数据
         *******************************************/
        new GetInvoiceLogDetailRequestTask().execute();
    }

    /************************************************************************
     * 获取上一页面的传值
     *******************************************/
    private void initData() {
        Id= getIntent().getIntExtra("Id",0);
    }
    /************************************************************************
     * 初始化控件
     *******************************************/
    private void setView() {
        titlebar=(RelativeLayout)findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name=(TextView)findViewById(R.id.titlebar_name);
        titlebar_back=(ImageView)findViewById(R.id.titlebar_back);
        titlebar_right=(TextView)findViewById(R.id.titlebar_right);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("开票详情");
        tv_state = (TextView) findViewById(R.id.tv_state);

        refreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                goToRefresh();
            }
        });

        mListView = (ListView) findViewById(R.id.listview);
        // A transparent divider means rows show no visible separator line.
        mListView.setDivider(getResources().getDrawable(R.drawable.diver_transparent));
    }
    /************************************************************************
     * 处理功能事件
     *******************************************/
    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
    }
    /*******************
     * 处理事件
     *****************/
    private View.OnClickListener onClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.titlebar_back:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };



    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Clears the record and the list first; if the new request fails, the screen stays empty until
     * the next successful refresh.
     */
    public void goToRefresh(){
        ticketInfo =null;

        mListView.setAdapter(null);

        new GetInvoiceLogDetailRequestTask().execute();
    }

    /**
     * Builds a new adapter over the record's order details on each call; only onPostExecute calls
     * this, right after assigning ticketInfo, which keeps it non-null here.
     */
    public void setListView(){
        ticketDetailAdapter=new TicketDetailAdapter(this,ticketInfo.getPayOrderDetail());
        mListView.setAdapter(ticketDetailAdapter);

        // When isInvoice is true the issued label is shown, otherwise the not-issued label.
        if (ticketInfo.isInvoice()) {
            tv_state.setText("已开票");
        } else {
            tv_state.setText("未开票");
        }

    }

    /**
     * Background request for the record; Id is read when the task runs, and the loading dialog is
     * shown before it starts.
     */
    class GetInvoiceLogDetailRequestTask extends AsyncTask<String, Void, BasicData<TicketInfo>> {
        @Override
        protected BasicData<TicketInfo> doInBackground(String... params) {
            String userId= ""+ LocalData.getInstance().getUserInfo().getId();
            return HttpDataUtils.GetInvoiceLogDetail(userId,Id+"");
        }
        @Override
        protected void onPreExecute() {
            // 第三步：更新UI(一般表现为更改txt显示 )。
            super.onPreExecute();
            getlDialog().show();
        }
        @Override
        protected void onPostExecute(BasicData<TicketInfo> result) {
            // 第四步：接受返回值并做相应处理
            refreshLayout.finishRefresh();
            // Both spinners and the dialog are closed before the result is checked, so they end on
            // every outcome, including failure.
            refreshLayout.finishLoadMore();
            getlDialog().dismiss();
            // A reply counts only if it carries data. When it carries data but isRt is false, the
            // message is shown and the screen keeps its current state, which after a refresh is
            // empty.
            if (result != null && result.getData() != null ) {
                CustomToast.show(result.getMsg());
                if(result.isRt()){
                    ticketInfo =result.getData();
                    setListView();
                }
            } else {
                CustomToast.show(getString(R.string.hint_NoData));
            }
        }
    }
}
