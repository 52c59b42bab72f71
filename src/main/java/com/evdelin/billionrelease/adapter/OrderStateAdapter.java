/*
 * Feeds a ListView with one row per OrderStateInfo, drawn as a vertical timeline of state changes.
 * getView reuses the ViewItem holder tagged on a recycled view, and otherwise inflates the row and
 * caches its child views in a new holder. Each bind sets the connector lines from the row
 * position, the time from createTime, and the title and subtitle from the integer state code.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.OrderStateInfo;

import java.util.List;

public class OrderStateAdapter extends BasicAdapter {
    List<OrderStateInfo> data;

    public OrderStateAdapter(List<OrderStateInfo> data) {
        // The list is kept by reference; count and items are read from it on every call.
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrderStateInfo getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewItem viewItem ;
        if (view != null)
            viewItem = (ViewItem) view.getTag();
        else {
            viewItem = new ViewItem();
            view = LayoutInflater.from(_context).inflate(R.layout.lv_item_orderstate, null);
            viewItem.line_top = (ImageView) view.findViewById(R.id.iv_line_top);
            viewItem.dot = (ImageView) view.findViewById(R.id.iv_dot);
            viewItem.line_bottom = (ImageView) view.findViewById(R.id.iv_line_bottom);

            viewItem.title = (TextView) view.findViewById(R.id.tv_title);
            viewItem.subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
            viewItem.time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(viewItem);
        }
        // Both lines are reset to visible first because a recycled row may have had one hidden.
        // The first row hides the line above its dot and the last row the line below, so with a
        // single row both are hidden and only the dot shows.
        viewItem.line_top.setVisibility(View.VISIBLE);
        viewItem.line_bottom.setVisibility(View.VISIBLE);
        if (i==0)
            viewItem.line_top.setVisibility(View.INVISIBLE);
        if (i==getCount()-1)
            viewItem.line_bottom.setVisibility(View.INVISIBLE);

        // The 'T' between date and time is replaced by a space.
        viewItem.time.setText(getItem(i).getCreateTime().replace("T"," "));
        // Codes without a case show an empty title and subtitle, not those of a recycled row.
        viewItem.title.setText("");
        viewItem.subtitle.setText("");
        // Codes 1, 4, 5, 6, 8, 17, 18 and 19 set both lines; 7 and 9 through 13 leave the subtitle
        // empty; 17 and 18 share the same subtitle.
        switch (getItem(i).getState())
        {
            case 1:
                viewItem.title.setText("创建订单");
                viewItem.subtitle.setText("等待支付");
                break;
            case 4:
                viewItem.title.setText("完成支付");
                viewItem.subtitle.setText("等待上传资源");
                break;
            case 5:
                viewItem.title.setText("已经上传素材");
                viewItem.subtitle.setText("等待供应商确认");
                break;
            case 6:
                viewItem.title.setText("已上传设计稿");
                viewItem.subtitle.setText("等待用户确认设计稿");
                break;
            case 7:
                viewItem.title.setText("拒绝订单并退款");
                viewItem.subtitle.setText("");
                break;
            case 8:
                viewItem.title.setText("用户申请取消订单");
                viewItem.subtitle.setText("等待确认");
                break;
            case 9:
                viewItem.title.setText("完成订单");
                viewItem.subtitle.setText("");
                break;
            case 10:
                viewItem.title.setText("订单过期");
                viewItem.subtitle.setText("");
                break;
            case 11:
                viewItem.title.setText("未付款取消订单");
                viewItem.subtitle.setText("");
                break;
            case 12:
                viewItem.title.setText("已付款取消订单");
                viewItem.subtitle.setText("");
                break;
            case 13:
                viewItem.title.setText("拒绝取消订单");
                viewItem.subtitle.setText("");
                break;
            case 17:
                viewItem.title.setText(("要求重新上传设计稿"));
                viewItem.subtitle.setText("等待供应商上传反馈资源");
                break;
            case 18:
                viewItem.title.setText("已确认设计稿");
                viewItem.subtitle.setText("等待供应商上传反馈资源");
                break;
            case 19:
                viewItem.title.setText("已上传反馈资源");
                viewItem.subtitle.setText("等待用户打款");
                break;
        }

        return view;
    }
    /**
     * Holder kept in each row's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewItem {
        ImageView line_top;
        ImageView dot;
        ImageView line_bottom;
        TextView title;
        TextView subtitle;
        TextView time;
    }
}
