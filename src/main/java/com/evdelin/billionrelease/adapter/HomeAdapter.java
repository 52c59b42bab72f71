/*
 * Binds supplier rows for the home list: shop name, a fixed score label with the star rating,
 * sales count, tag text, and the logo loaded through Glide with App.options.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.SupplierInfo;

import java.util.ArrayList;

public class HomeAdapter extends BaseRecyclerAdapter<SupplierInfo> {
    Context mContext;

    public HomeAdapter(Context context, ArrayList<SupplierInfo> dataList) {
        super(dataList, R.layout.lv_item_home);
        this.mContext = context;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, SupplierInfo model, int position) {
        // The sales text is the label plus the number, so 120 sales show as "销量 120".
        holder.text(R.id.tv_title, model.getShopName())
                .text(R.id.tv_score, "综合评分")
                .rating(R.id.ratingBar, model.getStars())
                .text(R.id.tv_sales, "销量 " + model.getSalesNum())
                .text(R.id.tv_certification, model.getTagContent());
        Glide.with(mContext).load(model.getLogoImg()).apply(App.options).into((ImageView) holder.getView(R.id.iv_logo));
    }
}
