/*
 * Loads one order's payment details and lets the user pay by one of four radio choices: account
 * balance with a password typed into an overlay, bank transfer with an uploaded proof image, or
 * Alipay or WeChat through the LoginSharePay library. Each server step runs in an AsyncTask that
 * shows the shared loading dialog before the request and dismisses it afterwards. Third-party
 * payments take two stages: CreateOrderRequestTask fetches signed payment data and launches the
 * payment app, then onPaySuccess reports payWay and transactionNum through PaymentRequestTask.
 * Every successful path ends in goToFinish, which broadcasts an order refresh and opens
 * PayFinishActivity with the supplier order ids.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.adapter.PayOrderAdapter;
import com.evdelin.billionrelease.callback.OnPasswordInputFinish;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BankInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.model.pay.PayInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.PasswordView;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.qiniu.Auth;
import com.evdelin.billionrelease.util.qiniu.MediaFile;
import com.hacknife.loginsharepay.impl.LoginSharePay;
import com.hacknife.loginsharepay.interfaces.OnLoginSharePayListener;
import com.hacknife.loginsharepay.model.Type;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 订单支付：余额、银行转账（上传支付凭证）、支付宝、微信
 */
public class PayActivity extends BaseActivity implements OnLoginSharePayListener {

    /**
     * Pay-way codes: they pick which create-order call is made and are later sent as the first
     * PaymentRequestTask argument.
     */
    private static final String PAYWAY_ALIPAY = "2";
    private static final String PAYWAY_WEIXIN = "3";

    ExpandableListView elv_info;
    PayOrderAdapter payOrderAdapter;
    TextView tv_total;
    RadioGroup rg_payway;
    LinearLayout ll_bank;
    TextView tv_bankname, tv_bankcard, tv_bankperson;
    ImageView iv_proof;
    Button btn_pay;
    FrameLayout fl_pwd;

    /**
     * Registered with this activity as listener in initData and unregistered in onDestroy; payment
     * results arrive through the OnLoginSharePayListener methods below.
     */
    LoginSharePay loginSharePay;

    int orderId = 0;
    /**
     * Null until PayOrderDetailRequestTask succeeds; goToPay refuses to run while it is null.
     */
    OrderInfo orderInfo;
    /**
     * Fetched only when bank transfer is chosen or attempted, then reused for the rest of the
     * screen's life.
     */
    BankInfo bankInfo;
    /**
     * Local path of the chosen proof image; empty means none has been chosen.
     */
    String proofPath = "";
    /**
     * Set when a third-party order is created and read back in onPaySuccess.
     */
    String payWay = "";
    /**
     * Holds the Alipay trade number or the WeChat prepay id, depending on payWay.
     */
    String transactionNum = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        initData();
        setView();
        setListener();

        new PayOrderDetailRequestTask().execute();
    }

    private void initData() {
        orderId = getIntent().getIntExtra("orderId", 0);
        loginSharePay = new LoginSharePay(this);
        loginSharePay.register(this);
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("订单支付");
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);

        elv_info = (ExpandableListView) findViewById(R.id.elv_info);
        payOrderAdapter = new PayOrderAdapter(this, elv_info);
        elv_info.setAdapter(payOrderAdapter);

        tv_total = (TextView) findViewById(R.id.tv_total);
        rg_payway = (RadioGroup) findViewById(R.id.rg_payway);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
        tv_bankperson = (TextView) findViewById(R.id.tv_bankperson);
        iv_proof = (ImageView) findViewById(R.id.iv_proof);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        fl_pwd = (FrameLayout) findViewById(R.id.fl_pwd);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        iv_proof.setOnClickListener(onClickListener);
        btn_pay.setOnClickListener(onClickListener);
        fl_pwd.setOnClickListener(onClickListener);

        rg_payway.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The bank panel shows as soon as the option is picked; the details request runs
                // only if they are not loaded yet.
                if (checkedId == R.id.rb_bank) {
                    ll_bank.setVisibility(View.VISIBLE);
                    if (bankInfo == null) {
                        new GetBankPayInfoRequestTask().execute();
                    }
                } else {
                    ll_bank.setVisibility(View.GONE);
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.iv_proof:
                    goToChooseProof();
                    break;
                case R.id.btn_pay:
                    goToPay();
                    break;
                case R.id.fl_pwd:
                    hidePwdView();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes the password overlay instead of leaving the page.
        if (fl_pwd.getVisibility() == View.VISIBLE) {
            hidePwdView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        loginSharePay.unRegister();
        super.onDestroy();
    }

    protected void goToPay() {
        if (orderInfo == null) {
            CustomToast.show(PayActivity.this, "订单数据为空！");
            return;
        }
        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to the
        // final prompt.
        int checkedId = rg_payway.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_balance) {
            showPwdView();
        } else if (checkedId == R.id.rb_bank) {
            goToUploadProof();
        } else if (checkedId == R.id.rb_alipay) {
            new CreateOrderRequestTask().execute(PAYWAY_ALIPAY);
        } else if (checkedId == R.id.rb_wx) {
            new CreateOrderRequestTask().execute(PAYWAY_WEIXIN);
        } else {
            CustomToast.show(PayActivity.this, "请选择支付方式！");
        }
    }

    /**
     * 输入支付密码（每次重新输入）
     */
    private void showPwdView() {
        // A new PasswordView is built each time, so no digits from an earlier attempt remain.
        fl_pwd.removeAllViews();
        final PasswordView pwdView = new PasswordView(this, null);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The overlay closes before the request; the password is still read from pwdView,
                // which this callback keeps referenced after the view is removed.
                hidePwdView();
                new PayWithBalanceRequestTask().execute(pwdView.getStrPassword());
            }

            @Override
            public void forgetPwd() {
                hidePwdView();
                startActivity(new Intent(PayActivity.this, ReSetPayPwdActivity.class));
            }

            @Override
            public void outfo() {
                hidePwdView();
            }
        });
        // 420 dp converted to pixels, e.g. at density 3.0 the panel is 1260 px tall, pinned to the
        // bottom of the frame.
        int height = (int) (420 * getResources().getDisplayMetrics().density);
        fl_pwd.addView(pwdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        fl_pwd.setVisibility(View.VISIBLE);
    }

    private void hidePwdView() {
        // Views are removed as well as hidden, so the entered password does not stay in the view
        // hierarchy.
        fl_pwd.setVisibility(View.GONE);
        fl_pwd.removeAllViews();
    }

    protected void goToChooseProof() {
        PictureSelector.create(PayActivity.this)
                .openGallery(PictureConfig.TYPE_IMAGE)
                .theme(R.style.picture_Sina_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(false)
                .compress(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Single-selection mode, so only the first result is used; an empty result keeps the
            // previous proof.
            if (selectList.size() > 0) {
                proofPath = selectList.get(0).getPath();
                Glide.with(this).load(proofPath).apply(App.options).into(iv_proof);
            }
        }
    }

    /**
     * 上传支付凭证到七牛，再提交凭证地址
     */
    protected void goToUploadProof() {
        // With no bank info yet, the tap only starts loading it; the user must tap pay again once
        // it arrives.
        if (bankInfo == null) {
            new GetBankPayInfoRequestTask().execute();
            return;
        }
        // Checks run in order: bank info loaded, an image chosen, an image file type; only then
        // does the upload start.
        if (proofPath.equals("")) {
            CustomToast.show(PayActivity.this, "请上传支付凭证！");
            return;
        }
        if (!MediaFile.isImgFileType(proofPath)) {
            CustomToast.show(PayActivity.this, "请选择正确的文件上传！");
            return;
        }
        // Same key scheme as other uploads: a random UUID plus the original suffix under the temp
        // image prefix.
        String key = "Img/billboardtempimg/" + UUID.randomUUID().toString() + MediaFile.getSuffix(proofPath);
        Auth auth = Auth.create("YOUR_QINIU_ACCESS_KEY", "YOUR_QINIU_SECRET_KEY");
        String uptoken = auth.uploadToken("YOUR_QINIU_BUCKET", key);

        getlDialog().show();
        // Qiniu calls complete on the main thread.
        App.getUploadManager().put(proofPath, key, uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                getlDialog().dismiss();
                if (info.isOK()) {
                    // The proof is submitted as the public URL formed from ApiConfig.url_res and
                    // the stored key.
                    new SubmitPayProofRequestTask().execute(ApiConfig.url_res + "/" + key);
                } else {
                    CustomToast.show(PayActivity.this, "上传失败！");
                }
            }
        }, null);
    }

    public void setOrderView() {
        payOrderAdapter.setData(orderInfo);
        // Every group is expanded so all order lines show without tapping.
        for (int i = 0; i < payOrderAdapter.getGroupCount(); i++) {
            elv_info.expandGroup(i);
        }
        // The amount passes through LocalUtils.changeF2Y before the ¥ prefix is added.
        tv_total.setText("¥" + LocalUtils.changeF2Y(orderInfo.getPayOrderMoney()));
    }

    public void setBankView() {
        tv_bankname.setText("开户银行：" + bankInfo.getBankName());
        tv_bankcard.setText("银行账号：" + bankInfo.getBankCard());
        tv_bankperson.setText("账户名称：" + bankInfo.getBankPerson());
    }

    /**
     * 刷新订单列表广播
     */
    public void sendBoardCast() {
        Intent intent = new Intent(ApiConfig.BOARDCAST_REFRESH);
        intent.putExtra("type", ApiConfig.BOARDCAST_REFRESH_ORDER);
        intent.putExtra("ordertype", 3);
        sendBroadcast(intent);
    }

    /**
     * 支付完成
     */
    protected void goToFinish(boolean isPayProof) {
        sendBoardCast();

        int supplierid = 0;
        String content = "";
        String porderids = "";
        // Walks every supplier order: ids are joined with commas, e.g. 12 and 15 give "12,15",
        // while supplierid and content end up holding the last entry's values.
        if (orderInfo != null && orderInfo.getPayorderforsupplierlst() != null) {
            for (PayOrderForSupplierInfo p : orderInfo.getPayorderforsupplierlst()) {
                supplierid = p.getSupplierId();
                content = p.getSupplierContent();
                porderids = porderids.equals("") ? "" + p.getId() : porderids + "," + p.getId();
            }
        }
        Intent intent = new Intent(PayActivity.this, PayFinishActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("porderids", porderids);
        intent.putExtra("supplierid", supplierid);
        intent.putExtra("content", content);
        // True only on the bank-proof path; balance and third-party payments pass false.
        intent.putExtra("isPayProof", isPayProof);
        startActivity(intent);
        finish();
    }

    /**
     * The login and share callbacks are required by the listener interface and are left empty
     * here; only the pay callbacks act.
     */
    @Override
    public void onLoginSuccess(Type type, String result) {
    }

    @Override
    public void onLoginError(Type type, int code) {
    }

    @Override
    public void onLoginCancel(Type type) {
    }

    @Override
    public void onShareSuccess(Type type) {
    }

    @Override
    public void onShareError(Type type, int code) {
    }

    @Override
    public void onShareCancel(Type type) {
    }

    @Override
    public void onPaySuccess(Type type) {
        // Reports the third-party payment to the server with the way and transaction number saved
        // by CreateOrderRequestTask.
        new PaymentRequestTask().execute(payWay, transactionNum);
    }

    @Override
    public void onPayError(Type type, int code) {
        // Failure and cancel only show a message; nothing is sent to the server.
        CustomToast.show(PayActivity.this, "支付失败！");
    }

    @Override
    public void onPayCancel(Type type) {
        CustomToast.show(PayActivity.this, "支付未完成！");
    }

    /**
     * 获取订单详情
     */
    class PayOrderDetailRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<OrderInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<ArrayList<OrderInfo>> doInBackground(String... params) {
            // The third argument is sent as an empty string.
            return HttpDataUtils.PayOrderDetail(LocalData.getInstance().getUserInfo().getId() + "", orderId + "", "");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<OrderInfo>> result) {
            getlDialog().dismiss();
            if (!result.isRt()) {
                CustomToast.show(PayActivity.this, result.getMsg());
                return;
            }
            if (result.getData() == null || result.getData().size() == 0) {
                CustomToast.show(PayActivity.this, getString(R.string.hint_NoData));
                return;
            }
            // Only the first returned order is used.
            orderInfo = result.getData().get(0);
            setOrderView();
        }
    }

    /**
     * 公司对公账户
     */
    class GetBankPayInfoRequestTask extends AsyncTask<String, Void, BasicData<BankInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<BankInfo> doInBackground(String... params) {
            return HttpDataUtils.GetBankPayInfo();
        }

        @Override
        protected void onPostExecute(BasicData<BankInfo> result) {
            getlDialog().dismiss();
            if (!result.isRt()) {
                CustomToast.show(PayActivity.this, result.getMsg());
                return;
            }
            bankInfo = result.getData();
            setBankView();
        }
    }

    /**
     * 余额支付
     */
    class PayWithBalanceRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            // The password typed into the overlay is sent as the third argument.
            return HttpDataUtils.PayWithBalance(LocalData.getInstance().getUserInfo().getId() + "", orderId + "", params[0]);
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            CustomToast.show(PayActivity.this, result.getMsg());
            if (result.isRt()) {
                goToFinish(false);
            }
        }
    }

    /**
     * 提交支付凭证
     */
    class SubmitPayProofRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            return HttpDataUtils.SubmitPayProof(LocalData.getInstance().getUserInfo().getId() + "", orderId + "", params[0]);
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            CustomToast.show(PayActivity.this, result.getMsg());
            if (result.isRt()) {
                goToFinish(true);
            }
        }
    }

    /**
     * 创建支付宝（PAYWAY_ALIPAY）或微信（PAYWAY_WEIXIN）支付订单并拉起支付
     */
    class CreateOrderRequestTask extends AsyncTask<String, Void, BasicData<PayInfo>> {
        /**
         * Saved in doInBackground so onPostExecute knows which payment app to launch.
         */
        String way;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<PayInfo> doInBackground(String... params) {
            way = params[0];
            String uid = LocalData.getInstance().getUserInfo().getId() + "";
            // Any way other than PAYWAY_ALIPAY goes to the WeChat create-order call.
            if (way.equals(PAYWAY_ALIPAY)) {
                return HttpDataUtils.AliCreateOrder(uid, orderId + "");
            }
            return HttpDataUtils.WxCreateOrder(uid, orderId + "");
        }

        @Override
        protected void onPostExecute(BasicData<PayInfo> result) {
            getlDialog().dismiss();
            if (!result.isRt()) {
                CustomToast.show(PayActivity.this, result.getMsg());
                return;
            }
            PayInfo payInfo = result.getData();
            // payWay and transactionNum are stored before launching, so onPaySuccess can report
            // them.
            payWay = way;
            if (way.equals(PAYWAY_ALIPAY)) {
                transactionNum = payInfo.getTradeNo();
                loginSharePay.launchAliPay(payInfo.getOrderString());
            } else {
                transactionNum = payInfo.getPrepayid();
                // The WeChat launch takes the seven signed fields exactly as the server returned
                // them.
                loginSharePay.launchWechatPay(payInfo.getAppid(), payInfo.getPartnerid(), payInfo.getPrepayid(),
                        payInfo.getNoncestr(), payInfo.getTimestamp(), payInfo.getPackageValue(), payInfo.getSign());
            }
        }
    }

    /**
     * 第三方支付完成后通知订单支付
     */
    class PaymentRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            // params are payWay then transactionNum, as passed from onPaySuccess.
            return HttpDataUtils.Payment(LocalData.getInstance().getUserInfo().getId() + "", orderId + "", params[0], params[1]);
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            CustomToast.show(PayActivity.this, result.getMsg());
            if (result.isRt()) {
                goToFinish(false);
            }
        }
    }
}
