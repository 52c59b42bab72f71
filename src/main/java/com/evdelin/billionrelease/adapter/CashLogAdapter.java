/*
 * Binds cash log entries to rows built from the cash log layout, showing each entry's content, its
 * time and its amount converted by LocalUtils.changeF2Y with a "元" suffix.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.CashLogInfo;
import com.evdelin.billionrelease.util.LocalUtils;

import java.util.ArrayList;

public class CashLogAdapter extends BaseRecyclerAdapter<CashLogInfo> {
    Context mContext;

    public CashLogAdapter(Context context, ArrayList<CashLogInfo> arr) {
        super(arr, R.layout.lv_item_cashlog);
        mContext = context;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, CashLogInfo model, int position) {
        // Replacing "T" turns a date-time string with a T separator into one with a space; every
        // occurrence in the string is replaced.
        holder.text(R.id.tv_title, model.getContent())
                .text(R.id.tv_content, model.getCreateTime().replace("T", " "))
                .text(R.id.tv_money, LocalUtils.changeF2Y(model.getMoney()) + "元");
    }
}
