/*
 * Fills a grid of design resources. Each cell loads its image from rurl, may show a file-type and
 * size label, and opens ResourceActivity when tapped. The labels appear only while isShowCK is
 * set; it defaults to true and can be turned off through the second constructor.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.ResourceActivity;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.DesginInfo;

import java.util.ArrayList;

public class DesginAdapter extends BaseRecyclerAdapter<DesginInfo> {
    Context mContext;
    boolean isShowCK = true;

    public DesginAdapter(Context context, ArrayList<DesginInfo> dataList) {
        super(dataList, R.layout.gv_item_desgin);
        this.mContext = context;
    }

    public DesginAdapter(Context context, ArrayList<DesginInfo> dataList, boolean isShowCK) {
        super(dataList, R.layout.gv_item_desgin);
        this.mContext = context;
        this.isShowCK = isShowCK;
    }


    @Override
    protected void onBindViewHolder(SmartViewHolder holder, DesginInfo model, int position) {
        Glide.with(mContext).load(model.getRurl()).apply(App.options).into((ImageView) holder.getView(R.id.iv_logo));
        if (isShowCK) {
            // A recycled row starts without the labels of the item it showed before.
            holder.text(R.id.tv_type, "").text(R.id.tv_title, "");
            if (model.getRtype() != 0) {
                // The type is the text after the last dot of the URL in upper case, so ".../a.png"
                // gives "PNG"; a URL with no dot is shown whole.
                holder.text(R.id.tv_type, model.getRurl().substring(model.getRurl().lastIndexOf(".") + 1).toUpperCase());
            }
            if (model.getWidth() != 0 && model.getHeight() != 0) {
                // Shown only when both sizes are non-zero; for example, 60 and 90 give
                // "宽*高(60cm*90cm)".
                holder.text(R.id.tv_title, "宽*高(" + model.getWidth() + "cm*" + model.getHeight() + "cm)");
            }
        }
        holder.getView(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ResourceActivity.class);
                // Rtype 1 is passed as type 0 and rtype 2 as type 1; any other value sends only
                // the URL, with no type extra.
                if (model.getRtype() == 1) {
                    intent.putExtra("type", 0);
                } else if (model.getRtype() == 2) {
                    intent.putExtra("type", 1);
                }
                intent.putExtra("url", model.getRurl());
                mContext.startActivity(intent);
            }
        });
    }
}
