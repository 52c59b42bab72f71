/*
 * Shows the withdrawable balance and allows a withdrawal only after two checks pass: the ID card
 * check and the face recognition check. onCreate reads the money extra, sets each check's status
 * icon from the stored user info, and wires the clicks. Tapping a check row starts
 * UploadSfzActivity or CheckFaceActivity for a result. onActivityResult then stores the ID card
 * flags and paths, or starts CheckFaceRequestTask with the returned image path. Those fields and
 * isPass_CheckFace are shared by the callbacks and goToWithDraw, which re-checks them before
 * moving on to WithDrawActivity.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.ImageUtils;
import com.evdelin.billionrelease.util.LocalUtils;

import java.io.File;

/**
 * @Description: 申请提现
 */
public class ApplyWithDrawActivity extends BaseActivity {
    Button btn_withdraw;
    TextView tv_history, tv_balance, tv_sfz, tv_sfzyz, tv_rlsb, tv_rlsbyz;
//1.申请提现页面：个人-无营业执照，
// 需要对身份证正面和反面同时进行验证才显示通过，否则不通过
// 2.申请提现页面：个人-无营业执照，对人脸识别进行验证并通过才显示通过，否则不通过
//3. 没有营业执照的账户，需要身份证和人脸识别都通过才可以提现，否则不能提现

    public static int RESULT_UPLOADSFZ = 300;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 300 routes
     * the ID card reply and 400 routes the face image reply.
     */
    public static int RESULT_CHECKFACE = 400;

    /**
     * Status icons loaded once in initData and set as the right-hand compound drawable of each
     * check row.
     */
    Drawable d_pass, d_unpass;
    /**
     * Amount passed in by the caller; setView needs it to parse as an integer, and goToWithDraw
     * forwards it unchanged to WithDrawActivity.
     */
    String money = "";
    /**
     * Front (Z) and back (F) results echoed back by UploadSfzActivity; the identity check counts
     * only when both are true and both upload paths are non-empty.
     */
    boolean isPass_Z = false;
    boolean isPass_F = false;
    String uploadFilePath_Z = "";
    String uploadFilePath_F = "";
    /**
     * Image path returned by CheckFaceActivity, read by CheckFaceRequestTask on its background
     * thread.
     */
    String path_checkface = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applywithdraw);
        // initData must run first because setView reads money and the drawables, and setListener
        // needs the views that setView finds.
        initData();
        setView();
        setListener();
    }

    private void initData() {
        money = getIntent().getStringExtra("money");
        d_pass = getDrawable(R.mipmap.icon_pass);
        d_unpass = getDrawable(R.mipmap.icon_unpass);
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("申请提现");
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_sfz = (TextView) findViewById(R.id.tv_sfz);
        tv_sfzyz = (TextView) findViewById(R.id.tv_sfzyz);
        tv_rlsb = (TextView) findViewById(R.id.tv_rlsb);
        tv_rlsbyz = (TextView) findViewById(R.id.tv_rlsbyz);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);

        // Integer.valueOf throws if the money extra is missing or not numeric.
        tv_balance.setText(LocalUtils.changeF2Y(Integer.valueOf(money)));
        // Both rows start as not passed and are then raised from stored user info: a non-zero
        // getIsCompany() skips the ID card check, and isCheckPass() marks a face check done
        // earlier.
        tv_sfzyz.setCompoundDrawablesWithIntrinsicBounds(null, null, d_unpass, null);
        tv_rlsbyz.setCompoundDrawablesWithIntrinsicBounds(null, null, d_unpass, null);
        if (LocalData.getInstance().getUserInfo().getIsCompany() != 0) {
            tv_sfzyz.setCompoundDrawablesWithIntrinsicBounds(null, null, d_pass, null);
        }
        if (LocalData.getInstance().getUserInfo().isCheckPass()) {
            tv_rlsbyz.setCompoundDrawablesWithIntrinsicBounds(null, null, d_pass, null);
        }
        // The button turns blue here only when both stored flags already pass; otherwise
        // onActivityResult or CheckFaceRequestTask turns it blue later.
        if (LocalData.getInstance().getUserInfo().getIsCompany() != 0 && LocalData.getInstance().getUserInfo().isCheckPass()) {
            btn_withdraw.setBackgroundResource(R.drawable.btn_bg_blue);
        }
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        tv_history.setOnClickListener(onClickListener);
        tv_sfzyz.setOnClickListener(onClickListener);
        tv_rlsbyz.setOnClickListener(onClickListener);
        btn_withdraw.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.tv_history:
                    goToHistory();
                    break;
                case R.id.tv_sfzyz:
                    goToSfzYz();
                    break;
                case R.id.tv_rlsbyz:
                    goToRlsbYz();
                    break;
                case R.id.btn_withdraw:
                    goToWithDraw();
                    break;
            }
        }

    };

    /**
     * Opens the history screen for a result using the ID card request code, so any RESULT_OK reply
     * from it is handled by the ID card branch of onActivityResult.
     */
    public void goToHistory() {
        Intent intent = new Intent(this, WithDrawHistoryActivity.class);
        intent.putExtra("type", 0);
        startActivityForResult(intent, RESULT_UPLOADSFZ);
    }

    /**
     * Only accounts with getIsCompany() == 0 need the upload; for other accounts the tap does
     * nothing, since their row already shows passed.
     */
    public void goToSfzYz() {
        if (LocalData.getInstance().getUserInfo().getIsCompany() == 0) {
            Intent intent = new Intent(this, UploadSfzActivity.class);
            intent.putExtra("type", 0);
            startActivityForResult(intent, RESULT_UPLOADSFZ);
        }
    }

    /**
     * Once the stored face check has passed, the tap does nothing.
     */
    public void goToRlsbYz() {
        if (!LocalData.getInstance().getUserInfo().isCheckPass()) {
            Intent intent = new Intent(this, CheckFaceActivity.class);
            startActivityForResult(intent, RESULT_CHECKFACE);
        }
    }

    /**
     * Applies the same conditions that colour the button, whatever its colour is. For example, a
     * getIsCompany() == 0 user with isPass_Z true but isPass_F false gets the identity toast and
     * stays on this screen. On success the screen finishes, so pressing back from WithDrawActivity
     * does not return here.
     */
    public void goToWithDraw() {
        if (LocalData.getInstance().getUserInfo().getIsCompany() == 0) {
            if (!isPass_Z || !isPass_F || uploadFilePath_Z.equals("") || uploadFilePath_F.equals("")) {
                CustomToast.show("请先进行身份验证！");
                return;
            }
        }
        // The face check passes if either the stored flag or this screen's CheckFaceRequestTask
        // result is true.
        if (!LocalData.getInstance().getUserInfo().isCheckPass() && isPass_CheckFace == false) {
            CustomToast.show("人脸识别未通过，请重试！");
            return;
        }
        Intent intent = new Intent(this, WithDrawActivity.class);
        intent.putExtra("money", money);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled replies leave all stored state as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_UPLOADSFZ) {
                // UploadSfzActivity was started with type 0, and only that value is handled; its
                // reply carries both side flags and both image paths.
                int type  = data.getIntExtra("type", 0);
                if (type == 0) {
                    isPass_Z = data.getBooleanExtra("isPass_Z", false);
                    isPass_F = data.getBooleanExtra("isPass_F", false);
                    uploadFilePath_Z = data.getStringExtra("imgpath_Z");
                    uploadFilePath_F = data.getStringExtra("imgpath_F");
                    // Same rule as goToWithDraw, so the icon and the button match what a click
                    // would allow.
                    if (isPass_Z && isPass_F && !uploadFilePath_Z.equals("") && !uploadFilePath_F.equals("")) {
                        Drawable d = getDrawable(R.mipmap.icon_pass);
                        tv_sfzyz.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        // The face result from this screen or the stored isCheckPass() allows it.
                        if (isPass_CheckFace || LocalData.getInstance().getUserInfo().isCheckPass()) {
                            btn_withdraw.setBackgroundResource(R.drawable.btn_bg_blue);
                        }
                    } else {
                        // The flags were already overwritten by the reply, so a failed later
                        // upload clears an earlier pass.
                        Drawable d = getDrawable(R.mipmap.icon_unpass);
                        tv_sfzyz.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    }
                }
            } else if (requestCode == RESULT_CHECKFACE) {
                // The task reads this field, so it has to be set before execute; if the file is
                // missing, no request is sent and the face state stays as it was.
                path_checkface = data.getStringExtra("path");
                File f = new File(path_checkface);
                if (f.exists()) {
                    new CheckFaceRequestTask().execute();
                }
            }
        }
    }

    /**
     * Set only from the server reply in CheckFaceRequestTask.onPostExecute; stays false until a
     * face request on this screen succeeds.
     */
    boolean isPass_CheckFace = false;

    /**
     * Sends the user id and the captured face image to HttpDataUtils.CheckFace off the main
     * thread, with BaseActivity's shared loading dialog shown from onPreExecute until
     * onPostExecute.
     */
    public class CheckFaceRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            String id = LocalData.getInstance().getUserInfo().getId() + "";
            String per_pic = "";
            // If encoding fails, per_pic stays empty and the request is still sent.
            try {
                per_pic = ImageUtils.encodeBase64File(path_checkface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return HttpDataUtils.CheckFace(id, per_pic);
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            CustomToast.show(ApplyWithDrawActivity.this, result.getMsg());
            // A failed reply also resets this flag, so a later failed attempt cancels an earlier
            // success.
            isPass_CheckFace = result.isRt();
            if (result.isRt()) {
                Drawable d = getResources().getDrawable(R.mipmap.icon_pass);
                tv_rlsbyz.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                // The button turns blue here only when the ID card upload on this screen has also
                // passed.
                if (isPass_Z && isPass_F && !uploadFilePath_Z.equals("") && !uploadFilePath_F.equals("")) {
                    btn_withdraw.setBackgroundResource(R.drawable.btn_bg_blue);
                }
            } else {
                Drawable d = getResources().getDrawable(R.mipmap.icon_unpass);
                tv_rlsbyz.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
        }
    }

}
