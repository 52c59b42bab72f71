/*
 * Shows the comment already left on a paid order and, below it, a paged list of that order's
 * supplier orders still waiting for a comment. Every load, whether the first one from onCreate, a
 * pull to refresh or a load-more, runs GetCommentByPayOrderIdRequestTask, which reads the shared
 * pageindex. Page 1 redraws the comment header and replaces the list, while later pages only
 * append to it. Each response path tells the refresh layout to finish, and it is marked as having
 * no more data when a page comes back empty.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.adapter.OrderCommentAdapter;
import com.evdelin.billionrelease.model.AdTagInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.OrderCommentDetailInfo;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 查看订单评价，并列出未评价的订单
 */
public class CommentInfoActivity extends BaseActivity {

    ImageView iv_logo, iv_pic;
    TextView tv_title, tv_tag, tv_content, tv_info;
    RatingBar ratingBar;
    RefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    OrderCommentAdapter orderCommentAdapter;

    /**
     * Paid order id from the intent, 0 when missing; sent with every page request.
     */
    int poid = 0;
    /**
     * One-based page number read by the task when it runs; refresh resets it and load-more
     * increments it before starting a task.
     */
    int pageindex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentinfo);

        poid = getIntent().getIntExtra("poid", 0);
        setView();
        setListener();

        new GetCommentByPayOrderIdRequestTask().execute();
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("查看评价");
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);

        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_info = (TextView) findViewById(R.id.tv_info);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Returning to page 1 also makes the response redraw the comment header.
                pageindex = 1;
                new GetCommentByPayOrderIdRequestTask().execute();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request; a failed page does not step it back, so the next
                // load-more asks for the page after it.
                pageindex++;
                new GetCommentByPayOrderIdRequestTask().execute();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(itemDecoration);
        orderCommentAdapter = new OrderCommentAdapter(this, new ArrayList<PayOrderForSupplierInfo>());
        mRecyclerView.setAdapter(orderCommentAdapter);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setCommentView(OrderCommentDetailInfo info) {
        tv_title.setText(info.getBillboardName());
        tv_content.setText(info.getContent());
        // Stars arrive as a string; a null or non-numeric value is caught and leaves the bar at 0.
        float stars = 0;
        try {
            stars = Float.parseFloat(info.getStars());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ratingBar.setRating(stars);

        // Tag names are joined with single spaces, e.g. tags A, B and C show as "A B C".
        String tags = "";
        if (info.getTaginfo() != null) {
            for (AdTagInfo tag : info.getTaginfo()) {
                tags = tags.equals("") ? tag.getTageName() : tags + " " + tag.getTageName();
            }
        }
        tv_tag.setText(tags);

        Glide.with(this).load(info.getSupplierLogoImg()).apply(App.options).into(iv_logo);
        // The banner view is hidden when the URL is null or empty, so no blank image area remains.
        if (info.getBannerImgUrl() != null && !info.getBannerImgUrl().equals("")) {
            iv_pic.setVisibility(View.VISIBLE);
            Glide.with(this).load(info.getBannerImgUrl()).apply(App.options).into(iv_pic);
        } else {
            iv_pic.setVisibility(View.GONE);
        }
    }

    class GetCommentByPayOrderIdRequestTask extends AsyncTask<String, Void, BasicData<OrderCommentDetailInfo>> {
        @Override
        protected BasicData<OrderCommentDetailInfo> doInBackground(String... params) {
            // pageindex is read here when the task runs, so the value set just before execute is
            // the one sent.
            return HttpDataUtils.GetCommentByPayOrderId(LocalData.getInstance().getUserInfo().getId() + "", poid + "", pageindex + "");
        }

        @Override
        protected void onPostExecute(BasicData<OrderCommentDetailInfo> result) {
            // Any failure shows the server message, or a generic hint when there was no response,
            // and finishes both refresh and load-more so no spinner is left running.
            if (result == null || !result.isRt() || result.getData() == null) {
                CustomToast.show(CommentInfoActivity.this, result == null ? getString(R.string.hint_GetNoData) : result.getMsg());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            OrderCommentDetailInfo info = result.getData();
            ArrayList<PayOrderForSupplierInfo> list = info.getUnCommentList();
            // Page 1 owns the header and replaces the list; a null list becomes empty, and tv_info
            // is shown only when the list has entries.
            if (pageindex == 1) {
                setCommentView(info);
                orderCommentAdapter.refresh(list != null ? list : new ArrayList<PayOrderForSupplierInfo>());
                tv_info.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
                refreshLayout.finishRefresh();
                // An empty first page turns off further load-more right away.
                if (list == null || list.size() < 1) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                return;
            }
            // An empty later page means the list is exhausted, so load-more is turned off.
            if (list == null || list.size() == 0) {
                CustomToast.show(CommentInfoActivity.this, getString(R.string.hint_NoData));
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            orderCommentAdapter.loadMore(list);
            refreshLayout.finishLoadMore();
        }
    }
}
