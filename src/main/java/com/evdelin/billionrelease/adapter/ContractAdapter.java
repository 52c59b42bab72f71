/*
 * Shows contracts as rows with a title and a check box, and tracks which ones the user has ticked.
 * The ticked state lives on each ContractInfo, so getView, isValid and getSids all read the same
 * flags. A tap on the box flips the flag and redraws the list. Each row bind also recolours the
 * confirm button passed in, which turns blue only while every contract is ticked. Tapping a title
 * opens PdfViewActivity with the contract's name and URL.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdelin.billionrelease.PdfViewActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.ContractInfo;

import java.util.ArrayList;

public class ContractAdapter extends BasicAdapter {
    ArrayList<ContractInfo> contractInfos;
    Context context;

    Drawable check_on, check_off;

    Button btn_confirm;

    public ContractAdapter(Context context, ArrayList<ContractInfo> contractInfos, Button btn_confirm) {
        this.context = context;
        this.contractInfos = contractInfos;
        this.btn_confirm = btn_confirm;
        check_on = context.getDrawable(R.mipmap.icon_check_on);
        check_off = context.getDrawable(R.mipmap.icon_check_off);
    }

    @Override
    public int getCount() {
        return contractInfos.size();
    }

    @Override
    public ContractInfo getItem(int i) {
        return contractInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItem viewItem;
        // A reused row brings its ViewItem in the tag, so the child views are looked up only when
        // a row is inflated.
        if (convertView != null) {
            viewItem = (ViewItem) convertView.getTag();
        } else {
            viewItem = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(
                    R.layout.lv_item_contract, null);
            viewItem.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewItem.isSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewItem);
        }
        // The shop name is wrapped in 《 》 title marks.
        viewItem.title.setText(String.format("《%s》", getItem(position).getShopName()));
        viewItem.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PdfViewActivity.class);
                intent.putExtra("title", getItem(position).getShopName());
                intent.putExtra("url", getItem(position).getContractUrl());
                context.startActivity(intent);
            }
        });

        // The tick is drawn as a compound icon chosen from the model flag, not from the CheckBox's
        // own checked state.
        if (getItem(position).isSelect()) {
            viewItem.isSelect.setCompoundDrawablesWithIntrinsicBounds(check_on, null, null, null);
        } else {
            viewItem.isSelect.setCompoundDrawablesWithIntrinsicBounds(check_off, null, null, null);
        }
        viewItem.isSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelect = !getItem(position).isSelect();
                getItem(position).setSelect(isSelect);
                // Redrawing reruns getView for the visible rows, which also refreshes the confirm
                // button.
                notifyDataSetChanged();
            }
        });


        if(isValid()){
            btn_confirm.setBackgroundResource(R.drawable.btn_bg_blue);
        }else{
            btn_confirm.setBackgroundResource(R.drawable.btn_bg_gray_withdraw);
        }
        return convertView;
    }

    /**
     * Stops at the first unticked contract; an empty list counts as valid.
     */
    public boolean isValid() {
        boolean result = true;
        for (ContractInfo contractInfo : contractInfos) {
            if (!contractInfo.isSelect()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Joins the ids of ticked contracts with "|" in list order, so ticked ids 3 and 7 give "3|7";
     * with none ticked the result is an empty string.
     */
    public String getSids() {
        String result = "";
        for (ContractInfo contractInfo : contractInfos) {
            if (contractInfo.isSelect()) {
                if (result.equals("")) {
                    result = "" + contractInfo.getId();
                } else {
                    result += "|" + contractInfo.getId();
                }
            }
        }
        return result;
    }

    private class ViewItem {
        TextView title;
        CheckBox isSelect;

    }
}
