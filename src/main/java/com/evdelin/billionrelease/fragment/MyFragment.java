/*
 * Builds the profile tab: it binds the menu views, sends every click through one shared listener
 * to a navigation method, and refreshes the header from the locally stored user info each time the
 * fragment resumes. Seven account entries are gated by checkLoginStatus, which sends a logged-out
 * user to LogActivity instead of the target screen. The protocol, guide, cooperate, about and
 * contact entries skip that check and open a PDF viewer, a web viewer or the phone dialog
 * directly. The contact entry fetches a service number on a background task, shows a progress
 * dialog during the call, and then offers a dialog that can place the call once CALL_PHONE is
 * granted.
 */
package com.evdelin.billionrelease.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evdelin.billionrelease.AccountActivity;
import com.evdelin.billionrelease.AgreementListActivity;
import com.evdelin.billionrelease.AuthActivity;
import com.evdelin.billionrelease.ChangePwdActivity;
import com.evdelin.billionrelease.LogActivity;
import com.evdelin.billionrelease.MainActivity;
import com.evdelin.billionrelease.PdfViewActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.ThrowInHistoryListActivity;
import com.evdelin.billionrelease.TicketListForPayOrderActivity;
import com.evdelin.billionrelease.UserInfoActivity;
import com.evdelin.billionrelease.WebViewActivity;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Silences lint's warning about the extra String constructor, which the system does not call when
 * it recreates the fragment, so text falls back to its field default then.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseLazyLoadFragment {

    String text = "我的";
    /**
     * Assigned in initView and used as the Context for every Intent, toast, Glide request and
     * dialog, so it is null until initView has run.
     */
    MainActivity mMain = null;

    /**
     * Filled by setView; the click listener and onFragmentResume dereference these, so they rely
     * on initView having run first.
     */
    ImageView iv_person;
    LinearLayout ll_person;
    TextView tv_phone,tv_name;
    TextView tv_auth,tv_account,tv_throwin,tv_contact,tv_cooperate,tv_toauth_arrow;
    TextView tv_about,tv_changepwd,tv_agreement,tv_history,tv_ticket;
    TextView tv_privacyProtocol,tv_userProtocol;

    // The system calls this one when it recreates the fragment.
    public MyFragment() {
    }

    public MyFragment(String text) {
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView(View view) {
        // The cast assumes the host is MainActivity; any other host activity throws
        // ClassCastException here.
        mMain = (MainActivity) getActivity();

        // setView must come before setListener, because setListener calls setOnClickListener on
        // the fields that setView fills.
        setView(view);
        setListener();
    }

    private void setView(View view) {
        ll_person = view.findViewById(R.id.ll_person);
        iv_person = view.findViewById(R.id.iv_person);
        tv_phone = view.findViewById(R.id.tv_phone);
        // tv_name is bound to R.id.tv_nickname, which is the id the listener's switch matches for
        // it.
        tv_name = view.findViewById(R.id.tv_nickname);
        tv_changepwd = view.findViewById(R.id.tv_changepwd);
        tv_auth = view.findViewById(R.id.tv_auth);
        tv_toauth_arrow = view.findViewById(R.id.tv_toauth_arrow);
        tv_account = view.findViewById(R.id.tv_account);
        tv_history = view.findViewById(R.id.tv_history);
        tv_ticket = view.findViewById(R.id.tv_ticket);
        tv_agreement = view.findViewById(R.id.tv_agreement);
        tv_throwin = view.findViewById(R.id.tv_throwin);
        tv_cooperate = view.findViewById(R.id.tv_cooperate);
        tv_about = view.findViewById(R.id.tv_about);
        tv_contact = view.findViewById(R.id.tv_contact);
        tv_privacyProtocol = view.findViewById(R.id.tv_privacyProtocol);
        tv_userProtocol = view.findViewById(R.id.tv_userProtocol);
    }

    private void setListener() {
        // All seventeen views share one listener; the switch on the clicked view's id picks the
        // action, so a new entry needs both a line here and a case there.
        ll_person.setOnClickListener(onClickListener);
        iv_person.setOnClickListener(onClickListener);
        tv_phone.setOnClickListener(onClickListener);
        tv_name.setOnClickListener(onClickListener);
        tv_changepwd.setOnClickListener(onClickListener);
        tv_auth.setOnClickListener(onClickListener);
        tv_toauth_arrow.setOnClickListener(onClickListener);
        tv_account.setOnClickListener(onClickListener);
        tv_history.setOnClickListener(onClickListener);
        tv_ticket.setOnClickListener(onClickListener);
        tv_agreement.setOnClickListener(onClickListener);
        tv_throwin.setOnClickListener(onClickListener);
        tv_cooperate.setOnClickListener(onClickListener);
        tv_about.setOnClickListener(onClickListener);
        tv_contact.setOnClickListener(onClickListener);
        tv_privacyProtocol.setOnClickListener(onClickListener);
        tv_userProtocol.setOnClickListener(onClickListener);
    }

    /**
     * Returns true only when stored user info exists and reports isLogin; a null user info counts
     * as logged out rather than throwing.
     */
    public boolean checkLoginStatus() {
        if ((LocalData.getInstance().getUserInfo() != null
                && LocalData.getInstance().getUserInfo().isLogin()) == false) {
            return false;
        }
        return true;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_person:
                // The avatar, its container, the nickname and the phone text all fall through to
                // the same user-info action.
                case R.id.ll_person:
                case R.id.tv_nickname:
                case R.id.tv_phone:
                    goToUserInfo();
                    break;
                case R.id.tv_changepwd:
                    goToChangePwd();
                    break;
                case R.id.tv_auth:
                case R.id.tv_toauth_arrow:
                    goToAuth();
                    break;
                case R.id.tv_account:
                    goToAccount();
                    break;
                case R.id.tv_history:
                    goToHistory();
                    break;
                case R.id.tv_ticket:
                    goToTicket();
                    break;
                case R.id.tv_agreement:
                    goToAgreement();
                    break;
                case R.id.tv_throwin:
                    goToThrowIn();
                    break;
                case R.id.tv_cooperate:
                    goToCooperate();
                    break;
                case R.id.tv_about:
                    goToAbout();
                    break;
                case R.id.tv_contact:
                    goToContact();
                    break;
                case R.id.tv_privacyProtocol:
                    // The int picks the document in goToProtocol: 0 is the privacy protocol and 1
                    // is the user protocol.
                    goToProtocol(0);
                    break;
                case R.id.tv_userProtocol:
                    goToProtocol(1);
                    break;
            }
        }
    };

    /**
     * Seven methods share this guard: a logged-out user gets LogActivity instead, and the early
     * return stops the target screen from opening behind it.
     */
    private void goToUserInfo() {
        if (!checkLoginStatus()) {
            Intent intent = new Intent(mMain, LogActivity.class);
            // SINGLE_TOP reuses a LogActivity already at the top of the stack instead of stacking
            // a second one on repeated taps.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            return;
        }

        startActivity(new Intent(mMain, UserInfoActivity.class));
    }

    private void goToChangePwd() {
        if (!checkLoginStatus()) {
            Intent intent = new Intent(mMain, LogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            return;
        }

        startActivity(new Intent(mMain, ChangePwdActivity.class));
    }

    private void goToAuth() {
        if (!checkLoginStatus()) {
            Intent intent = new Intent(mMain, LogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            return;
        }

        startActivity(new Intent(mMain, AuthActivity.class));
    }

    private void goToAccount() {
        if (!checkLoginStatus()) {
            Intent intent = new Intent(mMain, LogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            return;
        }

        startActivity(new Intent(mMain, AccountActivity.class));
    }

    private void goToHistory() {
        if (!checkLoginStatus()) {
            Intent intent = new Intent(mMain, LogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            return;
        }

        Intent intent = new Intent(mMain, ThrowInHistoryListActivity.class);
        // This entry passes the int extra "type" as 0 to the history list.
        intent.putExtra("type", 0);

        startActivity(intent);
    }

    private void goToTicket() {
        if (!checkLoginStatus()) {
            Intent intent = new Intent(mMain, LogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            return;
        }

        startActivity(new Intent(mMain, TicketListForPayOrderActivity.class));
    }

    private void goToAgreement() {
        if (!checkLoginStatus()) {
            Intent intent = new Intent(mMain, LogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            return;
        }

        startActivity(new Intent(mMain, AgreementListActivity.class));
    }

    /**
     * Maps type to a title and PDF url; any value other than 0 or 1 leaves both as empty strings
     * and still launches PdfViewActivity.
     */
    private void goToProtocol(int type) {
        String title = "";
        String url = "";

        switch (type){
            case 0:
                title = "亿发布隐私协议";
                url = "http://www.company.example/Upload/ysxy.pdf";
                break;
            case 1:
                title = "亿发布用户协议";
                url = "http://www.company.example/Upload/yhxy.pdf";
                break;
            default:

                break;
        }

        // Title and url go to the viewer as string extras under the keys "title" and "url", the
        // same keys the web-view entries below use.
        Intent intent = new Intent(mMain, PdfViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);

        startActivity(intent);
    }

    /**
     * No login check here; the guide is shown to any user.
     */
    private void goToThrowIn(){
        Intent intent = new Intent(mMain, WebViewActivity.class);
        intent.putExtra("title","投放指南");
        intent.putExtra("url","https://www.company.example/ReleaseGuide.html");

        startActivity(intent);
    }

    private void goToCooperate() {
        Intent intent = new Intent(mMain, WebViewActivity.class);
        intent.putExtra("title","我要合作");
        intent.putExtra("url","https://www.company.example/supplier/signup");

        startActivity(intent);
    }

    private void goToAbout(){
        Intent intent = new Intent(mMain, WebViewActivity.class);
        intent.putExtra("title", "关于示例科技");
        intent.putExtra("url", "http://www.company.example/Index/AboutUs");

        startActivity(intent);
    }

    private void goToContact() {
        // No login gate; a fresh task is built on each tap, since an AsyncTask instance can be
        // executed only once.
        new MyFragment.GetServiceTelRequestTask().execute();
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground runs the HTTP call
     * off it, and onPostExecute dismisses the dialog and then either toasts the message or opens
     * the call dialog.
     */
    class GetServiceTelRequestTask extends AsyncTask<String,Void,BasicData<String>>{

        @Override
        protected BasicData<String> doInBackground(String... strings) {
            return HttpDataUtils.GetServiceTel();
        }

        @Override
        protected void onPostExecute(BasicData<String> stringBasicData) {
            // Dismissed before branching so the progress dialog closes on both the failure and the
            // success path.
            getlDialog().dismiss();

            // When isRt is false the server message is shown as a toast and no call dialog opens.
            if (!stringBasicData.isRt()){
                CustomToast.show(mMain,stringBasicData.getMsg());
                return;
            }

            showTelPhone(mMain,stringBasicData.getData());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown here and dismissed in onPostExecute, so the two calls bracket the network
            // request.
            getlDialog().show();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Rewrites every header view on each resume, so the header follows login, logout and
        // profile changes made on other screens.
        if (checkLoginStatus()){
            tv_phone.setText(LocalData.getInstance().getUserInfo().getTel());
            tv_name.setText(LocalData.getInstance().getUserInfo().getShowName());
            // The prompt is set first and replaced only when the check has passed, so a reused
            // view does not keep a passed label for a user whose isCheckPass is false.
            tv_toauth_arrow.setText(getString(R.string.PleaseAuthenticate));

            if (LocalData.getInstance().getUserInfo().isCheckPass()){
                tv_toauth_arrow.setText("身份核验已通过");
            }

            // The avatar is loaded only for a non-null, non-empty URL; otherwise iv_person keeps
            // whatever image it already shows. CircleCrop crops it to a circle.
            if (LocalData.getInstance().getUserInfo().getHeadImg()!=null
                    &&!LocalData.getInstance().getUserInfo().getHeadImg().equals(""))
                Glide.with(mMain).load(LocalData.getInstance().getUserInfo().getHeadImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_person);
        }
        else {
            // Logged-out branch resets the phone, name, auth prompt and avatar, so a previous
            // user's details are not left on screen after logout.
            tv_phone.setText("登录/注册");
            tv_name.setText("");
            tv_toauth_arrow.setText(getString(R.string.PleaseAuthenticate));

            iv_person.setImageResource(R.mipmap.icon_person);
        }
    }

    /**
     * Opens a dialog showing strTel with cancel and call buttons; setCanceledOnTouchOutside(false)
     * means a tap outside does not close it.
     */
    public void showTelPhone(Context context, final String strTel) {

        final Dialog mDialog = new Dialog(context, R.style.Teldialog);
        mDialog.setContentView(R.layout.layout_tel_phone);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        TextView text_tel_phone = (TextView) mDialog.findViewById(R.id.text_tel_phone);
        text_tel_phone.setText(strTel);

        TextView text_tel_cancel = (TextView) mDialog.findViewById(R.id.text_tel_cancel);
        text_tel_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        TextView text_tel_call = (TextView) mDialog.findViewById(R.id.text_tel_call);
        text_tel_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the permission check, so it closes whether or not
                // the call goes ahead.
                mDialog.dismiss();

                String[] params = {Manifest.permission.CALL_PHONE};

                // Without CALL_PHONE the permission is requested with request code 0 and the
                // listener returns; nothing in this listener places the call after a later grant.
                if (EasyPermissions.hasPermissions(mMain,params)==false){
                    EasyPermissions.requestPermissions(mMain, "必要的权限",
                            0, params);
                    return;
                }

                // ACTION_CALL dials strTel directly rather than opening the dialer, which is why
                // CALL_PHONE is checked first; NEW_TASK is added to the flags.
                Intent intent = new  Intent(Intent.ACTION_CALL,  Uri.parse("tel:" + strTel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });
    }
}
