/*
 * A ListView adapter for tag rows in the area-row layout, where the selected tag is marked with
 * blue text only. Unlike the plain tag adapter, setting the same tag id twice toggles the
 * selection off.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.AdTagInfo;

import java.util.ArrayList;

public class AdTagStreetAdapter extends BasicAdapter {
    ArrayList<AdTagInfo> adTagInfos;
    /**
     * -1 means no selection, and it is also the value the toggle falls back to.
     */
    int selectTagId = -1;
    String selectTagName = "";

    public AdTagStreetAdapter(ArrayList<AdTagInfo> adTagInfos) {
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
        if (convertView != null) {
            vi = (ViewItem) convertView.getTag();
        } else {
            vi = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(R.layout.lv_item_area, null);
            vi.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(vi);
        }
        vi.title.setText(getItem(position).getTageName());
        // Both branches set a color, which keeps recycled rows from showing a stale highlight.
        if (selectTagId == getItem(position).getId()) {
            vi.title.setTextColor(_context.getResources().getColor(R.color.blue));
        } else {
            vi.title.setTextColor(_context.getResources().getColor(R.color.txt_666));
        }
        return convertView;
    }

    private class ViewItem {
        TextView word, title;
    }

    public int getSelectTagId() {
        return selectTagId;
    }

    /**
     * Example: with tag 5 selected, setSelectTagId(5) gives -1, while setSelectTagId(7) gives 7.
     * Passing -1 always results in -1.
     */
    public void setSelectTagId(int selectTagId) {
        // selecting the already selected tag again clears the selection
        if (selectTagId != -1 && this.selectTagId == selectTagId) {
            this.selectTagId = -1;
        } else {
            this.selectTagId = selectTagId;
        }
    }

    public String getSelectTagName() {
        return selectTagName;
    }

    public void setSelectTagName(String selectTagName) {
        this.selectTagName = selectTagName;
    }
}
