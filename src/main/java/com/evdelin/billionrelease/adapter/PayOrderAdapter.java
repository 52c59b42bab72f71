/*
 * Drives an ExpandableListView that shows at most one group, the current OrderInfo, whose children
 * are its PayOrderForSupplierInfo entries. setData replaces the order and refreshes the list;
 * until it is given a non-null order the group count is zero. The group header reuses a
 * shopping-cart layout with its selection icon, logo, name and time hidden. Child rows show photo,
 * supplier, billboard name, address, price and quantity, and their time view opens a full-screen
 * popup listing that child's resource send dates; the popup is built once and reused on later
 * taps.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.ScreenUtils;

public class PayOrderAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Anchor view for the popup's showAtLocation.
     */
    private ExpandableListView expandableListView;
    private OrderInfo orderInfo;
    /**
     * These popup views are assigned when the popup is first built and stay null before that.
     */
    public LinearLayout ll_pop;
    public LinearLayout ll_content;
    public ListView lv;
    public ImageView iv_close;
    /**
     * Created lazily on the first tap and kept for later taps.
     */
    public PopupWindow pop_showtime;
    /**
     * Replaced with a new adapter each time the popup opens.
     */
    ShowTimeAdapter showTimeAdapter;

    public PayOrderAdapter(Context context, ExpandableListView expandableListView) {
        this.context = context;
        this.expandableListView = expandableListView;
    }

    public void setData(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A single group exists only once setData has supplied a non-null order.
        return orderInfo != null ? 1 : 0;
    }

    @Override
    public OrderInfo getGroup(int groupPosition) {
        return orderInfo;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        final GroupViewHolder holder;
        // The selection icon and time are hidden only at inflation; name and logo are hidden again
        // on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_group, null);
            holder = new GroupViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.ivSelect.setVisibility(View.GONE);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.tvTime.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tvStoreName.setVisibility(View.INVISIBLE);
        holder.ivLogo.setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Yields zero for a null or empty list and the list size otherwise; the group position is
        // not used because there is only one group.
        return orderInfo.getPayorderforsupplierlst() != null && orderInfo.getPayorderforsupplierlst().size() > 0 ? orderInfo.getPayorderforsupplierlst().size() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the list by child position alone, since there is only one group.
        return orderInfo.getPayorderforsupplierlst().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_child, null);
            holder = new ChildViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.ivSelect.setVisibility(View.GONE);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvLoc = (TextView) convertView.findViewById(R.id.tv_loc);
            holder.tvSl = (TextView) convertView.findViewById(R.id.tv_sl);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Fields are read fresh on each bind, and every text is overwritten, with an empty string
        // where a value is null, so a recycled row keeps no stale text.
        PayOrderForSupplierInfo childInfo = orderInfo.getPayorderforsupplierlst().get(childPosition);
        String photo = childInfo.getPhoto();
        String shop_name = childInfo.getShopName();
        String name = childInfo.getBillboardName();
        String loc = childInfo.getAddress();
        // A null result from LocalUtils.changeF2Y leaves the price empty; otherwise it is wrapped
        // between ¥ and 元.
        String price = LocalUtils.changeF2Y(childInfo.getPayOrderForSupplierMoney());

        Glide.with(context)
                .load(photo)
                .apply(App.options)
                .into(holder.ivPhoto);
        if (shop_name != null) {
            holder.tvShopName.setText("供应商：" + shop_name);
        } else {
            holder.tvShopName.setText("");
        }
        if (name != null) {
            holder.tvName.setText(name);
        } else {
            holder.tvName.setText("");
        }
        if (loc != null) {
            holder.tvLoc.setText(loc);
        } else {
            holder.tvLoc.setText("");
        }
        if (price != null) {
            holder.tvPrice.setText("¥" + price + "元");
        } else {
            holder.tvPrice.setText("");
        }
        // Quantity follows a '数量*' prefix, so 3 shows as '数量*3'.
        holder.tvSl.setText("数量*" + childInfo.getBillboardNum());
        // A new listener per bind captures this row's positions, so a recycled view opens the
        // popup for the child it now shows.
        holder.tvTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePopWindow(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    public void showTimePopWindow(int groupPosition, int childPosition) {
        // The popup and its view references are built only on the first call; later calls go
        // straight to loading the adapter and showing it.
        if (pop_showtime == null) {
            final View view = LayoutInflater.from(context).inflate(R.layout.pop_showtime, null);
            ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            lv = (ListView) view.findViewById(R.id.lv);
            iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop_showtime.dismiss();
                }
            });
            // Tapping the full-screen root outside the content dismisses the popup, like the close
            // icon.
            ll_pop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop_showtime.dismiss();
                }
            });
            // Swallows clicks on the content so they don't reach the outer dismiss area
            ll_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // Sized to the full screen width and height from ScreenUtils and created focusable
            // through the fourth constructor argument.
            pop_showtime = new PopupWindow(view, ScreenUtils.getInstance().getWidth(), ScreenUtils.getInstance().getHeight(), true);
            pop_showtime.setTouchable(true);
            pop_showtime.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            pop_showtime.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_transparent));
        }

        // A fresh ShowTimeAdapter per call shows the tapped child's resource send dates; the group
        // position is ignored.
        PayOrderForSupplierInfo childInfo = orderInfo.getPayorderforsupplierlst().get(childPosition);
        showTimeAdapter = new ShowTimeAdapter(
                childInfo.getResourceSendDateinfo(), 0);

        lv.setAdapter(showTimeAdapter);

        // Shown at the bottom gravity of the list's window with no offset.
        pop_showtime.showAtLocation(expandableListView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 在这里定义的组视图控件
     */
    static class GroupViewHolder {
        ImageView ivLogo;
        TextView tvStoreName;
        ImageView ivSelect;
        TextView tvTime;
        LinearLayout ll;
    }

    /**
     * 在这里定义子视图控件
     */
    static class ChildViewHolder {
        ImageView ivPhoto;
        TextView tvShopName;
        TextView tvName;
        TextView tvPrice;
        TextView tvLoc;
        TextView tvSl;
        TextView tvTime;
        ImageView ivSelect;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows not selectable, so a tap on the row itself is not
        // reported as a child click; the time view handles its own click.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
