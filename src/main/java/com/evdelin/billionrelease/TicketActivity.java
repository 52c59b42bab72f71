/*
 * Collects invoice details for the orders named by the "pfsids" extra and submits them with
 * HttpDataUtils.ApplyInvoiceForOrder. On open, GetLastUseInvoiceRequestTask fetches the user's
 * last used invoice details and prefills the form. The personal and enterprise tabs set type to 0
 * or 1, and setTypeView restyles them, showing the tax number row only for 1. goToSubmit checks
 * the fields in a fixed order and starts ApplyInvoiceForOrderRequestTask only when every check
 * passes; a successful reply closes the screen. Both tasks show the shared loading dialog while
 * they run.
 */
package com.evdelin.billionrelease;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.TicketInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;

/**
 * 开票
 */
public class TicketActivity extends BaseActivity {
    TextView tv_personal,tv_enterprise;
    EditText et_drawee,et_draweenum,et_rname,et_rtel,et_raddress;
    Button btn_submit;
    LinearLayout ll_draweenum;
    TextView tv_line_draweenum;
    /**
     * Set to 0 by tapping the personal tab and to 1 by tapping the enterprise tab; only 1 makes
     * the tax number required and sent.
     */
    int type=0;
    /**
     * Passed unchanged to ApplyInvoiceForOrder; getStringExtra replaces this default with null
     * when the extra is absent.
     */
    String pfsids="";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        /************************************************************************
         * 获取上一页面的传值
         *******************************************/
        initData();

        /************************************************************************
         * 初始化控件
         *******************************************/
        setView();

        /************************************************************************
         * 处理功能事件
         *******************************************/
        setListener();

        /************************************************************************
         * *获取数据
         *******************************************/
        new GetLastUseInvoiceRequestTask().execute();
    }
    /************************************************************************
     * 获取上一页面的传值
     *******************************************/
    private void initData() {
        pfsids=getIntent().getStringExtra("pfsids");
    }
    /************************************************************************
     * 初始化控件
     *******************************************/
    private void setView() {
        titlebar=(RelativeLayout)findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name=(TextView)findViewById(R.id.titlebar_name);
        titlebar_back=(ImageView)findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("开具发票");

        tv_personal=(TextView)findViewById(R.id.tv_personal);
        tv_enterprise=(TextView)findViewById(R.id.tv_enterprise);
        et_drawee=(EditText)findViewById(R.id.et_drawee);
        ll_draweenum=(LinearLayout)findViewById(R.id.ll_draweenum);
        et_draweenum=(EditText)findViewById(R.id.et_draweenum);
        tv_line_draweenum=(TextView)findViewById(R.id.tv_line_draweenum);
        et_rname=(EditText)findViewById(R.id.et_rname);
        et_rtel=(EditText)findViewById(R.id.et_rtel);
        et_raddress=(EditText)findViewById(R.id.et_raddress);
        btn_submit=(Button)findViewById(R.id.btn_submit);



    }
    /************************************************************************
     * 处理功能事件
     *******************************************/
    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        tv_personal.setOnClickListener(onClickListener);
        tv_enterprise.setOnClickListener(onClickListener);
        btn_submit.setOnClickListener(onClickListener);
    }
    /*******************
     * 处理事件
     *****************/
    private View.OnClickListener onClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id; the two tabs only change type and restyle, and
            // nothing is sent until submit.
            switch (v.getId()){
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.tv_personal:
                    type=0;
                    setTypeView();
                    break;
                case R.id.tv_enterprise:
                    type=1;
                    setTypeView();
                    break;
                case R.id.btn_submit:
                    goToSubmit();
                    break;
            }

        }
    };


    /**
     * Resets both tabs to the gray style and hides the tax number row first, then highlights only
     * the selected tab, so exactly one tab looks active; the tax number row and its divider line
     * become visible only for type 1.
     */
    protected void setTypeView() {
        tv_personal.setTextColor(getResources().getColor(R.color.txt_999));
         tv_personal.setBackgroundResource(R.drawable.bk_gray_97);
        tv_enterprise.setTextColor(getResources().getColor(R.color.txt_999));
         tv_enterprise.setBackgroundResource(R.drawable.bk_gray_97);
        ll_draweenum.setVisibility(View.GONE);
        tv_line_draweenum.setVisibility(View.GONE);
        switch (type){
            case 0:
                tv_personal.setTextColor(Color.WHITE);
                tv_personal.setBackgroundResource(R.drawable.btnbg_blue);
                break;
            case 1:
                tv_enterprise.setTextColor(Color.WHITE);
                tv_enterprise.setBackgroundResource(R.drawable.btnbg_blue);
                ll_draweenum.setVisibility(View.VISIBLE);
                tv_line_draweenum.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * These fields are assigned in ApplyInvoiceForOrderRequestTask.doInBackground from its params.
     */
    String rname="";
    String rtel="";
    String raddress="";
    String drawee="";
    String draweenum="";
    /**
     * Checks run in this order: title, recipient, phone, address, tax number (enterprise only),
     * then phone format via LocalUtils.checkPhoneNo. The first failure shows its toast and nothing
     * is sent. Emptiness is tested on untrimmed text, so a title, recipient, address or tax number
     * made only of spaces passes these checks and is sent as an empty string after trimming.
     */
    protected void goToSubmit() {
       if(et_drawee.getText().length()==0){
           CustomToast.show(this, "请输入发票抬头！");
       }else if(et_rname.getText().length()==0){
           CustomToast.show(this, "请输入收件人！");
       }
        else if(et_rtel.getText().length()==0){
           CustomToast.show(this, "请输入联系电话！");
       }
       else if(et_raddress.getText().length()==0){
           CustomToast.show(this, "请输入详细地址！");
       }
        else if(type==1&&et_draweenum.getText().length()==0){
            CustomToast.show(this, "请输入税号！");
       }
       else if(!LocalUtils.checkPhoneNo(et_rtel.getText().toString().trim())){
           CustomToast.show(this, "请输入正确的联系电话！");
       }
        else{
           // The trimmed values are passed as task parameters in the order rname, rtel, raddress,
           // drawee, draweenum, which must match the params indexes read in
           // ApplyInvoiceForOrderRequestTask.
           String rname =et_rname.getText().toString().trim();
           String rtel =et_rtel.getText().toString().trim();
           String raddress = et_raddress.getText().toString().trim();
           String drawee=et_drawee.getText().toString().trim();
           String draweenum=et_draweenum.getText().toString().trim();
           // A personal invoice sends an empty tax number even if the hidden field still holds
           // text, for example text prefilled from the last used invoice.
           if(type==0){
               draweenum="";
           }

            new ApplyInvoiceForOrderRequestTask().execute(rname,rtel,raddress,drawee,draweenum);
       }
    }

    /**
     * Prefill request: shows the dialog, fetches by user id, and on a successful reply copies five
     * fields into the form; the server message is toasted for any non-null reply, whether it
     * succeeded or not.
     */
    class GetLastUseInvoiceRequestTask extends AsyncTask<String, Void, BasicData<TicketInfo>> {
        @Override
        protected BasicData<TicketInfo> doInBackground(String... params) {
            String userId="" + LocalData.getInstance().getUserInfo().getId();
            return HttpDataUtils.GetLastUseInvoice(userId);
        }
        @Override
        protected void onPreExecute() {
            // 第三步：更新UI(一般表现为更改txt显示 )。
            super.onPreExecute();
            getlDialog().show();
        }
        @Override
        protected void onPostExecute(BasicData<TicketInfo> result) {
            // 第四步：接受返回值并做相应处理
            getlDialog().dismiss();
            if (result != null ) {
                CustomToast.show(TicketActivity.this, result.getMsg());
                if(result.isRt()){
                    et_drawee.setText(result.getData().getDrawee());
                    // The tax number is filled even in personal mode; it stays hidden and
                    // goToSubmit drops it unless the user switches to enterprise.
                    et_draweenum.setText(result.getData().getDraweeNum());
                    et_rname.setText(result.getData().getReciveName());
                    et_rtel.setText(result.getData().getReciveTel());
                    et_raddress.setText(result.getData().getReciveAddress());
                }

            } else {
                CustomToast.show(TicketActivity.this, getString(R.string.hint_NoData));
            }
        }
    }
    /**
     * Submit request: only the reply's message and isRt flag are used, so the raw BasicData type
     * is enough here.
     */
    class ApplyInvoiceForOrderRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected BasicData doInBackground(String... params) {
            rname =params[0];
            rtel =params[1];
            raddress = params[2];
            drawee=params[3];
            draweenum=params[4];
            String userId="" + LocalData.getInstance().getUserInfo().getId();
            // Argument order is userId, pfsids, the three recipient values, an empty string, the
            // title, the tax number, then four empty strings; the empty strings are the same for
            // every request.
            return HttpDataUtils.ApplyInvoiceForOrder(userId, pfsids, rname, rtel, raddress, "", drawee, draweenum, "", "", "", "");
        }
        @Override
        protected void onPreExecute() {
            // 第三步：更新UI(一般表现为更改txt显示 )。
            super.onPreExecute();
            getlDialog().show();
        }
        @Override
        protected void onPostExecute(BasicData result) {
            // 第四步：接受返回值并做相应处理
            getlDialog().dismiss();
            if (result != null ) {
                CustomToast.show(TicketActivity.this, result.getMsg());
                // Only success closes the form; on failure it stays open with the entered values
                // so the user can retry.
                if(result.isRt()){
                    finish();
                }

            } else {
                CustomToast.show(TicketActivity.this, getString(R.string.hint_NoData));
            }
        }
    }
}
