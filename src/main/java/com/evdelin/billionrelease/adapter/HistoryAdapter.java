/*
 * Fills a history grid from ResourceInfo items. Items with resType 1 are loaded as plain images
 * with App.options_logo and show no time. Any other type shows its creation time and loads a frame
 * from the resource, with a default picture while loading and on error.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.ResourceInfo;

import java.util.List;

public class HistoryAdapter extends BasicAdapter {
    Context context;
    List<ResourceInfo> resourceInfos;

    public HistoryAdapter(Context context, List<ResourceInfo> resourceInfos) {
        this.context = context;
        this.resourceInfos = resourceInfos;
    }

    @Override
    public int getCount() {
        return resourceInfos.size();
    }

    @Override
    public ResourceInfo getItem(int i) {
        return resourceInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewItem viewItem;
        // Reused cells keep their ViewItem in the tag, so the view lookups run once per inflated
        // cell.
        if (convertView != null) {
            viewItem = (ViewItem) convertView.getTag();
        } else {
            viewItem = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(
                    R.layout.gv_item_history, null);
            viewItem.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewItem.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(viewItem);
        }

        // Hiding the time first stops a cell recycled from a non-image item from showing a stale
        // time over an image.
        viewItem.time.setVisibility(View.GONE);
        if (getItem(i).getResType() == 1) {
            Glide.with(context)
                    .load(getItem(i).getResourceUrl())
                    .apply(App.options_logo)
                    .into(viewItem.logo);
        } else {
            viewItem.time.setVisibility(View.VISIBLE);
            // The "T" separator of the timestamp is replaced by a space.
            viewItem.time.setText(getItem(i).getCreateTime().replace("T"," "));
            // frame takes microseconds, so 1000000 picks the frame one second in; the picture is
            // centre-cropped to fill the cell.
            Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions()
                            .frame(1000000)
                            .centerCrop()
                            .error(R.drawable.bg_img_default)
                            .placeholder(R.drawable.bg_img_default))
                    .load(getItem(i).getResourceUrl())
                    .into(viewItem.logo);
        }
        return convertView;
    }

    private class ViewItem {
        TextView time;
        ImageView logo;

    }
}
