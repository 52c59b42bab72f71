/*
 * A grid adapter for media the user has picked, plus one trailing cell that acts as the "add"
 * button. Image resources (resType 1) are loaded by Glide from their path. Video resources
 * (resType 2) show a play marker and a frame taken by getVideoBitmap. setData swaps the backing
 * list without notifying the grid.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.ResourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddResAdapter extends BasicAdapter {

    List<ResourceInfo> resourceInfos;
    Context context;
    GridView gv;

    public AddResAdapter(Context context, List<ResourceInfo> resourceInfos, GridView gv) {
        super();
        this.context = context;
        this.resourceInfos = resourceInfos;
        this.gv = gv;
    }

    @Override
    public int getCount() {
        // One extra cell for the add button; for example, 3 resources give 4 cells, with position
        // 3 being the add cell. getItem must not be called for that last position, because the
        // list has no entry there.
        return resourceInfos.size() + 1;
    }

    @Override
    public ResourceInfo getItem(int position) {
        return resourceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem vi = null;
        if (convertView != null) {
            vi = (ViewItem) convertView.getTag();
        } else {
            vi = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(R.layout.gv_item_addres, null);
            vi.play = convertView.findViewById(R.id.tv_play);
            vi.logo = convertView.findViewById(R.id.iv_logo);
            convertView.setTag(vi);
        }
        // Content is bound only when the grid's attached child count equals this position. Any
        // other call returns the view with whatever it already showed.
        if (gv.getChildCount() == position) {
            // the last cell is the "add" button
            if (position == (getCount() - 1)) {
                vi.play.setVisibility(View.GONE);
                vi.logo.setImageResource(R.mipmap.icon_pic_add);
            } else {
                String filePath = getItem(position).getFilePath();
                if (!filePath.contains("http")) {
                    filePath = "file:///" + getItem(position).getFilePath();
                }
                if (getItem(position).getResType() == 1) {
                    vi.play.setVisibility(View.GONE);
                    Glide.with(context).load(filePath).apply(new RequestOptions().centerCrop().transform(new RoundedCorners(30)))
                            .into(vi.logo);
                } else if (getItem(position).getResType() == 2) {
                    vi.play.setVisibility(View.VISIBLE);
                    // The unprefixed path is passed here because getVideoBitmap picks the remote
                    // or local data source itself. The frame is extracted synchronously on the
                    // thread that calls getView.
                    Glide.with(context).load(getVideoBitmap(getItem(position).getFilePath())).apply(new RequestOptions().centerCrop().transform(new RoundedCorners(60)))
                            .into(vi.logo);
                }
            }
        }
        return convertView;
    }

    private class ViewItem {
        TextView play;
        ImageView logo;
    }

    /**
     * Replaces the list reference only; getCount and getItem read the new list on their next call.
     */
    public void setData(ArrayList<ResourceInfo> arr) {
        this.resourceInfos = arr;
    }

    /**
     * Returns a frame from the video at a local path or an http(s) URL, using an empty header map
     * for remote sources. It returns null when the source is rejected with
     * IllegalArgumentException.
     */
    public Bitmap getVideoBitmap(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.contains("http://") || path.contains("https://")) {
                retriever.setDataSource(path, new HashMap());
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

        } finally {
            try {
                // Runs on both the success and the failure path, so the retriever is released even
                // after the frame has been returned.
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
