/*
 * A ListView adapter that draws ad tags as selectable chips. The tag whose id equals selectTagId
 * is drawn with white text on a blue background, and every other tag with gray text on a gray
 * border. The selection is stored through the setters, which do not redraw the list themselves.
 */
package com.evdelin.billionrelease.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.AdTagInfo;

import java.util.ArrayList;

public class AdTagAdapter extends BasicAdapter {
    ArrayList<AdTagInfo> adTagInfos;
    /**
     * -1 means nothing is selected, because it matches no tag unless a tag's id is itself -1.
     */
    int selectTagId = -1;
    /**
     * Kept alongside the id for callers; getView never reads it.
     */
    String selectTagName = "";

    public AdTagAdapter(ArrayList<AdTagInfo> adTagInfos) {
        super();
        this.adTagInfos = adTagInfos;
    }

    @Override
    public int getCount() {
        return adTagInfos.size();
    }

    @Override
    public AdTagInfo getItem(int position) {
        return adTagInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem vi = null;
        // A recycled row already carries its ViewItem as a tag, so the views are not looked up
        // again.
        if (convertView != null) {
            vi = (ViewItem) convertView.getTag();
        } else {
            vi = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(R.layout.lv_item_adtag, null);
            vi.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(vi);
        }
        vi.title.setText(getItem(position).getTageName());
        // Text color and background are set in both branches, so a recycled row never keeps the
        // selected look of an earlier tag.
        if (selectTagId == getItem(position).getId()) {
            vi.title.setTextColor(Color.WHITE);
            vi.title.setBackgroundResource(R.drawable.btnbg_blue);
        } else {
            vi.title.setTextColor(_context.getResources().getColor(R.color.txt_666));
            vi.title.setBackgroundResource(R.drawable.bk_gray_dp5);
        }
        return convertView;
    }

    private class ViewItem {
        TextView word, title;
    }

    public int getSelectTagId() {
        return selectTagId;
    }

    public void setSelectTagId(int selectTagId) {
        this.selectTagId = selectTagId;
    }

    public String getSelectTagName() {
        return selectTagName;
    }

    public void setSelectTagName(String selectTagName) {
        this.selectTagName = selectTagName;
    }
}
