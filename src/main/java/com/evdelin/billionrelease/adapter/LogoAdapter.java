/*
 * Shows a grid of images, one per string in the list, each loaded by Glide with the shared
 * App.options; an item's id is its position.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;

import java.util.List;

public class LogoAdapter extends BasicAdapter {

    List<String> data;

    public LogoAdapter(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem viewItem;
        // A reused cell brings its ViewItem in the tag, so findViewById runs only when a cell is
        // inflated.
        if (convertView != null) {
            viewItem = (ViewItem) convertView.getTag();
        } else {
            viewItem = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(
                    R.layout.gv_item_logo, null);
            viewItem.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(viewItem);
        }
        // Each bind starts a new Glide load into the same ImageView, which replaces the earlier
        // request, so a recycled cell switches to the current item's image.
        Glide.with(_context).load(getItem(position))
                .apply(App.options)
                .into(viewItem.iv_logo);
        return convertView;
    }

    private class ViewItem {
        ImageView iv_logo;
    }
}
