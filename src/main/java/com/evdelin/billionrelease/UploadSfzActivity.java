/*
 * Lets the user photograph the front and back of an identity card, compress each photo, upload it
 * to cloud storage and send it to the server for recognition, then either submit the recognized
 * identity or only return the image URLs. Control runs from a frame tap through goToCamera,
 * onActivityResult, ComImg, goToUpload and one of the two recognition tasks, and each stage hands
 * the file path to the next. The per-side state (isPass_Z/F, url_img_z/f, json_sfz) is shared by
 * these stages and read by goToSubmit and goToFinishActivity. URLs passed in the starting intent
 * mark a side as already verified and lock it against retaking.
 */
package com.evdelin.billionrelease;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
 * Implements the EasyPermissions callbacks so that grant and denial results forwarded from
 * onRequestPermissionsResult arrive at onPermissionsGranted and onPermissionsDenied.
 */
public class UploadSfzActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    int type = 0;//0提交身份验证，1仅上传图片
    int imgside = 1;//1正面，2反面
    /**
     * Camera output paths for the front and back photo. Each gets a new file name every time the
     * camera is launched for that side, and onActivityResult reads it back because the picture is
     * written to this file rather than returned in the result intent.
     */
    String uploadFilePath_Z = "", uploadFilePath_F = "";
    String img_path_z = "", img_path_f = "";
    /**
     * Whether each side counts as verified: set true when the starting intent supplies that side's
     * URL, otherwise taken from the recognition result. Both must be true before goToSubmit sends
     * anything, and a true flag stops goToCamera from retaking that side.
     */
    boolean isPass_Z = false, isPass_F = false;
    /**
     * Recognized identity from the front side, stored as JSON by GetIdCardInfoByImgZRequestTask;
     * goToSubmit parses it back into sfzInfo and goToFinishActivity returns it to the caller. It
     * stays empty until a front photo passes.
     */
    String json_sfz="";

    FrameLayout fl_z, fl_f;
    ImageView iv_pic_z, iv_pic_f;
    TextView tv_pass_z, tv_pass_f;
    Button btn_save;

    private ProgressBar uploadProgressBar;
    private TextView uploadSpeedTextView;
    private TextView uploadFileLengthTextView;
    private TextView uploadPercentageTextView;
    LinearLayout ll_status;
    /**
     * Storage key of the latest upload, rebuilt by goToUpload; it stays empty when the file is not
     * an image type.
     */
    String key="";
    /**
     * Polled by the cancellation signal of every upload started in goToUpload.
     */
    private boolean cancelUpload;
    /**
     * Sampling state shared by goToUpload, which resets it at the start of each upload, and
     * updateStatus, which advances it as progress arrives.
     */
    private long uploadFileLength;
    private long uploadLastTimePoint;
    private long uploadLastOffset;
    /**
     * Public URLs of the two sides, either copied from the starting intent or built from
     * ApiConfig.url_res and the upload key. Both the submission and the returned result use these.
     */
    String url_img_z="",url_img_f="";
    /**
     * Parsed by goToSubmit just before SetUserPersonInfoRequestTask starts; that task reads its
     * fields on the background thread.
     */
    SfzInfo sfzInfo=null;
    /**
     * URLs from the starting intent; a non-empty one shows that side as done, and that side's
     * frame then ignores taps.
     */
    String url_z="",url_f="";

    /**
     * Camera request codes, one per side, so onActivityResult knows which path to read.
     */
    public static int RESULT_PIC_SFZ_Z = 200;
    public static int RESULT_PIC_SFZ_F = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadsfz);

        initData();
        setView();
        setListener();
    }

    /**
     * getStringExtra gives null when an extra is absent, which is why the later checks test for
     * both null and empty.
     */
    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        url_z=getIntent().getStringExtra("url_z");
        url_f=getIntent().getStringExtra("url_f");
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("上传证件");
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);//返回
        titlebar_back.setVisibility(View.VISIBLE);
        fl_z = (FrameLayout) findViewById(R.id.fl_z);
        fl_f = (FrameLayout) findViewById(R.id.fl_f);
        iv_pic_z = (ImageView) findViewById(R.id.iv_pic_z);
        iv_pic_f = (ImageView) findViewById(R.id.iv_pic_f);
        tv_pass_z = (TextView) findViewById(R.id.tv_pass_z);
        tv_pass_f = (TextView) findViewById(R.id.tv_pass_f);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        uploadProgressBar = (ProgressBar) findViewById(R.id.progressbar_upload);
        uploadProgressBar.setMax(100);
        uploadSpeedTextView = (TextView) findViewById(R.id.tv_upload_speed);
        uploadFileLengthTextView = (TextView) findViewById(R.id.tv_upload_file_length);
        uploadPercentageTextView = (TextView) findViewById(R.id.tv_upload_percentage);
        ll_status.setVisibility(View.INVISIBLE);
        btn_save=(Button)findViewById(R.id.btn_save);

        // With both URLs preset there is nothing left to capture or submit, so the save button is
        // hidden and both images load from the URLs.
        if(url_z!=null&&!url_z.equals("")&&url_f!=null&&!url_f.equals("")){
            btn_save.setVisibility(View.GONE);
            Glide.with(this).load(url_z).into(iv_pic_z);
            Glide.with(this).load(url_f).into(iv_pic_f);
        }

        // A preset side is treated as already verified, so goToSubmit's URL and pass checks are
        // met for it.
        if(url_z!=null&&!url_z.equals("")){
            url_img_z=url_z;
            isPass_Z=true;
        }

        if(url_f!=null&&!url_f.equals("")){
            url_img_f=url_f;
            isPass_F=true;
        }

        // In mode 1 the page only produces images, and the caller receives them through
        // goToFinishActivity.
        if(type==1){
            btn_save.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        fl_z.setOnClickListener(onClickListener);
        fl_f.setOnClickListener(onClickListener);
        btn_save.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    goToFinishActivity();
                    break;
                case R.id.fl_z:
                    // A preset side cannot be replaced. imgside must be set before goToCamera,
                    // which reads it to pick the side; goToUpload later captures it.
                    if(url_z!=null&&!url_z.equals(""))return;
                    imgside=1;
                    goToCamera();
                    break;
                case R.id.fl_f:
                    if(url_f!=null&&!url_f.equals(""))return;
                    imgside=2;
                    goToCamera();
                    break;
                case R.id.btn_save:
                    goToSubmit();
                    break;
            }
        }
    };

    protected void goToSubmit() {
        // Needs both sides passed and both URLs known; otherwise it only shows a prompt. In mode 1
        // a complete set does nothing here.
        if (isPass_Z && isPass_F && !url_img_z.equals("") && !url_img_f.equals("")) {
            if (type == 0) {
                try {
                    Gson gson=new Gson();
                    Type objectType = new TypeToken<SfzInfo>() {

                    }.getType();
                    // json_sfz carries only front-side data; if it yields no object, sfzInfo is
                    // null and the check below stops the submit.
                    sfzInfo=gson.fromJson(json_sfz,objectType);
                    if(sfzInfo==null){
                        CustomToast.show("未获取到身份信息，请重试！");
                        return;
                    }
                    // Any exception from parsing, such as malformed JSON, is printed and the
                    // submit stops with no message to the user.
                    new SetUserPersonInfoRequestTask().execute();
                }catch (Exception e){e.printStackTrace();}
            }
        } else {
            CustomToast.show("请先进行身份验证！");
        }
    }

    /**
     * Request code passed to EasyPermissions; neither callback below looks at it.
     */
    private static final int RC_CAMERA_PERM = 0;

    /**
     * Both storage write and camera must be granted. If any is missing it only requests them, so
     * the user taps the frame again after granting. A side that already passed is not retaken.
     */
    protected void goToCamera() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (imgside == 1) {
                if(isPass_Z)return;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh file name on each launch keeps a retake from reusing the earlier photo's
                // path; FileUtils.getUriForFile turns it into the URI given as EXTRA_OUTPUT.
                uploadFilePath_Z=ImageUtils.getCameraFileName();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(new File(uploadFilePath_Z)));
                startActivityForResult(intent, RESULT_PIC_SFZ_Z);
            } else if (imgside == 2) {
                if(isPass_F)return;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                uploadFilePath_F=ImageUtils.getCameraFileName();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(new File(uploadFilePath_F)));
                startActivityForResult(intent, RESULT_PIC_SFZ_F);
            }
        } else {
            EasyPermissions.requestPermissions(this, "必要的权限", RC_CAMERA_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //通过这个函数将结果转发给EasyPermissions。
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //同意权限时-回调
        Log.i("BillionRelease", "获取成功的权" + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //拒接权限时-回调
        Log.i("BillionRelease", "获取失败的权限" + perms);
        // Joins the denied names one per line and then drops the final newline, e.g.
        // [android.permission.CAMERA, android.permission.WRITE_EXTERNAL_STORAGE] becomes two lines
        // with nothing after the second.
        StringBuffer ss = new StringBuffer();
        for (String s : perms) {
            ss.append(s).append("\n");
        }
        // 去掉末尾的换行符
        if (ss.length() > 0) {
            ss.replace(ss.length() - 1, ss.length(), "");
        }
        //这个方法为拒绝并且不在询问 true为不在询问
        boolean permanentlyDenied = EasyPermissions.somePermissionPermanentlyDenied(this, perms);
        // A denial that can still be asked again is only logged; the toast and the settings dialog
        // appear only when some permission is permanently denied.
        if (permanentlyDenied) {
            CustomToast.show("已拒绝权限" + ss + "并不再询问");
            //需要手动打开权限
            // 打开应用程序设置
            new AppSettingsDialog.Builder(this)
                    .setRationale("此功能需要" + ss + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera returns a different result code and is ignored, so the side stays as
        // it was. The existence check keeps a missing output file from reaching compression.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_PIC_SFZ_Z) {
                if (uploadFilePath_Z != null && new File(uploadFilePath_Z).exists()) {
                    ComImg(uploadFilePath_Z);
                }
            } else if (requestCode == RESULT_PIC_SFZ_F) {
                if (uploadFilePath_F != null && new File(uploadFilePath_F).exists()) {
                    ComImg(uploadFilePath_F);
                }
            }
        }
    }

    /**
     * Compresses the photo off the main thread and hands the result back through a Handler created
     * here, so handleMessage, and with it goToUpload, runs on the thread that called ComImg, which
     * is the main thread when reached from onActivityResult. The progress dialog is created once
     * and reused.
     */
    void ComImg(String picPathString){
        if(pdialog==null){
            pdialog =new ProgressDialog(this);
            pdialog.setMessage(getString(R.string.loading));
            pdialog.setCancelable(true);
        }
        pdialog.show();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pdialog.cancel();
                String path = (String) msg.obj;
                if(path.equals("")){
                    CustomToast.show("压缩图片失败，请重新选择图片！");
                }else {
                    goToUpload(path);
                }
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The message starts with an empty path, so a null result and an IOException both
                // reach the handler as "" and show the failure toast instead of uploading.
                Message msg = handler.obtainMessage(0, "");
                try {
                    //绘制缩小后的图
                    File compressImg = FileUtils.compressImg(new File(picPathString),1024*1024);
                    if(compressImg!=null){
                        msg = handler.obtainMessage(0, compressImg.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Uploads the file under a random key and, on success, records that side's public URL and
     * starts that side's recognition task with the same local path.
     */
    public void goToUpload(String path) {
        if (path == null || path.equals("")) {
            CustomToast.show(UploadSfzActivity.this, "请选择上传文件！");
        } else {

            String key_name = UUID.randomUUID().toString();
            // The side this upload is for: another side may be tapped before it ends.
            final int side = imgside;
            key = "";
            if (MediaFile.isImgFileType(path)) {
                // Example key: Img/billboardtempimg/ followed by the UUID and the suffix returned
                // by MediaFile.getSuffix. A non-image path keeps an empty key.
                key += "Img/billboardtempimg/" + key_name + MediaFile.getSuffix(path);
            }

            Auth auth = Auth.create("YOUR_QINIU_ACCESS_KEY", "YOUR_QINIU_SECRET_KEY");
            // The token is built for this bucket and key, so it has to come after the key above.
            String token = auth.uploadToken("czgejila", key);
            final File file = new File(path);
            final UploadOptions opt = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        public void progress(String key, double percent) {
                            updateStatus(percent);
                        }
                    }, new UpCancellationSignal() {
                public boolean isCancelled() {
                    return cancelUpload;
                }
            });

            // Resetting the sampling fields here makes updateStatus measure its first speed from
            // the upload start at offset 0.
            final long timeNow = System.currentTimeMillis();
            final long fileLength = file.length();
            uploadFileLength = fileLength;
            uploadLastTimePoint = timeNow;
            uploadLastOffset = 0;

            // Status widgets are only changed on the main thread, because upload callbacks may
            // arrive on other threads.
            AsyncRun.runInMain(new Runnable() {
                @Override
                public void run() {
                    uploadPercentageTextView.setText("0 %");
                    uploadSpeedTextView.setText("0 KB/s");
                    uploadFileLengthTextView.setText(Tools.formatSize(fileLength));
                    ll_status.setVisibility(View.VISIBLE);
                }
            });

            App.getUploadManager().put(path, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(final String key, final ResponseInfo info, final JSONObject response) {
                            AsyncRun.runInMain(new Runnable() {
                                @Override
                                public void run() {
                                    // The status bar is hidden and reset whatever the outcome.
                                    ll_status.setVisibility(View.INVISIBLE);
                                    uploadProgressBar.setProgress(0);
                                }
                            });
                            // On failure the side's URL and pass flag keep their earlier values;
                            // only a toast is shown and the response is logged.
                            if (info.isOK()) {
                                if (side == 1) {
                                    url_img_z = ApiConfig.url_res + "/" + key;
                                    // The task gets the local compressed path, not the URL: it
                                    // Base64-encodes that file, and Glide shows the image from
                                    // disk. The side travels as the string "1" or "2" and is
                                    // parsed back in doInBackground.
                                    new GetIdCardInfoByImgZRequestTask().execute(path, "1");
                                } else if (side == 2) {
                                    url_img_f = ApiConfig.url_res + "/" + key;
                                    new GetIdCardInfoByImgFRequestTask().execute(path, "2");
                                }
                            } else {
                                AsyncRun.runInMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        CustomToast.show(UploadSfzActivity.this, "上传失败！");
                                    }
                                });
                                Log.e("upload", String.valueOf(response));
                            }
                        }
                    }, opt
            );
        }
    }

    /**
     * Throttles progress updates: a callback within 100 ms of the last sample returns without
     * changing the sampling fields, so the next one measures across the whole gap. Example: a
     * 2,000,000-byte file at percent 0.25, 250 ms after a sample at offset 0, gives offset 500,000
     * and netSpeed 500,000 bytes over 250 ms for Tools.formatSpeed, and the bar shows 25 %.
     */
    private void updateStatus(final double percent) {
        long currentTimePoint = System.currentTimeMillis();
        long duration = currentTimePoint - uploadLastTimePoint;
        // percent is a fraction of the file from 0 to 1; the same value drives the bar as percent
        // * 100.
        long currentOffset = (long) (uploadFileLength * percent);
        final long netSpeed = currentOffset - uploadLastOffset;
        if (duration <= 100) {
            return;
        }
        final String speed = Tools.formatSpeed(netSpeed, duration);
        uploadLastTimePoint = currentTimePoint;
        uploadLastOffset = currentOffset;

        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                int progress = (int) (percent * 100);
                uploadProgressBar.setProgress(progress);
                uploadPercentageTextView.setText(progress + " %");
                uploadSpeedTextView.setText(speed);
            }
        });
    }

    /**
     * Returns RESULT_OK with the current state of both sides, even when nothing was verified; the
     * caller reads type, the pass flags, the URLs and json_sfz from these extras. Both back paths
     * and a successful submit end here.
     */
    public void goToFinishActivity() {
        Intent resultData = new Intent();
        resultData.putExtra("type", type);
        resultData.putExtra("isPass_Z", isPass_Z);
        resultData.putExtra("isPass_F", isPass_F);
        resultData.putExtra("imgpath_Z", url_img_z);
        resultData.putExtra("imgpath_F", url_img_f);
        resultData.putExtra("json_sfz", json_sfz);
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of the back key is handled, so a held key does not call
        // goToFinishActivity again; every other event goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            goToFinishActivity();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Submits the recognized identity with both image URLs and the user's display name; on success
     * it marks the local user with setIsCompany(1) and closes the page.
     */
    public class SetUserPersonInfoRequestTask extends AsyncTask<String, Void, BasicData> {

        @Override
        protected void onPostExecute(BasicData basicData) {
            // The loading dialog shown in onPreExecute is dismissed here whatever the result.
            getlDialog().dismiss();
            CustomToast.show(UploadSfzActivity.this, basicData.getMsg());
            if (basicData.isRt()) {
                LocalData.getInstance().getUserInfo().setIsCompany(1);
                goToFinishActivity();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... strings) {
            String userId = "" + LocalData.getInstance().getUserInfo().getId();
            String showName = LocalData.getInstance().getUserInfo().getShowName();
            // Reads sfzInfo, url_img_z and url_img_f, which were set on the main thread before
            // execute() was called.
            return HttpDataUtils.SetUserPersonInfo(userId, sfzInfo.getIdCard(), url_img_z, url_img_f, sfzInfo.getRealName(), sfzInfo.getSex(), showName);
        }
    }

    /**
     * Recognizes the front side. doInBackground stores path and side on the task so that
     * onPostExecute can show the image and update the front flag; a task started with any other
     * side changes nothing but the toast.
     */
    public class GetIdCardInfoByImgZRequestTask extends AsyncTask<String, Void, BasicData<SfzInfo>> {
        String path="";
        int side;
        @Override
        protected void onPostExecute(BasicData<SfzInfo> basicData) {
            getlDialog().dismiss();
            CustomToast.show(UploadSfzActivity.this, basicData.getMsg());
            if (side == 1) {
                Glide.with(UploadSfzActivity.this).load(path).into(iv_pic_z);
                isPass_Z = basicData.isRt();
                tv_pass_z.setVisibility(View.VISIBLE);
                if (isPass_Z) {
                    tv_pass_z.setText("验证通过");
                    Gson gson=new Gson();
                    // Only a passing front stores the recognized data; a failing one leaves the
                    // previous json_sfz in place.
                    json_sfz=gson.toJson(basicData.getData());
                } else {
                    tv_pass_z.setText("验证不通过");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<SfzInfo> doInBackground(String... strings) {
            String userId = "" + LocalData.getInstance().getUserInfo().getId();
            path = strings[0];
            side = Integer.parseInt(strings[1]);
            // If encoding throws, the request is still sent with an empty image string.
            String imgBase64 = "";
            try {
                imgBase64 = ImageUtils.encodeBase64File(path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return HttpDataUtils.GetIdCardInfoByImgZ(userId, imgBase64, "" + side);
        }
    }

    /**
     * Same flow for the back side, but its result sets only isPass_F and the label and keeps no
     * recognized data.
     */
    public class GetIdCardInfoByImgFRequestTask extends AsyncTask<String, Void, BasicData> {
        String path="";
        int side;
        @Override
        protected void onPostExecute(BasicData basicData) {
            getlDialog().dismiss();
            CustomToast.show(UploadSfzActivity.this, basicData.getMsg());
            if (side == 2) {
                Glide.with(UploadSfzActivity.this).load(path).into(iv_pic_f);
                isPass_F = basicData.isRt();
                tv_pass_f.setVisibility(View.VISIBLE);
                if (isPass_F) {
                    tv_pass_f.setText("验证通过");
                } else {
                    tv_pass_f.setText("验证不通过");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... strings) {
            String userId = "" + LocalData.getInstance().getUserInfo().getId();
            path=strings[0];
            side = Integer.parseInt(strings[1]);
            String imgBase64 = "";
            try {
                imgBase64 = ImageUtils.encodeBase64File(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return HttpDataUtils.GetIdCardInfoByImgF(userId, imgBase64, "" + side);
        }
    }

}
