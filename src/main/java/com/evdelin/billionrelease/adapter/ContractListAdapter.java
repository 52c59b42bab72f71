/*
 * Binds contract rows with shop name, creation time, a contract-number label and the logo. Tapping
 * the row's enter view opens ContractDownloadActivity for that row's contract.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.ContractDownloadActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.ContractInfo;

import java.util.ArrayList;

public class ContractListAdapter extends BaseRecyclerAdapter<ContractInfo> {
    Context mContext;

    public ContractListAdapter(Context context, ArrayList<ContractInfo> dataList) {
        super(dataList, R.layout.lv_item_contractlist);
        this.mContext = context;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, ContractInfo model, int position) {
        // The "T" in the timestamp becomes a space, and the text after "合同号：" is the supplier id.
        holder.text(R.id.tv_title, model.getShopName())
                .text(R.id.tv_time, model.getCreateTime().replace("T", " "))
                .text(R.id.tv_num, "合同号："+model.getSupplierId());
        Glide.with(mContext).load(model.getLogoImg()).apply(App.options).into((ImageView) holder.getView(R.id.iv_logo));
        // The listener captures this bind's model, so a recycled row always sends the title and
        // contract URL of the item it shows now.
        holder.getView(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ContractDownloadActivity.class);
                intent.putExtra("title", model.getShopName());
                intent.putExtra("url", model.getContractUrl());
                mContext.startActivity(intent);
            }
        });
    }
}
