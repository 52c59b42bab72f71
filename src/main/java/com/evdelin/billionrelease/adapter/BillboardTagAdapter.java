/*
 * A RecyclerView adapter for the billboard tag grid. Each cell shows the tag's name and an icon.
 * The two fixed names "其他位置" and "其他载体" use bundled icons and open BillboardTagListActivity with
 * maintype 1 or 2. Any other tag loads its image from its URL and opens SiteListByTabTypeActivity
 * with its type, name and id. In non-main mode each cell's background is painted white.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evdelin.billionrelease.BillboardTagListActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.SiteListByTabTypeActivity;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.AdTagInfo;

import java.util.ArrayList;

public class BillboardTagAdapter extends BaseRecyclerAdapter<AdTagInfo> {
    Context mContext;
    /**
     * Defaults to true; only the three-argument constructor can set it to false.
     */
    boolean ismain=true;
    RequestOptions options;
    public BillboardTagAdapter(Context context, ArrayList<AdTagInfo> arr) {
        super(arr, R.layout.gv_item_billboardtag);
        mContext=context;
        options=new RequestOptions();
        // The same bundled icon serves as placeholder and error image, and images are cached on
        // disk, skipped in memory, and decoded at 60 by 60.
        options.placeholder(R.mipmap.icon_home_ad).error(R.mipmap.icon_home_ad).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .override(60,60);
    }

    public BillboardTagAdapter(Context context, ArrayList<AdTagInfo> arr,boolean main) {
        super(arr, R.layout.gv_item_billboardtag);
        mContext=context;
        ismain=main;
        options=new RequestOptions();
        options.placeholder(R.mipmap.icon_home_ad).error(R.mipmap.icon_home_ad).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .override(60,60);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final AdTagInfo model, int position) {
        // The default icon is set first so that a recycled holder does not show the previous tag's
        // image while the new one loads.
        holder.text(R.id.tv_title,model.getTageName()).imageRes(R.id.iv_logo,R.mipmap.icon_home_ad);
        // In main mode the layout's own background is left as it is; ismain is fixed per adapter,
        // so recycled cells stay consistent.
        if (!ismain){
            holder.getView(R.id.ll_tag).setBackgroundColor(Color.WHITE);
        }
       // The tag name must not be null, because equals is called on it; these two literal names
       // get local icons instead of a network image.
       if (model.getTageName().equals("其他位置")){
           holder.imageRes(R.id.iv_logo,R.mipmap.icon_home_qtwz);
       }else if (model.getTageName().equals("其他载体")){
           holder.imageRes(R.id.iv_logo,R.mipmap.icon_home_qtzt);
       }else {
           Glide.with(mContext).load(model.getImgUrl()).apply(options).into((ImageView) holder.getView(R.id.iv_logo));
       }

        // A new listener is attached on each bind, and it captures the final model, so a recycled
        // cell always opens the tag it currently shows.
        holder.getView(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getTageName().equals("其他位置")){
                    Intent in=new Intent(mContext, BillboardTagListActivity.class);
                    in.putExtra("maintype",1);
                    mContext.startActivity(in);
                }else if (model.getTageName().equals("其他载体")){
                    Intent in=new Intent(mContext, BillboardTagListActivity.class);
                    in.putExtra("maintype",2);
                    mContext.startActivity(in);
                }else {
                    Intent in=new Intent(mContext, SiteListByTabTypeActivity.class);
                    in.putExtra("tagtype",model.getTagType());
                    in.putExtra("tagname",model.getTageName());
                    in.putExtra("tagid",model.getId());
                    // AreaCode is added only for tag type "1"; the type must not be null, because
                    // equals is called on it.
                    if (model.getTagType().equals("1")){
                        in.putExtra("AreaCode",model.getAreaCode());
                    }
                    mContext.startActivity(in);
                }
            }
        });
    }

}
