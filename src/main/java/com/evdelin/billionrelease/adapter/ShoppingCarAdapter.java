/*
 * Backs an expandable shopping-cart list in which each group is a SupplierInfo and each child one
 * of its SiteInfo entries, and runs the checkout that starts from it. Selection lives in the model
 * objects: binding a group view recomputes the supplier flag, the select-all state and the total
 * price from all children, and rebinds the footer controls passed to the constructor, so a toggle
 * only flips flags and calls notifyDataSetChanged. Checkout chains AsyncTasks: the
 * supplier-contract request either calls goToPay when the server returns no contracts or opens the
 * contract popup, whose confirm sends the signing request, and a successful signing also calls
 * goToPay. goToPay posts the order built from the current selection and, on success, opens
 * PayActivity and sends a refresh broadcast. One lazily created progress dialog is shared by all
 * three tasks, and each popup window is inflated once and reused.
 */
package com.evdelin.billionrelease.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.PayActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.ContractInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.PayBillboardNumJsonInfo;
import com.evdelin.billionrelease.model.PaySendJsonInfo;
import com.evdelin.billionrelease.model.ResourceSendDateInfo;
import com.evdelin.billionrelease.model.ResourceSendTimeInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.calendar.CalendarView;
import com.evdelin.billionrelease.util.DateUtils;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.ScreenUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingCarAdapter extends BaseExpandableListAdapter {

    private Activity activity;

    /**
     * Created on first use by getProgressDialog; each task shows it in onPreExecute and dismisses
     * it in onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * One entry per group; selection flags, dates and counts are read from and written to these
     * objects directly, so the caller's list and this adapter see the same state.
     */
    private List<SupplierInfo> data;

    private ExpandableListView expandableListView;

    private OnDeleteListener mDeleteListener;
    private OnChangeCountListener mChangeCountListener;

    /**
     * Keeps the given reference rather than a copy; getGroupCount treats null as an empty cart.
     */
    public void setData(List<SupplierInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            // Built once with the activity as context, then reused for every request.
            progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("加载中...");
            // Back can cancel the dialog, but taps outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    /**
     * Footer controls owned by the hosting layout; the adapter updates them and replaces their
     * click listeners every time a group row is bound.
     */
    private final LinearLayout llSelectAll;
    private final ImageView ivSelectAll;
    private final Button btnOrder;
    private final Button btnDelete;
    private final RelativeLayout rlTotalPrice;
    private final TextView tvTotalPrice;

    public ShoppingCarAdapter(Activity activity, ExpandableListView expandableListView,LinearLayout llSelectAll,ImageView ivSelectAll,Button btnOrder,Button btnDelete,RelativeLayout rlTotalPrice,TextView tvTotalPrice) {
        this.activity = activity;
        this.expandableListView = expandableListView;
        this.llSelectAll = llSelectAll;
        this.ivSelectAll = ivSelectAll;
        this.btnOrder = btnOrder;
        this.btnDelete = btnDelete;
        this.rlTotalPrice = rlTotalPrice;
        this.tvTotalPrice = tvTotalPrice;
    }

    @Override
    public int getGroupCount() {
        // A null or empty list yields 0, so no group row is bound and the footer is not refreshed
        // by this adapter.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty billboard list counts as no children.
        if (data.get(groupPosition).getBillboardlst() != null && data.get(groupPosition)
                .getBillboardlst().size() > 0) {
            return data.get(groupPosition).getBillboardlst().size();
        } else {
            return 0;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getBillboardlst().get(childPosition);
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows take no list clicks; interaction goes through the select icon, the time label and
        // the row's long press.
        return false;
    }

    /**
     * Cart-wide select-all state, written while any group is bound and flipped by the footer
     * click; it keeps its old value when no supplier has children.
     */
    private boolean isSelectAll = false;

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_shopping_car_group, null);
            viewHolder = new GroupViewHolder();
            viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            // The time label is hidden once at inflation; recycled rows keep it hidden.
            viewHolder.tvTime.setVisibility(View.INVISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        String shopName = data.get(groupPosition).getShopName();
        if (shopName != null) {
            viewHolder.tvStoreName.setText(shopName);
        } else {
            viewHolder.tvStoreName.setText("");
        }

        // The shop flag becomes true only when every child is selected; the first unselected child
        // sets false and stops. An empty list leaves the flag as it was. Unlike getChildrenCount,
        // these loops call size() on the list directly, so each supplier needs a non-null list
        // when groups are drawn.
        for (int j = 0; j < data.get(groupPosition).getBillboardlst().size(); j++) {
            if (!data.get(groupPosition).getBillboardlst().get(j).isSelect()) {
                data.get(groupPosition).setSelectShop(false);
                break;
            } else {
                data.get(groupPosition).setSelectShop(true);
            }
        }

        // Captured for the click below, which applies the opposite value to the shop and all its
        // children: a shop with 1 of 3 selected shows unselected, and a tap selects all 3.
        final boolean isSelectShop = data.get(groupPosition).isSelectShop();
        if (isSelectShop) {
            viewHolder.ivSelect.setImageResource(R.mipmap.select);
        } else {
            viewHolder.ivSelect.setImageResource(R.mipmap.unselect);
        }

        viewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(groupPosition).setSelectShop(!isSelectShop);
                List<SiteInfo> billboardlst = data.get(groupPosition).getBillboardlst();
                for (int i = 0; i < billboardlst.size(); i++) {
                    billboardlst.get(i).setSelect(!isSelectShop);
                }
                notifyDataSetChanged();
            }
        });

        // 任一广告位未选中即停止检查
        outer:
        for (int j = 0; j < data.size(); j++) {
            List<SiteInfo> childInfos = data.get(j).getBillboardlst();
            for (int i = 0; i < childInfos.size(); i++) {
                if (!childInfos.get(i).isSelect()) {
                    isSelectAll = false;
                    break outer;
                } else {
                    isSelectAll = true;
                }
            }
        }

        // If no supplier has any child, the loop above never assigns, and the icon shows whatever
        // isSelectAll held from the previous bind or click.
        if (isSelectAll) {
            ivSelectAll.setBackgroundResource(R.mipmap.select);
        } else {
            ivSelectAll.setBackgroundResource(R.mipmap.unselect);
        }

        // Flips the shared flag and pushes it to every child; shop flags are brought in line on
        // the next group bind triggered by notifyDataSetChanged.
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectAll = !isSelectAll;
                for (int j = 0; j < data.size(); j++) {
                    List<SiteInfo> childInfos = data.get(j).getBillboardlst();
                    for (int i = 0; i < childInfos.size(); i++) {
                        childInfos.get(i).setSelect(isSelectAll);
                    }
                }
                notifyDataSetChanged();
            }
        });

        //计算价格
        total_price = 0;
        // Reset first so an empty selection shows zero; the text is rewritten after each addition,
        // so after the loops it holds the full sum.
        tvTotalPrice.setText("¥" + "0.00");
        for (int i = 0; i < data.size(); i++) {
            List<SiteInfo> siteInfos = data.get(i).getBillboardlst();
            for (int j = 0; j < siteInfos.size(); j++) {
                SiteInfo siteInfo = siteInfos.get(j);
                if (siteInfo.isSelect()) {
                    int num = siteInfo.getBillboardNum();
                    int numDay = siteInfo.getUserTime().size();
                    // Line price is unit money times count times the number of userTime entries:
                    // money 1500, count 2 and 3 entries add 9000 before formatting by
                    // LocalUtils.changeF2Y.
                    total_price = total_price + siteInfo.getMoney() * num * numDay;
                    tvTotalPrice.setText("¥" + LocalUtils.changeF2Y(total_price));
                }
            }
        }

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collected list is used only to test whether anything is selected; the
                // request itself takes supplier ids from getSids.
                ArrayList<SiteInfo> infos = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    List<SiteInfo> siteInfos = data.get(i).getBillboardlst();
                    for (int j = 0; j < siteInfos.size(); j++) {
                        SiteInfo siteInfo = siteInfos.get(j);
                        if (siteInfo.isSelect()) {
                            infos.add(siteInfo);
                        }
                    }
                }
                if (infos.size() > 0) {
                    new GetSupplierContractRequestTask().execute(getSids());   //获取商家合同列表
                } else {
                    CustomToast.showLong(activity, "请选择要购买的商品");
                }

            }
        });


        // Only notifies the listener; removing items and calling setData is left to the listener's
        // owner.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete();
                }
            }
        });
        return convertView;
    }


    /**
     * Running total in the same unit as getMoney, held in an int and rebuilt from zero on every
     * group bind.
     */
    private int total_price = 0;


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_shopping_car_child, null);
            viewHolder = new ChildViewHolder();
            viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tvLoc = (TextView) convertView.findViewById(R.id.tv_loc);
            viewHolder.tvSl = (TextView) convertView.findViewById(R.id.tv_sl);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Each child is the SiteInfo at the same index of its supplier's billboard list.
        final SiteInfo siteInfo = (SiteInfo) getChild(groupPosition, childPosition);
        String url = siteInfo.getPhoto();
        String name = siteInfo.getBillboardName();
        String address = siteInfo.getAddress();
        int num = siteInfo.getUserTime().size();
        // Same formula as the footer total, so row prices add up to it; money 800, count 1 and 2
        // userTime entries shows 1600 formatted by changeF2Y.
        String money = LocalUtils.changeF2Y(siteInfo.getMoney() * siteInfo.getBillboardNum() * num);
        final boolean isSelect = siteInfo.isSelect();
        // Glide loads the photo with the app-wide request options from App.options.
        Glide.with(activity).load(url).apply(App.options).into(viewHolder.ivPhoto);
        if (name != null) {
            viewHolder.tvName.setText(name);
        } else {
            viewHolder.tvName.setText("");
        }
        if (address != null) {
            viewHolder.tvLoc.setText(address);
        } else {
            viewHolder.tvLoc.setText("");
        }
        if (money != null) {
            viewHolder.tvPrice.setText("¥" + money);
        } else {
            viewHolder.tvPrice.setText("");
        }

        viewHolder.tvSl.setText("数量*" + siteInfo.getBillboardNum());
        if (isSelect) {
            viewHolder.ivSelect.setImageResource(R.mipmap.select);
        } else {
            viewHolder.ivSelect.setImageResource(R.mipmap.unselect);
        }

        // isSelect is the value at bind time; the click stores its opposite.
        viewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                siteInfo.setSelect(!isSelect);
                // True only when the child was selected and is now being cleared, so the shop flag
                // drops at once; when selecting, the next group bind decides the shop flag from
                // all children.
                if (!isSelect == false) {
                    data.get(groupPosition).setSelectShop(false);
                }
                notifyDataSetChanged();
            }
        });
        //显示档期弹框
        viewHolder.tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the schedule popup for this exact child.
                showTimePopWindow(groupPosition, childPosition);
            }
        });
        // The divider shows only under the last child of each supplier.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            viewHolder.tvDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDivider.setVisibility(View.GONE);
        }
        // Long press anywhere on the row triggers the same delete callback as the footer button
        // and reports the event as not consumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete();
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * A single listener; a new call replaces the previous one.
     */
    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    public void setOnChangeCountListener(OnChangeCountListener changeCountListener) {
        mChangeCountListener = changeCountListener;
    }

    /**
     * Called by the footer delete button and by long press on a child row; it carries no
     * arguments.
     */
    public static interface OnDeleteListener {
        public void onDelete();
    }

    public static interface OnChangeCountListener {
        void onChangeCount(int count);
    }

    /**
     * Holders cache the row's views in the view tag so recycled rows skip findViewById.
     */
    static class GroupViewHolder {
        ImageView ivSelect, ivLogo;
        TextView tvStoreName, tvTime;
        LinearLayout ll;
    }

    static class ChildViewHolder {
        ImageView ivSelect, ivPhoto;
        TextView tvName, tvPrice, tvLoc, tvSl, tvTime;
        TextView tvDivider;
    }

    /**
     * Popup windows and their views are null until the matching show method first inflates them,
     * then kept for reuse.
     */
    public PopupWindow pop;
    public PopupWindow pop_time;
    public PopupWindow pop_showtime;
    public PopupWindow pop_ht;
    public LinearLayout ll1;
    public LinearLayout ll2;
    public LinearLayout ll_pop;
    public LinearLayout ll_content;
    public LinearLayout ll1_ht;
    public LinearLayout ll2_ht;
    public ImageView iv_close;
    public ImageView iv_close_showtime;  //查看档期弹框
    public GridView gv;
    public ListView lv_showtime;
    public Button btn_confirm;
    public ListView lv_contract;
    public Button btn_reset;
    public Button btn_finish;

    public TextView tv_title;

    public CalendarView mCalendarView;

    /**
     * Static, so shared across all adapter instances and reassigned whenever a calendar popup is
     * inflated.
     */
    public static TextView tv_day;
    public static TextView tv_topay;
    VaildDateAdapter vaildDateAdapter;
    /**
     * Replaced with a new adapter on each showTimePopWindow call.
     */
    ShowTimeAdapter showTimeAdapter;
    ArrayList<ResourceSendDateInfo> resourceSendDateInfos;


    /**
     * Returns false on the first entry whose selectDatesInfo is the empty string and true for an
     * empty list; each value must be non-null because equals is called on it.
     */
    public boolean checkDateValid(ArrayList<SiteInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            String datesInfo = data.get(i).getSelectDatesInfo();
            if (datesInfo.equals("")) {
                return false;
            }
        }
        return true;
    }




    /**
     * Group index of the supplier the calendar popup was last shown for; the calendar listeners,
     * built once, read it on each callback.
     */
    int pos_calendar;

    /**
     * The window and its listeners are built once and reused; only the calendar is reset before
     * each show. The listeners act on the shop of the latest show, kept in pos_calendar.
     */
    public void showCalendarPopWindow(final int pos) {
        pos_calendar = pos;

        if (pop == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_calendar, null);
            ll1 = (LinearLayout) view.findViewById(R.id.ll1);
            ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            mCalendarView = (CalendarView) view.findViewById(R.id.appoint_calendar);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_topay = (TextView) view.findViewById(R.id.tv_topay);

            mCalendarView.setETimeSelListener(new CalendarView.CalendatEtimSelListener() {
                @Override
                public void onETimeSelect(Date etime_select) {
                    if (etime_select != null) {
                        // The chosen end date is stored as a yyyy-MM-dd string, and numDate is
                        // recomputed from the stored start and end via DateUtils.dateDiff;
                        // checkPay later needs numDate above zero.
                        data.get(pos_calendar).setEndDate(DateUtils.dateTostr(etime_select, "yyyy-MM-dd"));
                        int num = DateUtils.dateDiff(data.get(pos_calendar).getStartDate(), data.get(pos_calendar).getEndDate());
                        data.get(pos_calendar).setNumDate(num);
                    }
                }
            });

            mCalendarView.setSTimeSelListener(new CalendarView.CalendarSTimeSelListener() {
                @Override
                public void onSTimeSelect(Date stime_select) {
                    if (stime_select != null) {
                        data.get(pos_calendar).setStartDate(DateUtils.dateTostr(stime_select, "yyyy-MM-dd"));
                        // A new start date clears the end date, so an earlier range no longer
                        // applies, and numDate is recomputed against the empty end.
                        data.get(pos_calendar).setEndDate("");

                        int num = DateUtils.dateDiff(data.get(pos_calendar).getStartDate(), data.get(pos_calendar).getEndDate());
                        data.get(pos_calendar).setNumDate(num);

                    }
                }
            });

            mCalendarView.setPayListener(new CalendarView.CalendarPaySelListener() {
                @Override
                public void onPay() {
                    CustomToast.show(activity,"待实现！");

                }
            });

            // Dismisses the calendar popup and redraws the list so changes made in it show up.
            ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pop.dismiss();
                    notifyDataSetChanged();
                }
            });

            // An empty listener makes ll2 consume taps, so taps inside the content do not reach
            // ll1 and close the popup.
            ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The date check runs over the whole cart through checkPay, but the contract request
            // is sent for this popup's supplier id only; a reply with data closes this popup.
            tv_topay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkPay()) {
                        CustomToast.show(activity, "请先选择时间段！");
                    } else {
                        String sids =  ""+data.get(pos_calendar).getId();
                        new GetSupplierContractRequestTask().execute(sids);

                    }
                }
            });

            // Screen-sized and focusable, so it covers the list and takes key and touch input
            // while shown.
            pop = new PopupWindow(view, ScreenUtils.getInstance().getWidth(), ScreenUtils.getInstance().getHeight(), true);
            pop.setTouchable(true);
            // Returning false passes touches on, so outside taps can still dismiss the window.
            pop.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");

                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            pop.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.bg_transparent));
        }

        // Runs before each show to reset the calendar, while the listeners set up above are kept.
        mCalendarView.initDate();
        pop.showAtLocation(expandableListView, Gravity.CENTER, 0, 0);
    }


    /**
     *  检查选中广告位所属的商家是否都已选择时间段
     */
    public boolean checkPay() {
        // The check uses the supplier-level numDate for each selected child. The break leaves only
        // the inner loop, but false is never reset, so one failing supplier makes the result
        // false; with nothing selected the result is true.
        boolean isAllValue = true;
        for (int i = 0; i < data.size(); i++) {
            List<SiteInfo> siteInfos = data.get(i).getBillboardlst();
            for (int j = 0; j < siteInfos.size(); j++) {
                SiteInfo siteInfo = siteInfos.get(j);
                if (siteInfo.isSelect()) {
                    if (data.get(i).getNumDate() <= 0) {
                        isAllValue = false;
                        break;
                    }
                }
            }
        }
        return isAllValue;
    }

    String num_s = "";

    /**
     * Shows the schedule of one child in a popup anchored to the bottom of the list.
     */
    public void showTimePopWindow(final int groupPosition, final int childPosition) {

        if (pop_showtime == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_showtime, null);
            ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            lv_showtime = (ListView) view.findViewById(R.id.lv);
            iv_close_showtime = (ImageView) view.findViewById(R.id.iv_close);


            // Both the close icon and the outer layout dismiss the popup, while the empty listener
            // on ll_content keeps taps inside it from reaching ll_pop.
            iv_close_showtime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_showtime.dismiss();
                }
            });

            ll_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_showtime.dismiss();
                }
            });

            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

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
            pop_showtime.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.bg_transparent));
        }


        // A fresh adapter over the child's userTime list, the same list whose size multiplies the
        // price.
        showTimeAdapter = new ShowTimeAdapter(data.get(groupPosition).getBillboardlst().get(childPosition).getUserTime());
        lv_showtime.setAdapter(showTimeAdapter);
        pop_showtime.showAtLocation(expandableListView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Shows the contract list popup; the contract task fills contractInfos before calling this.
     */
    public void showContractPopWindow() {

        if (pop_ht == null) {
            View view1 = LayoutInflater.from(activity).inflate(R.layout.pop_contract, null);
            ll1_ht = (LinearLayout) view1.findViewById(R.id.ll1);
            ll2_ht = (LinearLayout) view1.findViewById(R.id.ll2);
            lv_contract = (ListView) view1.findViewById(R.id.lv_contract);
            btn_confirm = (Button) view1.findViewById(R.id.btn_confirm);

            ll1_ht.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_ht.dismiss();
                    notifyDataSetChanged();
                }
            });

            ll2_ht.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // contractAdapter is set by setContractList, which runs before each show;
            // ContractAdapter.isValid decides whether signing can proceed, and the supplier ids
            // sent come from the adapter rather than from getSids.
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contractAdapter != null) {

                        if (contractAdapter.isValid()) {
                            String sids = contractAdapter.getSids();
                            new AddSupplierContractRequestTask().execute(sids);//合同签字
                        } else {
                            CustomToast.show(activity, "请先确认合同！");
                        }
                    }

                }
            });

            pop_ht = new PopupWindow(view1, ScreenUtils.getInstance().getWidth(), ScreenUtils.getInstance().getHeight(), true);
            pop_ht.setTouchable(true);
            pop_ht.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");

                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            pop_ht.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.bg_transparent));
        }

        // Must follow the inflate block, because lv_contract and btn_confirm are assigned there.
        setContractList();
        pop_ht.showAtLocation(expandableListView, Gravity.CENTER, 0, 0);
    }


    ContractAdapter contractAdapter;
    ArrayList<ContractInfo> contractInfos;

    /**
     * Creates the list once and hands out the same instance; the contract task clears and refills
     * it before each show.
     */
    public ArrayList<ContractInfo> getContractInfos() {
        if (contractInfos == null) {
            contractInfos = new ArrayList<>();
        }
        return contractInfos;
    }


    /**
     * Builds a new ContractAdapter over the shared list on every show and passes it btn_confirm.
     */
    public void setContractList() {
        contractAdapter = new ContractAdapter(activity, getContractInfos(), btn_confirm);
        lv_contract.setAdapter(contractAdapter);
    }

    /**
     * Joins supplier ids with "|": a supplier whose flag is set adds its id once, otherwise its id
     * is added once per selected child. Supplier 7 fully selected and supplier 9 with 2 of 3
     * selected give "7|9|9"; nothing selected gives "". The supplier flag is the one computed at
     * the last group bind.
     */
    public String getSids() {
        String sids = "";
        for (SupplierInfo shopInfo : data) {

            boolean isChoose = shopInfo.isSelectShop();
            if (isChoose) {
                if (sids.equals("")) {
                    sids = sids + shopInfo.getId();
                } else {
                    sids = sids + "|" + shopInfo.getId();
                }
            } else {
                List<SiteInfo> infos = shopInfo.getBillboardlst();
                for (SiteInfo siteInfo : infos) {
                    if (siteInfo.isSelect()) {
                        if (sids.equals("")) {
                            sids = sids + shopInfo.getId();
                        } else {
                            sids = sids + "|" + shopInfo.getId();
                        }
                    }
                }
            }
        }
        return sids;
    }


    /**
     * Fetches the contracts for the given supplier ids, then either goes to payment or shows them
     * for signing.
     */
    class GetSupplierContractRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<ContractInfo>>> {
        String sids = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgressDialog().show();
        }

        @Override
        protected BasicData<ArrayList<ContractInfo>> doInBackground(String... params) {
            sids = params[0];
            // Runs on a background thread and takes the user id from LocalData.
            return HttpDataUtils.GetSupplierContract("" + LocalData.getInstance().getUserInfo().getId(), sids);
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<ContractInfo>> result) {
            getProgressDialog().dismiss();

            // A null result or null data only shows the no-data hint and leaves any open popup
            // alone.
            if (result != null && result.getData() != null) {

                // The calendar popup is closed once data has arrived, whichever branch follows.
                if (pop != null) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }

                // Only a successful reply with an empty list skips the contracts; any other reply
                // with data, including a failed one, replaces the list and opens the contract
                // popup.
                if (result.isRt() && result.getData().size() == 0) {
                    //不需要合同，直接去付款
                    goToPay();
                } else {
                    getContractInfos().clear();
                    getContractInfos().addAll(result.getData());
                    showContractPopWindow();
                }


            } else {
                CustomToast.show(activity, activity.getString(R.string.hint_NoData));
            }
        }
    }


    /**
     * Sends the signing request for the supplier ids chosen in the contract popup.
     */
    class AddSupplierContractRequestTask extends AsyncTask<String, Void, BasicData> {
        String sids = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgressDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            sids = params[0];
            return HttpDataUtils.AddSupplierContract("" + LocalData.getInstance().getUserInfo().getId(), sids);
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getProgressDialog().dismiss();

            if (result != null) {
                // On success the contract popup closes and the order is posted; the server message
                // is shown on either outcome.
                if (result.isRt()) {
                    if (pop_ht != null) {
                        if (pop_ht.isShowing()) {
                            pop_ht.dismiss();
                        }
                    }

                    goToPay();

                }
                CustomToast.showLong(activity, result.getMsg());
            } else {
                CustomToast.show(activity, activity.getString(R.string.hint_NoData));
            }
        }
    }

    /**
     * Posts the order; params must arrive in the order ucids, SendJson, billboardNumJson, matching
     * goToPay.
     */
    class AddPayOrderRequestTask extends AsyncTask<String, Void, BasicData<Integer>> {
        String ucids = "";
        String SendJson = "";
        String billboardNumJson = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgressDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            ucids = params[0];
            SendJson = params[1];
            billboardNumJson = params[2];
            return HttpDataUtils.AddPayOrderA("" + LocalData.getInstance().getUserInfo().getId(),
                    ucids, SendJson, billboardNumJson);
        }

        @Override
        protected void onPostExecute(BasicData<Integer> result) {
            getProgressDialog().dismiss();

            if (result != null) {
                CustomToast.showLong(activity, result.getMsg());
                CustomToast.showLong(activity, result.getMsg());
                // On success the order id from the reply is passed to PayActivity as the orderId
                // extra, and then the refresh broadcast goes out.
                if (result.isRt()) {
                    Intent intent = new Intent(activity, PayActivity.class);
                    Integer orderID = result.getData();
                    intent.putExtra("orderId", orderID);
                    activity.startActivity(intent);
                    sendBroadCast();

                }
            } else {
                CustomToast.show(activity, activity.getString(R.string.hint_NoData));
            }
        }
    }

    /**
     * Reads the selection when called, which on the task paths is after the network reply, so
     * changes made during the request are included; all three payloads walk the suppliers and
     * children in list order.
     */
    public void goToPay() {
        String ucids = getUcids();
        String SendJson = getSendJson();
        String billboardNumJson = getBillboardNumJson();
        new AddPayOrderRequestTask().execute(ucids, SendJson, billboardNumJson);
    }

    public void sendBroadCast() {

        // Implicit broadcast with action BOARDCAST_REFRESH plus type and ordertype extras;
        // whatever receives it must register for that action.
        Intent intent = new Intent("BOARDCAST_REFRESH");
        intent.putExtra("type", "BOARDCAST_REFRESH_ORDER");
        intent.putExtra("ordertype", 2);
        activity.sendBroadcast(intent);

    }

    /**
     * Joins the UCId of each selected child with "|", in group then child order; children with
     * UCIds 11 and 12 give "11|12", and no selection gives "".
     */
    public String getUcids() {
        String ucids = "";
        for (SupplierInfo shopInfo : data) {
            List<SiteInfo> infos = shopInfo.getBillboardlst();
            for (SiteInfo siteInfo : infos) {
                if (siteInfo.isSelect()) {
                    if (ucids.equals("")) {
                        ucids = ucids + siteInfo.getUCId();
                    } else {
                        ucids = ucids + "|" + siteInfo.getUCId();
                    }
                }
            }
        }
        return ucids;

    }

    /**
     * One entry per selected child, holding its billboard id and count, serialised by Gson; no
     * selection gives an empty JSON array.
     */
    public String getBillboardNumJson() {
        ArrayList<PayBillboardNumJsonInfo> sendJsonInfos = new ArrayList<>();
        for (SupplierInfo shopInfo : data) {
            List<SiteInfo> infos = shopInfo.getBillboardlst();
            for (SiteInfo siteInfo : infos) {
                if (siteInfo.isSelect()) {
                    PayBillboardNumJsonInfo sendJsonInfo = new PayBillboardNumJsonInfo();
                    sendJsonInfo.setBid(siteInfo.getBillboardId());
                    sendJsonInfo.setBillboardNum(siteInfo.getBillboardNum());
                    sendJsonInfos.add(sendJsonInfo);
                }
            }
        }
        Gson gson = new Gson();
        return gson.toJson(sendJsonInfos);
    }

    /**
     * One entry per userTime slot of each selected child, each with the child's billboard id and
     * that slot's start and end; a child with 2 slots adds 2 entries with the same id, and a
     * selected child with no slots adds none.
     */
    public String getSendJson() {
        ArrayList<PaySendJsonInfo> sendJsonInfos = new ArrayList<>();
        for (SupplierInfo shopInfo : data) {
            List<SiteInfo> infos = shopInfo.getBillboardlst();

            for (SiteInfo siteInfo : infos) {
                if (siteInfo.isSelect()) {
                    List<ResourceSendTimeInfo> sendTimeInfos = siteInfo.getUserTime();
                    for (ResourceSendTimeInfo sendTimeInfo : sendTimeInfos) {
                        PaySendJsonInfo sendJsonInfo = new PaySendJsonInfo();
                        sendJsonInfo.setBid(siteInfo.getBillboardId());
                        sendJsonInfo.setStartDate(sendTimeInfo.getStartTime());
                        sendJsonInfo.setEndDate(sendTimeInfo.getEndTime());
                        sendJsonInfos.add(sendJsonInfo);
                    }
                }
            }
        }
        Gson gson = new Gson();
        return gson.toJson(sendJsonInfos);
    }
}
