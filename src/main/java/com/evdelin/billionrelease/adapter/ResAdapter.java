/*
 * Binds resource entries to grid cells. When rtype is 1 the url loads as an image. When rtype is 2
 * the play marker shows, and getVideoBitmap supplies a frame taken from the url. Tapping the image
 * opens ResourceActivity with the url and a type matching the kind. Any other rtype binds no
 * image, leaves the play marker as it was, and its tap sends only the url.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.ResourceActivity;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.DesginInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class  ResAdapter extends BaseRecyclerAdapter<DesginInfo> {
    Context mContext;
    public ResAdapter(Context context,ArrayList<DesginInfo> modelList) {
        super(modelList,R.layout.gv_item_addres);
        mContext = context;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DesginInfo model, int position) {
        if(model.getRtype()==1){
            // The play marker is set in both branches because cells are recycled; a reused cell
            // would otherwise keep the previous entry's marker.
            holder.gone(R.id.tv_play);
            Glide.with(mContext).load(model.getRurl()).apply(new RequestOptions().centerCrop().transform(new RoundedCorners(30))).into((ImageView) holder.getView(R.id.iv_logo));
        }else if(model.getRtype()==2){
            holder.visible(R.id.tv_play);
            // The video frame gets a larger corner radius than images, 60 against 30.
            Glide.with(mContext).load(getVideoBitmap(model.getRurl())).apply(new RequestOptions().centerCrop().transform(new RoundedCorners(60))).into((ImageView) holder.getView(R.id.iv_logo));
        }
        holder.getView(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ResourceActivity.class);
                // type 0 for rtype 1 and 1 for rtype 2; other rtype values put no type extra at
                // all.
                if(model.getRtype()==1){
                    intent.putExtra("type",0);
                }else if(model.getRtype()==2){
                    intent.putExtra("type",1);
                }
                intent.putExtra("url",model.getRurl());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Returns a frame from the media at filePath, or null when setting the source or reading the
     * frame throws IllegalArgumentException; the retriever is released in every case.
     */
    public Bitmap getVideoBitmap(String filePath) {
        try {
            //MediaMetadataRetriever 是android中定义好的一个类，提供了统一
            //的接口，用于从输入的媒体文件中取得帧和元数据；
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                //根据文件路径获取缩略图
                if(filePath.contains("http://") || filePath.contains("https://")){
                    retriever.setDataSource(filePath, new HashMap());
                }else{
                    retriever.setDataSource(filePath);
                }
                //获取一帧图片
                return retriever.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            return null;
        } catch (Throwable t) {
            // release() may declare a checked exception; pass it on unchecked
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause;
     * the RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
