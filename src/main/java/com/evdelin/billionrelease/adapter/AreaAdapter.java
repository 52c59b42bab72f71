/*
 * A ListView adapter for area names that highlights the area whose name matches selectName in blue
 * and draws the others in gray. The selection is matched by name, not by position or id.
 */
package com.evdelin.billionrelease.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.AreaInfo;

import java.util.ArrayList;

public class AreaAdapter extends BasicAdapter {
    ArrayList<AreaInfo> areaInfos;
    /**
     * Starts empty, so only an area whose name is an empty string would be highlighted before a
     * selection is set.
     */
    String selectName = "";

    public AreaAdapter(ArrayList<AreaInfo> areaInfos) {
        super();
        this.areaInfos = areaInfos;
    }

    @Override
    public int getCount() {
        return areaInfos.size();
    }

    @Override
    public AreaInfo getItem(int position) {
        return areaInfos.get(position);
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
        // TextUtils.equals treats two nulls as equal and a single null as unequal, so a null name
        // does not throw here.
        if (TextUtils.equals(selectName, getItem(position).getName())) {
            vi.title.setTextColor(_context.getResources().getColor(R.color.blue));
        } else {
            vi.title.setTextColor(_context.getResources().getColor(R.color.txt_666));
        }
        // The text is set on every call because a recycled row may still hold another area's name.
        vi.title.setText(getItem(position).getName());
        return convertView;
    }

    private class ViewItem {
        TextView title;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }
}
