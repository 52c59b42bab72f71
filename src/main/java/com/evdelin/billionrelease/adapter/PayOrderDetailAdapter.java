/*
 * Shows a paid order's per-supplier entries in an expandable list with a single group. The header
 * shows the first entry's shop name. Every entry becomes a child row with photo, name, address,
 * price, quantity, service phone and three grids for resources, design drafts and feedback drafts.
 * setData replaces the list and refreshes, and both count methods read it, so one group with N
 * children exists only while the list is non-empty. Tapping a row's time text fills one shared
 * full-screen popup with that entry's send dates; tapping the design or feedback text opens
 * DesginActivity with the entry as JSON.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.evdelin.billionrelease.DesginActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.ui.AutoGridView;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.ScreenUtils;
import com.google.gson.Gson;

import java.util.List;

public class PayOrderDetailAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Per-supplier entries of the current order; null until setData runs, and every view method
     * indexes it directly.
     */
    private List<PayOrderForSupplierInfo> data;
    /**
     * Anchor view passed to showAtLocation when the time popup opens.
     */
    private ExpandableListView expandableListView;
    /**
     * These adapter fields hold only the ones made by the latest bind or popup call; each
     * getChildView and showTimePopWindow replaces them.
     */
    ShowTimeAdapter showTimeAdapter;
    ResAdapter resAdapter;
    DesginAdapter desginAdapter,feedbackAdapter;
    /**
     * Built by the first showTimePopWindow call and reused afterwards, together with the views
     * kept in the fields below.
     */
    public PopupWindow pop_showtime;
    public LinearLayout ll_pop, ll_content;
    public ImageView iv_close;
    public ListView lv;

    public PayOrderDetailAdapter(Context context, ExpandableListView expandableListView) {
        this.context = context;
        this.expandableListView = expandableListView;
    }

    public void setData(OrderInfo info) {
        // The supplier list is taken straight from the order; an empty or null list collapses the
        // view to no group at all.
        data = info.getPayorderforsupplierlst();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Exactly one group exists while there is at least one entry; for example 3 entries give 1
        // group with 3 children.
        if (data != null && data.size() > 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int i) {
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        // With a single group, i is 0 here, so this yields the first entry.
        return data.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return "";
        }
        return data.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        // Header views are found once per new view and cached in the tag; the select icon and time
        // are hidden only at creation, and reuse keeps them hidden.
        if (view == null) {
            view = View.inflate(context, R.layout.item_shopping_car_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.ivSelect = view.findViewById(R.id.iv_select);
            groupViewHolder.ivSelect.setVisibility(View.GONE);
            groupViewHolder.ivLogo = view.findViewById(R.id.iv_logo);
            groupViewHolder.tvStoreName = view.findViewById(R.id.tv_store_name);
            groupViewHolder.tvTime = view.findViewById(R.id.tv_time);
            groupViewHolder.ll = view.findViewById(R.id.ll);
            groupViewHolder.tvTime.setVisibility(View.INVISIBLE);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        // groupPosition can only be 0, so the header shows the first entry's shop name; a null
        // name clears the text so a recycled header shows nothing stale.
        String shopname = data.get(groupPosition).getShopName();


        if (shopname != null) {
            groupViewHolder.tvStoreName.setText(shopname);
        } else {
            groupViewHolder.tvStoreName.setText("");
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_payorder_detail_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.ll_info = view.findViewById(R.id.ll_info);
            childViewHolder.ivPhoto = view.findViewById(R.id.iv_photo);
            childViewHolder.tvName = view.findViewById(R.id.tv_name);
            childViewHolder.tvPrice = view.findViewById(R.id.tv_price);
            childViewHolder.tvLoc = view.findViewById(R.id.tv_loc);
            childViewHolder.ll_state = view.findViewById(R.id.ll_state);
            childViewHolder.tvSl = view.findViewById(R.id.tv_sl);
            childViewHolder.tvTime = view.findViewById(R.id.tv_time);
            childViewHolder.tvTel = view.findViewById(R.id.tv_tel);
            childViewHolder.tvRes = view.findViewById(R.id.tv_res);
            childViewHolder.gvRes = view.findViewById(R.id.gv_res);
            childViewHolder.tvDesgin = view.findViewById(R.id.tv_desgin);
            childViewHolder.gvDesgin = view.findViewById(R.id.gv_desgin);
            childViewHolder.tvFeedback = view.findViewById(R.id.tv_feedback);
            childViewHolder.gvFeedback = view.findViewById(R.id.gv_feedback);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // The listener is set again on every bind so a recycled row opens the times for its
        // current childPosition, not the one it was created for.
        childViewHolder.tvTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePopWindow(groupPosition,childPosition);
            }
        });


        // The service phone comes from the group entry, which is the first entry, while the rest
        // of the row reads the entry at childPosition.
        childViewHolder.tvTel.setText(data.get(groupPosition).getServiceTel());
        final PayOrderForSupplierInfo payOrderForSupplierInfo = data.get(childPosition);
        String photo = payOrderForSupplierInfo.getPhoto();
        String title = payOrderForSupplierInfo.getBillboardName();
        String loc = payOrderForSupplierInfo.getAddress();
        // The stored amount passes through LocalUtils.changeF2Y before display; a null result
        // clears the price instead of showing a bare currency sign.
        String price = LocalUtils.changeF2Y(payOrderForSupplierInfo.getPayOrderForSupplierMoney());
        String sl = "数量：" + payOrderForSupplierInfo.getBillboardNum();
        Glide.with(context).load(photo).apply(App.options).into(childViewHolder.ivPhoto);
        // Each text is reset on null so a recycled row never keeps a value from the entry it
        // showed before.
        if (title != null) {
            childViewHolder.tvName.setText(title);
        } else {
            childViewHolder.tvName.setText("");
        }
        if (loc != null) {
            childViewHolder.tvLoc.setText(loc);
        } else {
            childViewHolder.tvLoc.setText("");
        }
        if (price != null) {
            childViewHolder.tvPrice.setText("¥" + price);
        } else {
            childViewHolder.tvPrice.setText("");
        }
            childViewHolder.tvSl.setText(sl);


        /**
         * 资源
         */
         resAdapter = new ResAdapter(context, payOrderForSupplierInfo.getResInfo());
        // The three grids get fresh adapters on every bind, built from this entry's resource,
        // design and reply lists; both DesginAdapter instances receive false as their flag.
        childViewHolder.gvRes.setAdapter(resAdapter);
        /**
         * 设计稿
         */
        desginAdapter = new DesginAdapter(context, payOrderForSupplierInfo.getDesginUrl(), false);
        childViewHolder.gvDesgin.setAdapter(desginAdapter);
        /**
         * 反馈稿
         */
        feedbackAdapter = new DesginAdapter(context, payOrderForSupplierInfo.getReplyUrl(), false);
        childViewHolder.gvFeedback.setAdapter(feedbackAdapter);

        childViewHolder.tvRes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        childViewHolder.tvDesgin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DesginActivity.class);
                intent.putExtra("type", 0);
                // The whole entry is serialized with Gson so DesginActivity receives it as one
                // string extra; type 0 marks the design-draft tap and 1 the feedback tap.
                intent.putExtra("info",new Gson().toJson(payOrderForSupplierInfo));
                context.startActivity(intent);

            }
        });

        childViewHolder.tvFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent intent = new Intent(context, DesginActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("info",new Gson().toJson(payOrderForSupplierInfo));
            context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * The popup is built once and reused. Later calls only swap in a new ShowTimeAdapter for the
     * tapped entry. childPosition indexes data directly; groupPosition is not read.
     */
    public void showTimePopWindow(final int groupPosition, int childPosition) {
        if (pop_showtime == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_showtime, null);
            ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            lv = (ListView) view.findViewById(R.id.lv);
            iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_showtime.dismiss();
                }
            });
            ll_pop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_showtime.dismiss();
                }
            });
            // The empty listener makes ll_content take clicks inside the content, so only clicks
            // on the outer ll_pop or the close icon dismiss the popup.
            ll_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
            // Sized to the full screen reported by ScreenUtils and created focusable, so it covers
            // the list and takes input until dismissed.
            pop_showtime = new PopupWindow(view, ScreenUtils.getInstance().getWidth(), ScreenUtils.getInstance().getHeight(), true);
            pop_showtime.setTouchable(true);
            pop_showtime.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            pop_showtime.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_transparent));
        }
        // The adapter is rebuilt on every call from the tapped entry's send dates, so reopening
        // the popup shows the newly tapped entry's times.
        showTimeAdapter = new ShowTimeAdapter(data.get(childPosition).getResourceSendDateinfo(), 0);
        lv.setAdapter(showTimeAdapter);
        // Shown at the bottom of the window that holds the expandable list.
        pop_showtime.showAtLocation(expandableListView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Caches the header views found at inflation so recycled headers skip the findViewById
     * lookups.
     */
    static class GroupViewHolder {
        ImageView ivSelect, ivLogo;
        TextView tvStoreName, tvTime;
        LinearLayout ll;
    }

    static class ChildViewHolder {
        LinearLayout ll_info, ll_state;
        ImageView ivPhoto;
        TextView tvName, tvPrice, tvLoc, tvSl, tvTime, tvTel, tvRes, tvDesgin,tvFeedback;
        AutoGridView gvRes, gvDesgin,gvFeedback;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Rows are not selectable; all interaction comes from the click listeners set in
        // getChildView.
        return false;
    }
}
