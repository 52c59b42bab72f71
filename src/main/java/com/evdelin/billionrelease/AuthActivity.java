/*
 * Runs the account verification screen, where a user proves identity either as a person (ID card
 * photos plus a face check) or as a company (the legal person's ID photos, company details and a
 * business-licence photo). The user's isCompany value in LocalData picks the starting tab and
 * locks the other one: 1 means personal, 2 means company, and 0 leaves both open. ID photos and
 * the face image come back from UploadSfzActivity and CheckFaceActivity through onActivityResult.
 * The licence photo is taken with the camera, compressed on a worker thread and uploaded to cloud
 * storage with live progress. The submit button checks the collected flags and paths and sends
 * them with an AsyncTask; successful steps are written into the shared user info and saved to
 * preferences as JSON.
 */
package com.evdelin.billionrelease;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SfzInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.FileUtils;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.ImageUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.evdelin.billionrelease.util.qiniu.Auth;
import com.evdelin.billionrelease.util.qiniu.MediaFile;
import com.evdelin.billionrelease.util.qiniu.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that results of the camera and storage permission
 * request made in goToCamera come back to this activity.
 */
public class AuthActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Request codes passed to startActivityForResult; onActivityResult routes on them, so each
     * must stay distinct. RESULT_UPLOADSFZ serves both the personal and the legal-person ID flows,
     * which are told apart by the returned type extra.
     */
    public static int RESULT_UPLOADSFZ = 300;
    public static int RESULT_CHECKFACE = 400;
    public static int RESULT_UPLOADYYZZ = 500;
    int type = 0;   //0:个人认证   1：企业认证

    String uploadFilePath_YYZZ = "";

    TextView tv_personal,tv_enterprise,tv_p_line,tv_e_line;
    LinearLayout ll_personal,ll_enterprise;
    Button btn_save;

    TextView tv_uploadsfz,tv_rlsb;
    /**
     * Front (Z) and back (F) ID photo results of the personal flow, copied from the
     * UploadSfzActivity result; goToSubmit needs both flags true and both paths non-empty.
     */
    boolean isPass_Z = false;
    boolean isPass_F = false;
    String uploadFilePath_Z = "";
    String uploadFilePath_F = "";
    /**
     * Raw ID-card JSON returned by UploadSfzActivity; setPersonalInfo parses it into sfzInfo,
     * which both submit tasks read for name, sex and ID number.
     */
    String json_sfz = "";
    SfzInfo sfzInfo = null;

    TextView tv_xm,tv_xb,tv_zjlx,tv_zjhm;

    /**
     * Image path returned by CheckFaceActivity; CheckFaceRequestTask encodes it and writes the
     * server's verdict into isPass_CheckFace.
     */
    String path_checkface = "";
    boolean isPass_CheckFace = false;

    LinearLayout ll_status;
    TextView tv_uploadfrsfz;
    //企业实名认证
    EditText et_name,et_addr,et_idcard;
    /**
     * Legal-person counterparts of the personal ID flags and paths, filled either from the result
     * extras or from the images already stored on the user.
     */
    boolean isPass_qy_Z = false;
    boolean isPass_qy_F = false;
    String uploadFilePath_qy_Z = "";
    String uploadFilePath_qy_F = "";


    //上传营业执照
    ImageView iv_uploadzjz;
    private ProgressBar uploadProgressBar;
    private TextView uploadSpeedTextView;
    private TextView uploadFileLengthTextView;
    private TextView uploadPercentageTextView;

    /**
     * path_yyzz is where the camera writes the licence photo, key is the storage key of the
     * current upload, and url_img_yyzz is the public URL set only after a successful upload;
     * goToSubmit refuses a company submission while it is empty.
     */
    String path_yyzz = "";
    String key = "";
    String url_img_yyzz = "";

    /**
     * Baseline for the upload speed display: total bytes, plus the time and byte offset of the
     * last accepted sample. goToUploadFrZjz resets these values and updateStatus advances them.
     */
    private long uploadFileLength;
    private long uploadLastTimePoint;
    private long uploadLastOffset;
    /**
     * Read by the upload cancellation signal; the upload stops once that signal returns true.
     */
    private boolean cancelUpload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        setView();
        setListener();
    }

    /**
     * Binds the views, then fills the screen from the cached user info according to isCompany.
     * With any value other than 1 or 2, type stays 0 and neither tab view is applied, so the
     * layout keeps its default state.
     */
    private void setView(){
        titlebar = findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = findViewById(R.id.titlebar_name);
        titlebar_back = findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(getString(R.string.authentication));

        tv_personal = findViewById(R.id.tv_personal);
        tv_enterprise = findViewById(R.id.tv_enterprise);
        tv_p_line = findViewById(R.id.tv_p_line);
        tv_e_line = findViewById(R.id.tv_e_line);
        ll_personal = findViewById(R.id.ll_personal);
        tv_uploadsfz = findViewById(R.id.tv_uploadsfz);
        tv_rlsb = findViewById(R.id.tv_rlsb);
        tv_xm = findViewById(R.id.tv_xm);
        tv_xb = findViewById(R.id.tv_xb);
        tv_zjlx = findViewById(R.id.tv_zjlx);
        tv_zjhm = findViewById(R.id.tv_zjhm);
        ll_enterprise = findViewById(R.id.ll_enterprise);
        tv_uploadfrsfz = findViewById(R.id.tv_uploadfrsfz);
        et_name = findViewById(R.id.et_name);
        et_addr = findViewById(R.id.et_addr);
        et_idcard = findViewById(R.id.et_idcard);
        iv_uploadzjz = findViewById(R.id.iv_uploadzjz);
        ll_status = findViewById(R.id.ll_status);
        uploadProgressBar = findViewById(R.id.progressbar_upload);
        uploadProgressBar.setMax(100);
        uploadSpeedTextView = findViewById(R.id.tv_upload_speed);
        uploadFileLengthTextView = findViewById(R.id.tv_upload_file_length);
        uploadPercentageTextView = findViewById(R.id.tv_upload_percentage);
        // INVISIBLE rather than GONE, so the status row keeps its space until a licence upload
        // starts.
        ll_status.setVisibility(View.INVISIBLE);
        btn_save = findViewById(R.id.btn_save);

        // Personal verification was already chosen, so the stored identity is shown read-only and
        // submit is hidden.
        if(LocalData.getInstance().getUserInfo().getIsCompany()==1){
            //个人
            type = 0;
            setPersonalView();

            tv_xm.setText(LocalData.getInstance().getUserInfo().getRealName());
            if(LocalData.getInstance().getUserInfo().getSex()==0){
                tv_xb.setText("女");
            }else{
                tv_xb.setText("男");
            }
            tv_zjlx.setText("身份证");
            if(LocalData.getInstance().getUserInfo().getIdCard()!=null
                    && !LocalData.getInstance().getUserInfo().getIdCard().equals("")){
                // Masks the ID number down to its first four characters and its characters 14 to
                // 17; for example, a number starting 1101 and ending 123X shows as
                // 1101***********123X. The stored number must be at least 18 characters long or
                // substring throws.
                tv_zjhm.setText(LocalData.getInstance().getUserInfo().getIdCard().substring(0,4)
                        +"***********"
                        +LocalData.getInstance().getUserInfo().getIdCard().substring(14,18));
            }

            // The pass icon appears only when both the front and back image references are
            // non-empty.
            if(LocalData.getInstance().getUserInfo().getIdCardImg1()!=null
                    && !LocalData.getInstance().getUserInfo().getIdCardImg1().equals("")
                    && LocalData.getInstance().getUserInfo().getIdCardImg2()!=null
                    && !LocalData.getInstance().getUserInfo().getIdCardImg2().equals("")){
                Drawable drawable =  getDrawable(R.mipmap.icon_pass);
                tv_uploadsfz.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            }

            // A face check that passed earlier also marks the face row.
            if(LocalData.getInstance().getUserInfo().isCheckPass()){
                Drawable drawable =  getDrawable(R.mipmap.icon_pass);
                tv_rlsb.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            }

            btn_save.setVisibility(View.GONE);

        }else if(LocalData.getInstance().getUserInfo().getIsCompany()==2){
            //企业
            type = 1;
            setEnterpriseView();

            // Company verification is already done, so the saved company fields are shown but
            // locked, and the stored licence image is loaded.
            et_name.setText(LocalData.getInstance().getUserInfo().getShowName());
            et_addr.setText(LocalData.getInstance().getUserInfo().getShopAddress());
            et_idcard.setText(LocalData.getInstance().getUserInfo().getShopIdCard());

            et_name.setEnabled(false);
            et_addr.setEnabled(false);
            et_idcard.setEnabled(false);

            Glide.with(this).load(LocalData.getInstance().getUserInfo().getShopIdCardImg1()).into(iv_uploadzjz);

            // The legal person's ID photos live in the same two user fields as personal ID photos.
            if(LocalData.getInstance().getUserInfo().getIdCardImg1()!=null
                    && !LocalData.getInstance().getUserInfo().getIdCardImg1().equals("")
                    && LocalData.getInstance().getUserInfo().getIdCardImg2()!=null
                    && !LocalData.getInstance().getUserInfo().getIdCardImg2().equals("")){
                Drawable drawable =  getDrawable(R.mipmap.icon_pass);
                tv_uploadfrsfz.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            }

            btn_save.setVisibility(View.GONE);
        }


    }

    /**
     * All clickable views share one listener, which switches on the view id.
     */
    private void setListener(){

        titlebar_back.setOnClickListener(onClickListener);

        tv_personal.setOnClickListener(onClickListener);
        tv_enterprise.setOnClickListener(onClickListener);

        tv_uploadsfz.setOnClickListener(onClickListener);
        tv_rlsb.setOnClickListener(onClickListener);

        tv_uploadfrsfz.setOnClickListener(onClickListener);

        iv_uploadzjz.setOnClickListener(onClickListener);

        btn_save.setOnClickListener(onClickListener);
    }

    /**
     * Highlights the personal tab, hides the company form and keeps submit hidden.
     */
    protected void setPersonalView(){
        tv_personal.setTextColor(getResources().getColor(R.color.blue));
        tv_p_line.setBackgroundColor(getResources().getColor(R.color.blue));

        tv_enterprise.setTextColor(getResources().getColor(R.color.txt_333));
        tv_e_line.setBackgroundColor(Color.WHITE);

        ll_personal.setVisibility(View.VISIBLE);
        ll_enterprise.setVisibility(View.GONE);

        btn_save.setVisibility(View.GONE);
    }

    /**
     * Highlights the company tab and shows its form. Submit appears only while isCompany is 0, so
     * a user already recorded as personal or company sees no submit button.
     */
    protected void setEnterpriseView(){
        tv_personal.setTextColor(getResources().getColor(R.color.txt_333));
        tv_p_line.setBackgroundColor(Color.WHITE);

        tv_enterprise.setTextColor(getResources().getColor(R.color.blue));
        tv_e_line.setBackgroundColor(getResources().getColor(R.color.blue));

        ll_personal.setVisibility(View.GONE);
        ll_enterprise.setVisibility(View.VISIBLE);

        btn_save.setVisibility(View.GONE);

        if(LocalData.getInstance().getUserInfo().getIsCompany()==0){
            btn_save.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Tabs switch only while isCompany is 0. Once one kind is recorded, tapping the other tab
     * shows a toast and nothing switches, and tapping the already locked tab does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.tv_personal:  //个人认证
                    if(LocalData.getInstance().getUserInfo().getIsCompany()==0){
                        type = 0;
                        setPersonalView();
                    }else if(LocalData.getInstance().getUserInfo().getIsCompany()==2){
                        CustomToast.show("您已选择企业验证，无法切换！");
                    }
                    break;
                case R.id.tv_enterprise:  //企业认证
                    if(LocalData.getInstance().getUserInfo().getIsCompany()==0){
                        type = 1;
                        setEnterpriseView();
                    }else if(LocalData.getInstance().getUserInfo().getIsCompany()==1){
                        CustomToast.show("您已选择个人验证，无法切换！");
                    }
                    break;
                case R.id.tv_uploadsfz: //上传身份证
                    goToUploadSfz();
                    break;
                case R.id.tv_rlsb:  //人脸识别
                    //判断是否通过身份认证
                    if(LocalData.getInstance().getUserInfo().isCheckPass()){
                        CustomToast.show("身份核验已通过！");
                    }else{
                        if(LocalData.getInstance().getUserInfo().getIdCardImg1()==null
                                || LocalData.getInstance().getUserInfo().getIdCardImg1().equals("")
                                || LocalData.getInstance().getUserInfo().getIdCardImg2()==null
                                || LocalData.getInstance().getUserInfo().getIdCardImg2().equals("")){
                            CustomToast.show("请先上传身份证！");
                        }else{
                            goToCheckFace();
                        }
                    }
                    break;
                case R.id.tv_uploadfrsfz://企业法人身份证认证
                    goToUploadFrSfz();
                    break;
                case R.id.iv_uploadzjz: //上传营业执照
                    goToCamera();
                    break;
                case R.id.btn_save:
                    goToSubmit();
                    break;
            }
        }
    };

    /**
     * Opens the ID upload screen in personal mode (type 0) with the stored front and back image
     * references; the result arrives under RESULT_UPLOADSFZ.
     */
    protected void goToUploadSfz(){
        Intent intent = new Intent(this, UploadSfzActivity.class);
        intent.putExtra("type",0);
        intent.putExtra("url_z",LocalData.getInstance().getUserInfo().getIdCardImg1());
        intent.putExtra("url_f",LocalData.getInstance().getUserInfo().getIdCardImg2());
        startActivityForResult(intent,RESULT_UPLOADSFZ);
    }

    /**
     * Same screen and request code as goToUploadSfz but with type 1; onActivityResult reads the
     * returned type and fills the legal-person fields instead.
     */
    protected void goToUploadFrSfz(){
        Intent intent = new Intent(this, UploadSfzActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("url_z",LocalData.getInstance().getUserInfo().getIdCardImg1());
        intent.putExtra("url_f",LocalData.getInstance().getUserInfo().getIdCardImg2());
        startActivityForResult(intent,RESULT_UPLOADSFZ);
    }

    /**
     * The face screen returns a captured image path under RESULT_CHECKFACE.
     */
    protected void goToCheckFace(){
        Intent intent = new Intent(this, CheckFaceActivity.class);
        startActivityForResult(intent,RESULT_CHECKFACE);
    }

    /**
     * Needs both storage and camera permission. Without them it only asks, and because
     * onPermissionsGranted just logs, the user must tap again after granting.
     */
    protected void goToCamera(){
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if(EasyPermissions.hasPermissions(this,perms))
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A fresh target path is saved in path_yyzz before launch, because with EXTRA_OUTPUT
            // the camera writes the full photo to that location instead of returning it in the
            // result intent.
            path_yyzz = ImageUtils.getCameraFileName();
            Uri outuri = FileUtils.getUriForFile(new File(path_yyzz));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outuri);
            startActivityForResult(intent, RESULT_UPLOADYYZZ);
        }
        // 没有获取 到权限，从新请求权限
        else{
            EasyPermissions.requestPermissions(this,"必要的权限",0,perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // EasyPermissions needs the raw result so it can call onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 同意某些权限时调用
     *
     * @param requestCode requestCode
     * @param perms       同意的权限列表
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i("BillionRelease", "获取成功的权" + perms);
    }

    /**
     * 拒绝某些权限时调用
     *
     * @param requestCode requestCode
     * @param perms       拒绝的权限列表
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.i("BillionRelease", "获取失败的权限" + perms);

        // 处理权限名字字符串
        StringBuffer sb = new StringBuffer();
        for (String str : perms) {
            sb.append(str);
            sb.append("\n");
        }
        // 去掉末尾的换行
        if (sb.length() > 0) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }

        // 用户拒绝权限并且不再提醒
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            CustomToast.show("已拒绝权限" + sb + "并不再询问");
            // Permissions denied for good cannot be requested again, so the dialog offers to send
            // the user to the app's system settings instead.
            new AppSettingsDialog
                    .Builder(this)
                    .setRationale("此功能需要" + sb + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build()
                    .show();
        }
    }

    /**
     * Checks the steps in the order the user completes them and stops at the first missing one
     * with a toast. Only when every check passes does it start the matching request task.
     */
    protected void goToSubmit(){
        //判断是否通过身份认证
        if(type==0){    //个人认证

            // The empty then-branch is the passing case; the else reports missing or unpassed ID
            // photos.
            if(isPass_Z && isPass_F
                    && !uploadFilePath_Z.equals("")&& !uploadFilePath_F.equals("")){}
            else{
                CustomToast.show("请先进行身份验证！");
                return;
            }

            if(sfzInfo==null){
                CustomToast.show("未获取到身份信息，请重试！");
                return;
            }

            if(!isPass_CheckFace){
                CustomToast.show("人脸识别未通过，请重试！");
                return;
            }

            new SetUserPersonInfoRequestTask().execute();

        }
        else if(type==1){   //企业认证

            if(isPass_qy_Z && isPass_qy_F
                    && !uploadFilePath_qy_Z.equals("")&& !uploadFilePath_qy_F.equals("")){}
            else{
                CustomToast.show("请先进行法人身份验证！");
                return;
            }

            // Inputs are trimmed, so entries made only of whitespace count as empty.
            String name = et_name.getText().toString().trim();
            String addr = et_addr.getText().toString().trim();
            String idcard = et_idcard.getText().toString().trim();

            if(name.length()==0){
                CustomToast.show(this,"请输入企业名称！");
                return;
            }
            if(addr.length()==0){
                CustomToast.show(this,"请输入企业地址！");
                return;
            }
            if(idcard.length()==0){
                CustomToast.show(this,"请输入企业信用证号！");
                return;
            }

            // The licence URL is set only by a successful upload in goToUploadFrZjz.
            if(url_img_yyzz.equals("")){
                CustomToast.show(this,"请上传营业执照号！");
                return;
            }

            // The argument order matters because SetUserCompanyInfoRequestTask reads the values by
            // index 0, 1 and 2.
            new SetUserCompanyInfoRequestTask().execute(name,addr,idcard);
        }
    }

    //获取身份证信息
    protected void setPersonalInfo(String json){
        // Null or empty JSON leaves sfzInfo and the labels unchanged. Parse or display errors are
        // caught and printed, so sfzInfo may already hold the parsed object even if filling the
        // labels failed partway.
        if(json==null || json.equals("")){}
        else{
            try{
                Type info_type = new TypeToken<SfzInfo>(){}.getType();
                sfzInfo = new Gson().fromJson(json,info_type);
                if(sfzInfo!=null){
                    tv_xm.setText(sfzInfo.getRealName());
                    if(sfzInfo.getSex()==0){
                        tv_xb.setText("女");
                    }else{
                        tv_xb.setText("男");
                    }
                    tv_zjlx.setText("身份证");
                    tv_zjhm.setText(sfzInfo.getIdCard().substring(0,4)
                            +"***********"
                            +sfzInfo.getIdCard().substring(14,18));
                    // Keeps submit hidden on the personal tab after new ID data arrives.
                    if(type==0){
                        btn_save.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK is ignored, so a cancelled screen changes nothing.
        if(resultCode==RESULT_OK){
            if(requestCode==RESULT_UPLOADSFZ){
                // The returned type, not the current tab, decides which set of fields is filled; a
                // missing extra defaults to personal.
                int type_in = data.getIntExtra("type",0);

                if(type_in==0){
                    // If both ID images are already stored on the user, the returned extras are
                    // ignored and only the icon is refreshed.
                    if(LocalData.getInstance().getUserInfo().getIdCardImg1()!=null
                            && !LocalData.getInstance().getUserInfo().getIdCardImg1().equals("")
                            && LocalData.getInstance().getUserInfo().getIdCardImg2()!=null
                            && !LocalData.getInstance().getUserInfo().getIdCardImg2().equals("")){
                        Drawable drawable =  getDrawable(R.mipmap.icon_pass);
                        tv_uploadsfz.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                    }else{
                        //个人
                        isPass_Z = data.getBooleanExtra("isPass_Z",false);
                        isPass_F = data.getBooleanExtra("isPass_F",false);
                        uploadFilePath_Z = data.getStringExtra("imgpath_Z");
                        uploadFilePath_F = data.getStringExtra("imgpath_F");
                        json_sfz = data.getStringExtra("json_sfz");

                        setPersonalInfo(json_sfz);

                        // Only when both sides passed and both paths are present are the images
                        // and parsed identity copied into the shared user info and saved as JSON
                        // under SP_LastLogin; any other outcome shows the fail icon.
                        if(isPass_Z && isPass_F && uploadFilePath_Z!=null
                                && !uploadFilePath_Z.equals("")&& uploadFilePath_F!=null
                                && !uploadFilePath_F.equals("")){
                            Drawable drawable =  getDrawable(R.mipmap.icon_pass);
                            tv_uploadsfz.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

                            LocalData.getInstance().getUserInfo().setIdCardImg1(uploadFilePath_Z);
                            LocalData.getInstance().getUserInfo().setIdCardImg2(uploadFilePath_F);

                            // Relies on sfzInfo having just been parsed from json_sfz above.
                            LocalData.getInstance().getUserInfo().setRealName(sfzInfo.getRealName());
                            LocalData.getInstance().getUserInfo().setSex(sfzInfo.getSex());
                            LocalData.getInstance().getUserInfo().setIdCard(sfzInfo.getIdCard());

                            PreferencesUtils.setStringPreferences("SP","SP_LastLogin", new Gson().toJson(LocalData.getInstance().getUserInfo()));
                        }else{
                            Drawable drawable =  getDrawable(R.mipmap.icon_unpass);
                            tv_uploadsfz.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                        }
                    }
                }
                else if(type_in==1){
                    //法人身份证认证

                    if(LocalData.getInstance().getUserInfo().getIdCardImg1()!=null
                            && !LocalData.getInstance().getUserInfo().getIdCardImg1().equals("")
                            && LocalData.getInstance().getUserInfo().getIdCardImg2()!=null
                            && !LocalData.getInstance().getUserInfo().getIdCardImg2().equals("")){
                        Drawable drawable =  getDrawable(R.mipmap.icon_pass);
                        tv_uploadfrsfz.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                        // The stored, passed photos and the identity read from them stand for the
                        // legal person too.
                        isPass_qy_Z = isPass_qy_F = true;
                        uploadFilePath_qy_Z = LocalData.getInstance().getUserInfo().getIdCardImg1();
                        uploadFilePath_qy_F = LocalData.getInstance().getUserInfo().getIdCardImg2();
                        setPersonalInfo(new Gson().toJson(LocalData.getInstance().getUserInfo()));
                    }else{
                        //法人
                        isPass_qy_Z = data.getBooleanExtra("isPass_Z",false);
                        isPass_qy_F = data.getBooleanExtra("isPass_F",false);
                        uploadFilePath_qy_Z = data.getStringExtra("imgpath_Z");
                        uploadFilePath_qy_F = data.getStringExtra("imgpath_F");
                        json_sfz = data.getStringExtra("json_sfz");
                        setPersonalInfo(json_sfz);
                        // Unlike the personal branch, a passing legal-person result stores only
                        // the two image paths, not the name, sex or number.
                        if(isPass_qy_Z && isPass_qy_F && uploadFilePath_qy_Z!=null
                                && !uploadFilePath_qy_Z.equals("")&& uploadFilePath_qy_F!=null
                                && !uploadFilePath_qy_F.equals("")){

                            Drawable drawable =  getDrawable(R.mipmap.icon_pass);
                            tv_uploadfrsfz.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

                            LocalData.getInstance().getUserInfo().setIdCardImg1(uploadFilePath_qy_Z);
                            LocalData.getInstance().getUserInfo().setIdCardImg2(uploadFilePath_qy_F);

                            PreferencesUtils.setStringPreferences("SP","SP_LastLogin", new Gson().toJson(LocalData.getInstance().getUserInfo()));
                        }else{
                            Drawable drawable =  getDrawable(R.mipmap.icon_unpass);
                            tv_uploadfrsfz.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                        }
                    }
                }
            }
            else if(requestCode==RESULT_CHECKFACE){
                // The face request starts only if a path came back and that file exists on disk.
                if(data!=null && data.getStringExtra("path")!=null){
                    path_checkface = data.getStringExtra("path");
                    File file = new File(path_checkface);
                    if(file.exists()){
                        new CheckFaceRequestTask().execute();
                    }
                }
            }
            else if(requestCode == RESULT_UPLOADYYZZ){
                // For a user whose check already passed, the new licence photo is not processed.
                if(LocalData.getInstance().getUserInfo().isCheckPass()){

                }else{
                    //压缩图片
                    if(path_yyzz!=null){
                        File file = new File(path_yyzz);
                        if(file.exists()){
                            ComImg(path_yyzz);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compresses the photo off the main thread and passes the result to a main-thread handler,
     * which then starts the upload. The progress dialog is created on first use and reused after
     * that.
     */
    void ComImg(final String picPathString) {

        if (pdialog == null) {
            pdialog = new ProgressDialog(this);
            pdialog.setMessage(getString(R.string.loading));
            pdialog.setCancelable(true);
        }
        pdialog.show();

        // Created on the calling main thread, so handleMessage runs on the thread where dismissing
        // the dialog, showing toasts and starting the upload are allowed.
        final Handler uploadhandler = new Handler(){
            public void handleMessage(Message msg) {
                pdialog.cancel();
                String path = (String) msg.obj;
                if(path.equals("")){
                    CustomToast.show("压缩图片失败，请重新选择图片！");
                }else{
                    goToUploadFrZjz(path);
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                //后台压缩图片
                Message message = uploadhandler.obtainMessage(0,"");
                try {
                    File file_zip = FileUtils.compressImg(new File(picPathString));
                    if(file_zip!=null){
                        message = uploadhandler.obtainMessage(0,file_zip.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadhandler.sendMessage(message);
            }
        }).start();
    }

    //上传营业执照
    public void goToUploadFrZjz(String path) {

        // This empty-path check also covers the compression-failure value.
        if(path==null || path.equals("")){
            CustomToast.show(this,"请选择上传文件！");
            return;
        }

        String bucket = "czgejila";

        // A random UUID gives each upload its own key under the image prefix, so repeated uploads
        // do not overwrite each other. Files not recognised as images keep an empty key.
        String uuid = UUID.randomUUID().toString();

        key = "";
        if(MediaFile.isImgFileType(path)){
            key = "Img/billboardtempimg/" + uuid + MediaFile.getSuffix(path);
        }

        // The upload token is signed locally for this bucket and key.
        Auth auth = Auth.create("YOUR_QINIU_ACCESS_KEY", "YOUR_QINIU_SECRET_KEY");
        String token = auth.uploadToken(bucket, key);

        File file = new File(path);
        // The progress callback feeds updateStatus, and the cancellation signal polls
        // cancelUpload.
        UploadOptions options = new UploadOptions(null, null,
                false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        updateStatus(percent);
                    }
                }, new UpCancellationSignal() {
            public boolean isCancelled() {
                return cancelUpload;
            }
        });

        // Resets the speed baseline to the current time and offset zero before the upload starts,
        // so the first speed sample measures from this point.
        long currentTimeMillis = System.currentTimeMillis();
        final long fileLength = file.length();
        uploadFileLength = fileLength;
        uploadLastTimePoint = currentTimeMillis;
        uploadLastOffset = 0l;

        // UI changes go through AsyncRun.runInMain because upload callbacks may arrive off the
        // main thread.
        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                uploadPercentageTextView.setText("0 %");
                uploadSpeedTextView.setText("0 KB/s");
                uploadFileLengthTextView.setText(Tools.formatSize(fileLength));
                ll_status.setVisibility(View.VISIBLE);
            }
        });

        App.getUploadManager().put(path, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject response) {

                        // The status row hides and the bar resets after both success and failure.
                        AsyncRun.runInMain(new Runnable() {
                            @Override
                            public void run() {
                                ll_status.setVisibility(View.INVISIBLE);
                                uploadProgressBar.setProgress(0);
                            }
                        });

                        if(responseInfo.isOK()) {
                            // The public URL is the resource base, a slash, then the key the
                            // service returned, for example base/Img/billboardtempimg/ followed by
                            // the UUID and the file suffix.
                            url_img_yyzz = ApiConfig.url_res+"/"+s;
                            // Displays the original camera photo, not the compressed copy that was
                            // uploaded.
                            Glide.with(AuthActivity.this).load(path_yyzz).into(iv_uploadzjz);
                        }else{
                            AsyncRun.runInMain(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.show(AuthActivity.this, "上传失败！");
                                }
                            });
                            Log.e("upload",String.valueOf(response));
                        }
                    }
                }, options
        );
    }

    /**
     * Turns a completion fraction into bytes sent and a speed, updating at most once per 100 ms.
     * Example: for a 2,000,000-byte file at percentage 0.5, currentOffset is 1,000,000; if the
     * last sample was 400,000 bytes 500 ms ago, formatSpeed gets 600,000 bytes over 500 ms, and
     * the bar shows 50.
     */
    private void updateStatus(final double percentage) {
        final long currentTimeMillis = System.currentTimeMillis();
        long lastTimePointTimeDelta = currentTimeMillis - uploadLastTimePoint;
        final long currentOffset = (long) (uploadFileLength * percentage);
        long lastOffsetDelta = currentOffset - uploadLastOffset;
        // A sample 100 ms or less after the previous one is dropped without moving the baseline,
        // so the next accepted sample covers the whole gap.
        if (lastTimePointTimeDelta <= 100) {
            // time delta too short
            return;
        }

        final String speed = Tools.formatSpeed(lastOffsetDelta, lastTimePointTimeDelta);

        uploadLastTimePoint = currentTimeMillis;
        uploadLastOffset = currentOffset;

        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                // The fraction becomes a whole percent, truncated, matching the bar maximum of 100
                // set in setView.
                final int per = (int) (percentage * 100);
                uploadProgressBar.setProgress(per);
                uploadPercentageTextView.setText(per+" %");;
                uploadSpeedTextView.setText(speed);
            }
        });
    }

    //设置用户身份证信息
    public class SetUserPersonInfoRequestTask extends AsyncTask<String, Void, BasicData> {

        /**
         * Sends the user id, the parsed ID number, name and sex, both ID image paths and the
         * current display name. goToSubmit makes sure sfzInfo is non-null before starting this
         * task.
         */
        @Override
        protected BasicData doInBackground(String... strings) {
            String id = LocalData.getInstance().getUserInfo().getId()+"";
            String showName = LocalData.getInstance().getUserInfo().getShowName();
            return HttpDataUtils.SetUserPersonInfo(id,sfzInfo.getIdCard(),uploadFilePath_Z,uploadFilePath_F,sfzInfo.getRealName(),sfzInfo.getSex(),showName);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog from getlDialog stays up until onPostExecute dismisses it.
            getlDialog().show();
        }

        @Override
        protected void onPostExecute(BasicData basicData) {
            getlDialog().dismiss();
            CustomToast.show(AuthActivity.this,basicData.getMsg());

            // On success the user is marked as personally verified (1) in memory and the screen
            // closes; the server message is shown in both cases.
            if(basicData.isRt()){
                LocalData.getInstance().getUserInfo().setIsCompany(1);
                finish();
            }
        }
    }

    //设置用户人脸识别信息
    public class CheckFaceRequestTask extends AsyncTask<String, Void, BasicData> {

        @Override
        protected BasicData doInBackground(String... strings) {
            String id = LocalData.getInstance().getUserInfo().getId()+"";

            // If encoding fails the request still goes out with an empty string, and the returned
            // BasicData decides the outcome.
            String base64 = "";
            try {
                base64 = ImageUtils.encodeBase64File(path_checkface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return HttpDataUtils.CheckFace(id,base64);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected void onPostExecute(BasicData basicData) {
            getlDialog().dismiss();
            CustomToast.show(AuthActivity.this,basicData.getMsg());
            // The flag follows every answer, so a failed retry clears an earlier pass as far as
            // goToSubmit is concerned.
            isPass_CheckFace = basicData.isRt();
            if(basicData.isRt()){

                Drawable drawable =  getResources().getDrawable(R.mipmap.icon_pass);
                tv_rlsb.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

                // A pass is also stored on the user and saved, and the tv_rlsb click handler and
                // setView check that stored value later.
                LocalData.getInstance().getUserInfo().setCheckPass(true);

                PreferencesUtils.setStringPreferences("SP","SP_LastLogin", new Gson().toJson(LocalData.getInstance().getUserInfo()));
            }else{
                Drawable drawable =  getResources().getDrawable(R.mipmap.icon_unpass);
                tv_rlsb.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            }

        }
    }

    //设置企业认证信息
    public class SetUserCompanyInfoRequestTask extends AsyncTask<String, Void, BasicData> {

        /**
         * Copied from the execute arguments in doInBackground so that onPostExecute, which runs
         * afterwards, can write them into the user info.
         */
        String name = "";
        String addr = "";
        String idcard = "";

        @Override
        protected BasicData doInBackground(String... strings) {
            name = strings[0];
            addr = strings[1];
            idcard = strings[2];
            String id = LocalData.getInstance().getUserInfo().getId()+"";
            // The legal-person identity comes from sfzInfo, which setPersonalInfo fills from the
            // legal-person ID result or from the stored user info.
            return HttpDataUtils.SetUserCompanyInfo(id,sfzInfo.getIdCard(),uploadFilePath_qy_Z,uploadFilePath_qy_F,sfzInfo.getRealName(),sfzInfo.getSex(),name,addr,idcard,url_img_yyzz);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected void onPostExecute(BasicData basicData) {
            getlDialog().dismiss();
            CustomToast.show(AuthActivity.this,basicData.getMsg());

            // Success records company verification (2), marks the check passed and copies every
            // submitted value, including the licence URL, into the user before saving it and
            // closing the screen.
            if(basicData.isRt()){
                LocalData.getInstance().getUserInfo().setIsCompany(2);
                LocalData.getInstance().getUserInfo().setCheckPass(true);

                LocalData.getInstance().getUserInfo().setIdCardImg1(uploadFilePath_qy_Z);
                LocalData.getInstance().getUserInfo().setIdCardImg2(uploadFilePath_qy_F);
                LocalData.getInstance().getUserInfo().setShowName(name);
                LocalData.getInstance().getUserInfo().setShopAddress(addr);
                LocalData.getInstance().getUserInfo().setShopIdCard(idcard);
                LocalData.getInstance().getUserInfo().setShopIdCardImg1(url_img_yyzz);

                PreferencesUtils.setStringPreferences("SP","SP_LastLogin", new Gson().toJson(LocalData.getInstance().getUserInfo()));

                finish();
            }
        }
    }

}
