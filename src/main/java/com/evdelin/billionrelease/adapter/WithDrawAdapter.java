/*
 * Binds each withdrawal record into one lv_item_withdraw row through the chained setters of
 * BaseRecyclerAdapter's holder.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.WithDrawInfo;
import com.evdelin.billionrelease.util.LocalUtils;

import java.util.ArrayList;

/**
 * Rows of the withdrawal history: what, when, how much and the order number.
 */
public class WithDrawAdapter extends BaseRecyclerAdapter<WithDrawInfo> {
    public WithDrawAdapter(Context context, ArrayList<WithDrawInfo> arr) {
        super(arr, R.layout.lv_item_withdraw);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, WithDrawInfo model, int position) {
        // The time's T separator becomes a space so the date and time read apart. The money goes
        // through LocalUtils.changeF2Y and gets 元 appended, and the order number is prefixed with
        // 单号：.
        holder.text(R.id.tv_title, model.getCntent())
                .text(R.id.tv_time, model.getCreateTime().replace("T", " "))
                .text(R.id.tv_money, LocalUtils.changeF2Y(model.getMoney()) + "元")
                .text(R.id.tv_ordernum, "单号：" + model.getOrderNum());
    }
}
