/*
 * Feeds a RecyclerView grid of picked media followed by an add tile. getItemCount and
 * getItemViewType decide whether the add tile exists and where it sits. onBindViewHolder draws the
 * add icon, a play icon for audio, or the media path loaded through Glide, and wires clicks to the
 * two listeners. Both tile types share one layout.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked media, followed by an add tile while fewer than selectMax are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the given list itself, not a copy, and does not notify. A null list becomes an empty
     * one.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list != null ? list : new ArrayList<LocalMedia>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * The add tile is counted only while fewer than selectMax items are picked: with selectMax 9,
     * three picked give 4 items and nine picked give 9. selectMax starts at 0, so no add tile
     * shows until setSelectMax is called.
     */
    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the position just past the list, for example position 3 when three items
        // are picked.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gv_item_filter_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Clearing Glide first stops an image still loading for this recycled holder from
            // replacing the add icon later.
            Glide.with(mContext).clear(holder.fiv);
            holder.fiv.setImageResource(R.mipmap.icon_pic_add);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        // Audio items have no picture to load, so they get a stock play icon instead, again after
        // clearing any Glide load.
        if (PictureMimeType.pictureToVideo(media.getPictureType()) == PictureConfig.TYPE_AUDIO) {
            Glide.with(mContext).clear(holder.fiv);
            holder.fiv.setImageResource(android.R.drawable.ic_media_play);
        } else {
            Glide.with(mContext).load(media.getPath()).apply(App.options).into(holder.fiv);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after items move. A holder
                // that is no longer bound is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(pos, v);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fiv;

        ViewHolder(View view) {
            super(view);
            fiv = (ImageView) view.findViewById(R.id.fiv);
        }
    }
}
