/*
 * Shows the logged-in user's shopping cart as an expandable list of suppliers, each holding its
 * sites, and lets the user reload it, switch to an edit mode and delete selected entries. initView
 * reads the user's CName and PName, binds the views, builds the adapter and registers a broadcast
 * receiver on MainActivity. onFragmentResume loads the cart only when the tab at index 2 is
 * current and the user is logged in. Each load runs UserCartBillbordBySupplierRequestTask, which
 * refills the shared supplierInfos list and redraws the list. Deleting builds the list of kept
 * suppliers, asks for confirmation, swaps supplierInfos for that list and sends the removed
 * billboard ids to the server.
 */
package com.evdelin.billionrelease.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.LogActivity;
import com.evdelin.billionrelease.MainActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.ShoppingCarAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.RoundCornerDialog;
import com.evdelin.billionrelease.util.HttpDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
@SuppressLint("ValidFragment")
public class ShoppingFragment extends BaseLazyLoadFragment {
    String text = "购物车";
    MainActivity mMain = null;
    TextView tvTotalPrice;
    RelativeLayout rlTotalPrice;
    Button btnOrder;
    Button btnDelete;
    ImageView ivSelectAll;
    LinearLayout llSelectAll;
    RelativeLayout rlNoContant;
    ShoppingCarAdapter shoppingCarAdapter;
    ExpandableListView elvShoppingCar;
    RelativeLayout rl;
    ImageView ivNoContant;
    ArrayList<SupplierInfo> supplierInfos;

    /**
     * Read once in initData and sent with every cart request, so a later change to the user's
     * names is not seen until initView runs again.
     */
    String currentCName = "";
    String currentPName = "";

    /**
     * Registered on MainActivity in setListener and unregistered in onDestroyView, so it lives
     * only as long as this fragment's view.
     */
    protected BroadcastReceiver mListenerID;

    LinearLayout ll_no_login;
    Button btn_login;

    public ShoppingFragment() {
    }

    public ShoppingFragment(String text){
        this.text =text;
    }

    @Override
    public void initView(View view) {
        // mMain must be set before setView, because initExpandableListView builds the adapter with
        // it; setView must run before setListener, which attaches listeners to the views it finds.
        mMain = (MainActivity) getActivity();
        initData();
        setView(view);
        setListener();
    }

    /***************************初始化数据******************************/
    private void initData() {
        // Assumes LocalData already holds a user info object here, unlike onFragmentResume, which
        // checks for null.
        currentCName = LocalData.getInstance().getUserInfo().getCName();
        currentPName = LocalData.getInstance().getUserInfo().getPName();
    }

    private void setView(View view) {
        view.setFitsSystemWindows(false);
        titlebar = (RelativeLayout) view.findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(text);
        titlebar_back = (ImageView) view.findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        // The back slot shows a refresh icon, and onClickListener sends its click to goToRefresh
        // instead of any navigation.
        titlebar_back.setImageResource(R.mipmap.icon_refresh);
        titlebar_right = (TextView) view.findViewById(R.id.titlebar_right);
        titlebar_right.setVisibility(View.VISIBLE);

        elvShoppingCar = (ExpandableListView) view.findViewById(R.id.elv_shopping_car);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        ivSelectAll = (ImageView) view.findViewById(R.id.iv_select_all);
        llSelectAll = (LinearLayout) view.findViewById(R.id.ll_select_all);
        btnOrder = (Button) view.findViewById(R.id.btn_order);
        btnDelete = (Button) view.findViewById(R.id.btn_delete);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        rlTotalPrice = (RelativeLayout) view.findViewById(R.id.rl_total_price);
        ivNoContant = (ImageView) view.findViewById(R.id.iv_no_contant);
        rlNoContant = (RelativeLayout) view.findViewById(R.id.rl_no_contant);

        ll_no_login = (LinearLayout) view.findViewById(R.id.ll_no_login);
        btn_login = (Button) view.findViewById(R.id.btn_login);

        initExpandableListView();
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
        btn_login.setOnClickListener(onClickListener);

        mListenerID = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other broadcasts on the same action are ignored; only an "updateview" extra
                // equal to "shoppingcar" reloads the cart.
                if (intent.getAction().equals(getString(R.string.broadcast_updateview)) && intent.getStringExtra("updateview").equals("shoppingcar")) {
                    goToRefresh();
                }
            }
        };
        mMain.registerReceiver(mListenerID, new IntentFilter(getString(R.string.broadcast_updateview)));

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Nothing is done until MainActivity has its tab adapter, and the cart is fetched only
        // while the tab at index 2 is current.
        if(mMain.tabAdapter==null)
            return;

        if(mMain.tabAdapter.getCurrentTab()!=2)
            return;

        if(LocalData.getInstance().getUserInfo()!=null&&LocalData.getInstance().getUserInfo().isLogin()){
            ll_no_login.setVisibility(View.GONE);
            elvShoppingCar.setVisibility(View.VISIBLE);
            goToRefresh();
        }else{
            // When logged out, only the login prompt stays visible; the list, the bottom bar rl
            // and the empty-state view are all hidden.
            ll_no_login.setVisibility(View.VISIBLE);
            elvShoppingCar.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            rlNoContant.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mListenerID != null)
            try {
                // If the receiver is no longer registered, unregisterReceiver throws, and the
                // catch keeps destruction going.
                mMain.unregisterReceiver(mListenerID);
            } catch (Exception e) {
                // receiver already unregistered
            }
    }


    /***************************获取数据******************************/
    public ArrayList<SupplierInfo> getSupplierInfos(){
        // Created lazily so callers never get null; the load task and initDelete share this
        // instance until showDeleteDialog replaces it.
        if (supplierInfos==null)
            supplierInfos=new ArrayList<>();
        return supplierInfos;
    }

    /***************************点击处理******************************/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    goToRefresh();
                    break;
                case R.id.titlebar_right:
                    goToEdit();
                    break;
                case R.id.btn_login:
                    goToLogin();
                    break;
            }
        }
    };

    public void goToRefresh() {
        // Fetches off the UI thread; the list is redrawn in onPostExecute.
        new UserCartBillbordBySupplierRequestTask().execute();
    }

    public void goToEdit() {
        // The edit state lives only in the title text: "编辑" means browse mode, so a tap turns it
        // to "完成", hides the total and the order button and shows delete; any other text goes
        // back.
        if (titlebar_right.getText().toString().trim().equals("编辑")) {
            titlebar_right.setText("完成");

            rlTotalPrice.setVisibility(View.GONE);
            btnOrder.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            titlebar_right.setText("编辑");

            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    public void goToLogin() {
        Intent intent=new Intent(mMain, LogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /***************************控件初始化******************************/
    private void initExpandableListView() {
        shoppingCarAdapter = new ShoppingCarAdapter(mMain, elvShoppingCar, llSelectAll, ivSelectAll, btnOrder, btnDelete, rlTotalPrice, tvTotalPrice);
        elvShoppingCar.setAdapter(shoppingCarAdapter);

        // Delete requests from the adapter go through initDelete; the count callback below has no
        // body.
        shoppingCarAdapter.setOnDeleteListener(new ShoppingCarAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                initDelete();
            }
        });

        shoppingCarAdapter.setOnChangeCountListener(new ShoppingCarAdapter.OnChangeCountListener() {
            @Override
            public void onChangeCount(int mount) {
            }
        });
    }

    private void initExpandableListViewData(List<SupplierInfo> data){
        // For a null or empty list the edit button becomes INVISIBLE, keeping its space, and only
        // the empty-state view is shown.
        if (data==null ||data.size()<=0){
            titlebar_right.setVisibility(View.INVISIBLE);
            rlNoContant.setVisibility(View.VISIBLE);
            elvShoppingCar.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }else{
            //设置数据
            shoppingCarAdapter.setData(data);
            //默认全部展开
            for (int i = 0; i < shoppingCarAdapter.getGroupCount(); i++) {
                elvShoppingCar.expandGroup(i);
            }
            //设置哪个位置都不能收缩
            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes every group click, so the default collapse never
                    // happens.
                    return true;
                }
            });

            titlebar_right.setVisibility(View.VISIBLE);
            // Each reload leaves edit mode: the title goes back to "编辑" and the bottom bar returns
            // to browse state.
            titlebar_right.setText("编辑");
            rlNoContant.setVisibility(View.GONE);
            elvShoppingCar.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list that will remain after deletion. A supplier marked selected is dropped
     * whole. Otherwise a clone keeps only its unselected sites. anySelected records whether anything
     * was selected at all.
     */
    private void initDelete(){
        // 1.先获取显示的服务商实体
        // 2.判断选择的状态
        ArrayList<SupplierInfo> datas = new ArrayList<>();
        boolean anySelected = false;
        for (int i = 0; i < getSupplierInfos().size(); i++){
            List<SiteInfo> tempSiteInfos = getSupplierInfos().get(i).getBillboardlst();
            // A selected supplier is left out whole, without checking its sites.
            if (getSupplierInfos().get(i).isSelectShop()){
                anySelected = true;
            }else{
                datas.add(getSupplierInfos().get(i).clone());
                // 清空实体数据然后重新添加
                datas.get(datas.size() - 1).setBillboardlst(new ArrayList<SiteInfo>());
                // Example: supplier A is unselected and has site 1 selected and site 2 unselected;
                // datas gets a copy of A holding only site 2, and anySelected becomes true.
                for (int j = 0; j < tempSiteInfos.size();j++){
                    if (tempSiteInfos.get(j).isSelect()){
                        anySelected = true;
                    }else{
                        datas.get(datas.size() - 1).getBillboardlst().add(tempSiteInfos.get(j));
                    }
                }
            }
        }

        // With nothing selected, only a toast appears and the cart stays as it is.
        if (anySelected){
            showDeleteDialog(datas);
        }else{
            CustomToast.show(mMain, "请选择要删除的商品");
        }
    }

    private void showDeleteDialog(ArrayList<SupplierInfo> keptSuppliers) {
        View contentView = View.inflate(mMain, R.layout.dialog_two_btn, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(mMain, 0, 0, contentView, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        // Outside touches and the back key (keylistener) cannot close the dialog, so the user has
        // to press confirm or cancel.
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(keylistener);
        final TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
        final TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_logout_confirm);
        final TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_logout_cancel);

        tvMessage.setText("确定要删除商品吗？");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
                String bids = "";
                ArrayList<String> cartIds = new ArrayList<>();
                ArrayList<String> keptIds = new ArrayList<>();

                // Collects the billboard id of every site now in the cart, including those of
                // selected suppliers.
                for (SupplierInfo supplierInfo : getSupplierInfos()){
                    for (SiteInfo siteInfo:supplierInfo.getBillboardlst()){
                        cartIds.add("" + siteInfo.getBillboardId());
                    }
                }

                for (SupplierInfo supplierInfo : keptSuppliers){
                    for (SiteInfo siteInfo:supplierInfo.getBillboardlst()){
                        keptIds.add("" + siteInfo.getBillboardId());
                    }
                }

                // Ids in the cart but not kept are joined with "|"; for cart ids 5, 7, 9 with 7
                // kept, bids is "5|9". bids is empty when the only selection was a supplier with
                // no sites.
                for (String id : cartIds){
                    if (!keptIds.contains(id)){
                        if (bids.equals("")){
                            bids = id;
                        }else{
                            bids = bids + "|" + id;
                        }
                    }
                }

                // The list is replaced and redrawn before the request finishes, so removed items
                // disappear at once and are not restored if the request fails.
                supplierInfos = keptSuppliers;
                initExpandableListViewData(getSupplierInfos());
                new DeleteUserCartRequestTask().execute(bids);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
            }
        });

    }

    /* 屏蔽返回键 */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Only the first back press, with repeat count 0, is consumed; repeats return false
            // and are not handled here.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }

        }
    };

    /********************************************************************/
    class UserCartBillbordBySupplierRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SupplierInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<SupplierInfo>> doInBackground(String... params) {
            // Sends the user id, then currentPName, then currentCName.
            return HttpDataUtils.UserCartBillbordBySupplier("" + LocalData.getInstance().getUserInfo().getId(),currentPName,currentCName);
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<SupplierInfo>> basicData) {
            // A null response or null data gives the generic no-data toast; a false isRt shows the
            // server's message.
            if (basicData==null||basicData.getData()==null) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
            }else if (!basicData.isRt()) {
                CustomToast.show(mMain, basicData.getMsg());
            }

            // The list is cleared in every case, so a failed load also ends in the empty-state
            // view.
            getSupplierInfos().clear();
            if(basicData!=null&&basicData.getData()!=null&&basicData.getData().size()>0) {
                getSupplierInfos().addAll(basicData.getData());

            }

            initExpandableListViewData(getSupplierInfos());
        }
    }

    class DeleteUserCartRequestTask extends AsyncTask<String, Void, BasicData> {

        /**
         * Holds the "|"-joined ids passed as the first execute argument.
         */
        String bids = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown before the request and dismissed in onPostExecute.
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            bids = params[0];
            return HttpDataUtils.DeleteUserCart("" + LocalData.getInstance().getUserInfo().getId(), bids);
        }

        @Override
        protected void onPostExecute(BasicData basicData) {
            getlDialog().dismiss();

            if (basicData == null) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
            } else {
                // The server's message is shown whether or not the delete succeeded; isRt is not
                // checked.
                CustomToast.show(mMain, basicData.getMsg());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop;
    }
}
