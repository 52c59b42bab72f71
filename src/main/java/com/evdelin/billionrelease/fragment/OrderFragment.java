/*
 * Hosts the order tab: a radio group of six status buttons, each paired with an OrderSubFragment
 * that FragmentTabAdapter swaps into R.id.content_order. When a button is checked, the adapter's
 * extra listener records selectIndex, restyles the buttons and fetches the badge state again. The
 * same fetch runs on first visibility when MainActivity's current tab is 3, and when a
 * "BOARDCAST_REFRESH" broadcast arrives with type "BOARDCAST_REFRESH_ORDER". initView builds the
 * fragment list, then the views and adapter, then registers the receiver, and onDestroyView
 * unregisters it.
 */
package com.evdelin.billionrelease.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RadioGroup;

import com.evdelin.billionrelease.MainActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.FragmentTabAdapter;
import com.evdelin.billionrelease.model.BannerState;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.TipRadioButton;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint's warning about the extra String constructor; on recreation through the empty
 * constructor, text keeps its field default.
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends BaseLazyLoadFragment {

    /**
     * Shown as the title bar text in setView.
     */
    String text = "订单";
    MainActivity mMain = null;

    public RadioGroup rg_order;
    TipRadioButton rb_all,rb_toPay,rb_toUpload,rb_toReview,rb_toThrowIn,rb_finished;

    /**
     * 0 to 5 select rb_all, rb_toPay, rb_toUpload, rb_toReview, rb_toThrowIn and rb_finished in
     * setTypeView; the start value 1 highlights rb_toPay.
     */
    public int selectIndex = 1;
    /**
     * Holds the last successful badge response; a failed request leaves it unchanged.
     */
    BannerState bannerState = null;
    public FragmentTabAdapter tabSubAdapter;
    /**
     * Handed to FragmentTabAdapter in setView, so it must be filled by initData before setView
     * runs.
     */
    public List<BaseLazyLoadFragment> fragments = new ArrayList<>();

    RefreshReceiver mRefreshReceiver;
    IntentFilter mIntentFilter;

    public OrderFragment() {
    }

    public OrderFragment(String text) {
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initView(View view) {
        mMain = (MainActivity) getActivity();

        initData();
        setView(view);

        initBroadcastReceiver();
    }

    private void initData(){
        fragments.add(new OrderSubFragment(getString(R.string.toPay),1));
        fragments.add(new OrderSubFragment(getString(R.string.uploadRes),2));
        fragments.add(new OrderSubFragment(getString(R.string.Design),3));
        fragments.add(new OrderSubFragment(getString(R.string.toConfirm),4));
        fragments.add(new OrderSubFragment(getString(R.string.toComment),5));
        // The status-0 fragment is added last, so its list position is 5 while selectIndex uses 0
        // for rb_all; the two numberings differ.
        fragments.add(new OrderSubFragment(getString(R.string.all),0));
    }

    private void setView(View view) {
        view.setFitsSystemWindows(false);

        // The title bar fields are not declared in this class; the back button is hidden on this
        // tab.
        titlebar = view.findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = view.findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(text);
        titlebar_back = view.findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.INVISIBLE);

        rg_order = view.findViewById(R.id.rg_order);
        rb_all = view.findViewById(R.id.rb_all);
        rb_toPay = view.findViewById(R.id.rb_toPay);
        rb_toUpload = view.findViewById(R.id.rb_toUpload);
        rb_toReview = view.findViewById(R.id.rb_toReview);
        rb_toThrowIn = view.findViewById(R.id.rb_toThrowIn);
        rb_finished = view.findViewById(R.id.rb_finished);

        // Binds the fragment list to the container and the radio group; the adapter is built with
        // mMain as its activity.
        tabSubAdapter = new FragmentTabAdapter(mMain, fragments,
                R.id.content_order, rg_order);
        tabSubAdapter.setOnRgsExtraCheckedChangedListener(onRgsExtraCheckedChangedListener);
    }

    /**
     * selectIndex is set from checkedId rather than from the adapter's index argument; an id that
     * matches no case leaves selectIndex and the button styles unchanged.
     */
    private FragmentTabAdapter.OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener
            = new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
        @Override
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

            switch (checkedId) {
                case R.id.rb_all:
                    selectIndex = 0;
                    setTypeView();
                    break;
                case R.id.rb_toPay:
                    selectIndex = 1;
                    setTypeView();
                    break;
                case R.id.rb_toUpload:
                    selectIndex = 2;
                    setTypeView();
                    break;
                case R.id.rb_toReview:
                    selectIndex = 3;
                    setTypeView();
                    break;
                case R.id.rb_toThrowIn:
                    selectIndex = 4;
                    setTypeView();
                    break;
                case R.id.rb_finished:
                    selectIndex = 5;
                    setTypeView();
                    break;
            }
        }
    };

    /**
     * Every button is first reset to grey on a transparent background, then the one matching
     * selectIndex turns blue with the shadow background. For example, selectIndex 3 highlights
     * only rb_toReview, and a value outside 0 to 5 leaves all six plain.
     */
    protected void setTypeView() {
        rb_all.setTextColor(getResources().getColor(R.color.txt_666));
        rb_all.setBackgroundResource(R.drawable.bg_transparent);
        rb_toPay.setTextColor(getResources().getColor(R.color.txt_666));
        rb_toPay.setBackgroundResource(R.drawable.bg_transparent);
        rb_toUpload.setTextColor(getResources().getColor(R.color.txt_666));
        rb_toUpload.setBackgroundResource(R.drawable.bg_transparent);
        rb_toReview.setTextColor(getResources().getColor(R.color.txt_666));
        rb_toReview.setBackgroundResource(R.drawable.bg_transparent);
        rb_toThrowIn.setTextColor(getResources().getColor(R.color.txt_666));
        rb_toThrowIn.setBackgroundResource(R.drawable.bg_transparent);
        rb_finished.setTextColor(getResources().getColor(R.color.txt_666));
        rb_finished.setBackgroundResource(R.drawable.bg_transparent);

        switch (selectIndex) {
            case 0:
                rb_all.setTextColor(getResources().getColor(R.color.blue));
                rb_all.setBackgroundResource(R.drawable.bk_shadow_blue);
                break;
            case 1:
                rb_toPay.setTextColor(getResources().getColor(R.color.blue));
                rb_toPay.setBackgroundResource(R.drawable.bk_shadow_blue);
                break;
            case 2:
                rb_toUpload.setTextColor(getResources().getColor(R.color.blue));
                rb_toUpload.setBackgroundResource(R.drawable.bk_shadow_blue);
                break;
            case 3:
                rb_toReview.setTextColor(getResources().getColor(R.color.blue));
                rb_toReview.setBackgroundResource(R.drawable.bk_shadow_blue);
                break;
            case 4:
                rb_toThrowIn.setTextColor(getResources().getColor(R.color.blue));
                rb_toThrowIn.setBackgroundResource(R.drawable.bk_shadow_blue);
                break;
            case 5:
                rb_finished.setTextColor(getResources().getColor(R.color.blue));
                rb_finished.setBackgroundResource(R.drawable.bk_shadow_blue);
                break;
        }

        // Each restyle triggers a new badge request, so every tab switch makes one network call.
        goToRefreshBannerState();
    }

    private void initBroadcastReceiver() {
        //注册广播
        mRefreshReceiver = new RefreshReceiver();
        mIntentFilter = new IntentFilter();

        mIntentFilter.addAction("BOARDCAST_REFRESH");

        // Registered on the activity rather than the fragment, so the receiver stays live until
        // onDestroyView unregisters it.
        mMain.registerReceiver(mRefreshReceiver, mIntentFilter);
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e(intent.getAction());
            // Both the action and the "type" extra must match; a refresh broadcast with any other
            // type is ignored.
            if (intent.getAction().equals("BOARDCAST_REFRESH")
                    && intent.getStringExtra("type").equals("BOARDCAST_REFRESH_ORDER")) {
                goToRefreshBannerState();
            }
        }

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

        // Each guard returns early; the badge fetch runs only when the activity and both adapters
        // exist and MainActivity's current tab is 3.
        if (mMain == null) {
            return;
        }

        if (mMain.tabAdapter == null) {
            return;
        }

        if (tabSubAdapter == null) {
            return;
        }

        if (mMain.tabAdapter.getCurrentTab() != 3) {
            return;
        }

        goToRefreshBannerState();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (mMain == null) {
            return;
        }

        if (mMain.tabAdapter == null) {
            return;
        }

        if (tabSubAdapter == null) {
            return;
        }

        if (mMain.tabAdapter.getCurrentTab() != 3) {
            return;
        }
    }

    /**
     * Builds a new task on each call, because an AsyncTask instance can be executed only once.
     */
    public void goToRefreshBannerState() {
        new GetPayOrderBannerStateRequestTask().execute();
    }

    /**
     * Each badge is cleared and then set from its flag, so stale dots go away. S1–S5 drive the
     * toPay, toUpload, toReview, toThrowIn and finished buttons. rb_all never gets a dot. When the
     * call fails, the badges keep their last state.
     */
    class GetPayOrderBannerStateRequestTask extends AsyncTask<String, Void, BasicData<BannerState>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<BannerState> doInBackground(String... strings) {
            // Runs off the UI thread and needs the stored user info to be non-null; the numeric id
            // is concatenated into a string for the request.
            return HttpDataUtils.GetPayOrderBannerState(""+ LocalData.getInstance().getUserInfo().getId());
        }

        @Override
        protected void onPostExecute(BasicData<BannerState> data) {
            if (data.isRt()) {
                bannerState = data.getData();

                rb_toPay.setTipOn(false);
                if (bannerState.isS1()) {
                    rb_toPay.setTipOn(true);
                }

                rb_toUpload.setTipOn(false);
                if (bannerState.isS2()) {
                    rb_toUpload.setTipOn(true);
                }

                rb_toReview.setTipOn(false);
                if (bannerState.isS3()) {
                    rb_toReview.setTipOn(true);
                }

                rb_toThrowIn.setTipOn(false);
                if (bannerState.isS4()) {
                    rb_toThrowIn.setTipOn(true);
                }

                rb_finished.setTipOn(false);
                if (bannerState.isS5()) {
                    rb_finished.setTipOn(true);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The try block catches the IllegalArgumentException that unregisterReceiver throws for a
        // receiver that is not registered, so a second destroy does not crash.
        if (mRefreshReceiver!=null){
            try {
                mMain.unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
