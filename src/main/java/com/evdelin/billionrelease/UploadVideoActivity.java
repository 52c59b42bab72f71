/*
 * Lets the user pick one local image, video or audio file, or one resource from a history screen,
 * preview it, and register it for the orders in porderids. Choosing media sets uploadFilePath and
 * restype; a Glide target or the VideoView prepare callback later fills width, height and
 * duration. goToUpload either sends a local file to Qiniu storage under a new key, or reuses the
 * stored URL of a history item. Either path ends in one of two AsyncTasks that post key, url,
 * porderids and the measured size to the server, then open the success screen on a positive
 * result.
 */
package com.evdelin.billionrelease;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.ResourceInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.FileUtils;
import com.evdelin.billionrelease.util.HttpDataUtils;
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
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传页面
 * 支持图片和视频
 *
 */
public class UploadVideoActivity extends BaseActivity {

    /**
     * Read from the launching intent with a default of 0; it is only forwarded to the success
     * screen and never sent in a request here.
     */
    int orderId = 0;
    /**
     * Passed by string concatenation into both server requests.
     */
    String porderids = "";

    /**
     * Pixel size of the chosen media, filled asynchronously once the image is decoded or the video
     * is prepared; it stays 0 until then, so an upload started earlier sends "0".
     */
    int width = 0;
    int height = 0;

    Button btn_preview;
    Button btn_upload;

    ImageView iv_pic;
    VideoView videoView;

    /**
     * Holds the progress bar and the speed, size and percentage labels; shown only while an upload
     * runs.
     */
    LinearLayout ll_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setView looks up views, and setView must run before
        // setListener attaches listeners to those views.
        setContentView(R.layout.activity_uploadvideo);
        initData();
        setView();
        setListener();
    }

    private void initData() {
        orderId = getIntent().getIntExtra("orderId",0);
        porderids = getIntent().getStringExtra("porderids");
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);

        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("上传素材");

        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);

        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_right.setVisibility(View.VISIBLE);
        // The right-hand title action clears the current selection through goToClear.
        titlebar_right.setText("清除");

        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        videoView = (VideoView) findViewById(R.id.videoView);

        tv_history = (TextView) findViewById(R.id.tv_history);

        btn_preview = (Button) findViewById(R.id.btn_preview);
        btn_upload = (Button) findViewById(R.id.btn_upload);

        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        uploadProgressBar = (ProgressBar) findViewById(R.id.progressbar_upload);
        // The range 0..100 matches the truncated percentage computed in updateStatus.
        uploadProgressBar.setMax(100); // 100%
        uploadSpeedTextView = (TextView) findViewById(R.id.tv_upload_speed);
        uploadFileLengthTextView = (TextView) findViewById(R.id.tv_upload_file_length);
        uploadPercentageTextView = (TextView) findViewById(R.id.tv_upload_percentage);

        // INVISIBLE rather than GONE keeps the panel's space reserved, so the layout does not
        // shift when an upload starts.
        ll_status.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);

        iv_pic.setOnClickListener(onClickListener);

        tv_history.setOnClickListener(onClickListener);

        btn_preview.setOnClickListener(onClickListener);
        btn_upload.setOnClickListener(onClickListener);
    }

    /**
     * One shared listener dispatches on the clicked view's id; ids not listed in the switch are
     * ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.titlebar_right:
                    goToClear();
                    break;
                case R.id.iv_pic:
                    goToChooseFile();
                    break;
                case R.id.tv_history:
                    goToHistory();
                    break;
                case R.id.btn_preview:
                    goToPreview();
                    break;
                case R.id.btn_upload:
                    goToUpload();
                    break;
            }
        }
    };

    /**
     * Request codes that let onActivityResult tell a file-picker result from a history result.
     */
    private static final int PICTYPE_FILE = 1;
    private static final int PICTYPE_HISTORY = 2;
    /**
     * Holds either a local filesystem path or, for history items, an http(s) URL; null or empty
     * means nothing is selected.
     */
    private String uploadFilePath;// 上传文件的本地路径
    private TextView uploadSpeedTextView;
    private TextView uploadFileLengthTextView;
    private ProgressBar uploadProgressBar;
    private TextView uploadPercentageTextView;
    /**
     * These three values are the baseline for the speed shown in updateStatus: total bytes, and
     * the time and byte offset of the last refresh.
     */
    private long uploadFileLength;
    private long uploadLastTimePoint;
    private long uploadLastOffset;
    /**
     * Polled by the cancellation signal passed with each upload; while it is false the upload
     * continues.
     */
    private boolean cancelUpload;

    TextView tv_history;

    /**
     * Resets the selection so that goToChooseFile will accept a new pick; restype is set to 1,
     * matching the placeholder image shown again.
     */
    public void goToClear() {
        uploadFilePath = "";

        restype = 1;
        width = 0;
        height = 0;
        duration = 0;

        iv_pic.setImageResource(R.mipmap.icon_pic);
        iv_pic.setVisibility(View.VISIBLE);

        // An empty path is given to the video view along with hiding it, so the old video is no
        // longer set on it.
        videoView.setVideoPath(uploadFilePath);
        videoView.setVisibility(View.GONE);
    }

    /**
     * The history screen answers with a JSON "info" extra, parsed under PICTYPE_HISTORY in
     * onActivityResult.
     */
    public void goToHistory() {

        Intent intent = new Intent(UploadVideoActivity.this, ThrowInHistoryListActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, PICTYPE_HISTORY);
    }

    /**
     * Maps restype 1 to preview type 0 and restype 2 to type 1; with restype 0 no type extra is
     * added.
     */
    public void goToPreview() {

        Intent intent = new Intent(UploadVideoActivity.this, ResourceActivity.class);

        if (restype == 1) {
            intent.putExtra("type", 0);
        } else if (restype == 2) {
            intent.putExtra("type", 1);
        }
        intent.putExtra("url", uploadFilePath);

        startActivity(intent);
    }

    public void goToUpload() {
        if (uploadFilePath == null || uploadFilePath.equals("")) {
            CustomToast.show(UploadVideoActivity.this, "请选择上传文件！");
            return;
        }
        // A fresh UUID makes each upload key unique, for example "Img/billboardtempimg/" + uuid +
        // the file suffix for an image.
        String uuid = UUID.randomUUID().toString();
        key = "";
        // restype is recomputed here from the file name, overriding the value set at selection;
        // audio files count as video (2).
        restype = 0;// 0未知，1图片，2视频
        if (MediaFile.isImgFileType(uploadFilePath)) {
            restype = 1;
            key = "Img/billboardtempimg/" + uuid + MediaFile.getSuffix(uploadFilePath);
        } else if (MediaFile.isVideoFileType(uploadFilePath) || MediaFile.isAudioFileType(uploadFilePath)) {
            restype = 2;
            key = "Video/billboardtempvideo/" + uuid + MediaFile.getSuffix(uploadFilePath);
        }

        if (restype == 0) {
            CustomToast.show(UploadVideoActivity.this, "请选择正确的文件上传！");
            return;
        }

        // An item from the history is stored already: it is added under its own key, without an upload.
        if (uploadFilePath.startsWith("http")) {
            url = uploadFilePath;
            // Removing the base URL prefix recovers the storage key, e.g. ApiConfig.url_res +
            // "/Img/a.jpg" becomes "Img/a.jpg".
            key = url.replace(ApiConfig.url_res + "/", "");
            if (restype == 1) {
                new AddImageResRequestTask().execute();
            } else {
                new AddVedioResRequestTask().execute();
            }
            return;
        }

        String accessKey = "YOUR_ACCESS_KEY";
        String secretKey = "YOUR_SECRET_KEY";
        String bucket = "YOUR_BUCKET";
        Auth auth = Auth.create(accessKey, secretKey);
        // The upload token is issued for this bucket and this exact key, so it has to be built
        // after the key is decided.
        final String token = auth.uploadToken(bucket, key);

        File file = new File(uploadFilePath);
        // The progress handler forwards a completed fraction in 0..1 to updateStatus; the
        // cancellation signal reports cancelUpload.
        UploadOptions optUp = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                updateStatus(percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelUpload;
            }
        });

        // 初始化进度数据
        long start = System.currentTimeMillis();
        // The file length is needed to turn the reported fraction into byte offsets when speed is
        // calculated.
        uploadFileLength = file.length();

        // Resetting the baseline makes the first speed sample measure from the start of this
        // upload rather than from a previous one.
        uploadLastTimePoint = start;
        uploadLastOffset = 0;
        // UI changes are posted to the main thread, the same way every upload callback in this
        // class updates views.
        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                uploadPercentageTextView.setText("0 %");
                uploadSpeedTextView.setText("0 KB/s");
                uploadFileLengthTextView.setText(Tools.formatSize(uploadFileLength));
                ll_status.setVisibility(View.VISIBLE);
            }
        });
        // 启动上传
        App.getUploadManager().put(uploadFilePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                AsyncRun.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        // The panel is hidden and the bar reset whatever the outcome, before
                        // success or failure is examined.
                        ll_status.setVisibility(View.INVISIBLE);
                        uploadProgressBar.setProgress(0);
                    }
                });

                if (respInfo.isOK()) {

                    // The public URL is the resource base plus the key the upload reported back.
                    url = ApiConfig.url_res + "/" + key;
                    if (restype == 0) {
                        CustomToast.show(UploadVideoActivity.this, "请选择正确的文件上传！");
                        return;
                    } else if (restype == 1) {
                        new AddImageResRequestTask().execute();
                    } else if (restype == 2) {
                        new AddVedioResRequestTask().execute();
                    }
                } else {
                    // 上传失败的处理
                    AsyncRun.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.show(UploadVideoActivity.this, "上传失败！");
                        }
                    });
                    // Logs the response body when one came back, otherwise the response info
                    // itself.
                    Log.e("upload", jsonData == null ? respInfo.toString() : jsonData.toString());
                }
            }
        }, optUp);
    }

    /**
     * Example: a 2,000,000-byte file at fraction 0.25, 500 ms after a baseline of offset 0, gives
     * deltaSize 500,000 and a speed from 500,000 bytes over 500 ms; the baseline then becomes
     * 500,000. Calls within 100 ms of the last refresh return without moving the baseline, so
     * their bytes count toward the next sample. The percentage truncates, so 0.999 shows 99.
     */
    private void updateStatus(double percent) {
        int percentInt = (int) (percent * 100);
        long nowTime = System.currentTimeMillis();
        long miniSinceLast = nowTime - uploadLastTimePoint;
        long deltaSize = (long) (uploadFileLength * percent) - uploadLastOffset;
        if (miniSinceLast <= 100) {
            return; // 距上次刷新不足100毫秒时不刷新
        }
        final String speed = Tools.formatSpeed(deltaSize, miniSinceLast);
        uploadLastTimePoint = nowTime;
        uploadLastOffset = (long) (uploadFileLength * percent);
        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                uploadProgressBar.setProgress(percentInt);
                uploadPercentageTextView.setText(percentInt + " %");
                uploadSpeedTextView.setText(speed);
            }
        });
    }

    protected void goToChooseFile() {
        // A new file can only be chosen after goToClear empties the current path; until then taps
        // on the image do nothing.
        if (uploadFilePath != null && !uploadFilePath.equals("")) {
            return;
        }

        // Asks for any MIME type that can be opened as a stream, leaving the filtering by
        // extension to onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intent, PICTYPE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICTYPE_FILE) {// 文件
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Only a result that resolves to an existing filesystem path is accepted;
                    // anything else leaves the current selection unchanged.
                    String path = FileUtils.getPathFromUri(UploadVideoActivity.this, uri);
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists()) {
                            uploadFilePath = file.toString();
                            if (MediaFile.isImgFileType(uploadFilePath)) {// 当选择的是图片时
                                restype = 1;
                                iv_pic.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);

                                // Glide is given the path as a file URI; its callback records the
                                // bitmap's size and shows it.
                                String httpFilePath = "file:///" + path;
                                Glide.with(this).asBitmap().load(httpFilePath).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        width = resource.getWidth();
                                        height = resource.getHeight();
                                        iv_pic.setImageBitmap(resource);
                                    }
                                });
                            } else if (MediaFile.isVideoFileType(uploadFilePath) || MediaFile.isAudioFileType(uploadFilePath)) {
                                restype = 2;
                                iv_pic.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);

                                // Marks the new video as not yet prepared; onPrepared sets it back
                                // to true and fills duration and size.
                                isPrepared = false;
                                videoView.setVideoPath(uploadFilePath);
                                videoView.setOnPreparedListener(new MyPlayerOnPreparedListener());
                            }
                        }
                    }
                }
            }
        } else if (requestCode == PICTYPE_HISTORY) {// 历史记录
            if (resultCode == Activity.RESULT_OK) {
                // The history screen returns a ResourceInfo as JSON; any parse failure is
                // swallowed, leaving the previous selection as it was.
                String info = data.getStringExtra("info");
                if (info != null && !info.equals("")) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResourceInfo>() {
                        }.getType();
                        ResourceInfo resourceInfo = gson.fromJson(info, type);
                        if (resourceInfo != null) {
                            uploadFilePath = resourceInfo.getResourceUrl();
                            // The server-supplied type is kept only if the URL's extension matches
                            // neither branch below; otherwise the extension decides, and in that
                            // unmatched case no preview changes.
                            restype = resourceInfo.getResType();
                            if (MediaFile.isImgFileType(uploadFilePath)) {
                                restype = 1;
                                iv_pic.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);

                                Glide.with(this).asBitmap().load(uploadFilePath).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        width = resource.getWidth();
                                        height = resource.getHeight();
                                        iv_pic.setImageBitmap(resource);
                                    }
                                });
                            } else if (MediaFile.isVideoFileType(uploadFilePath)) {
                                restype = 2;
                                iv_pic.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);

                                isPrepared = false;
                                // A history URL is remote, so it is set as a URI rather than a
                                // file path.
                                videoView.setVideoURI(Uri.parse(uploadFilePath));
                                videoView.setOnPreparedListener(new MyPlayerOnPreparedListener());
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败时忽略
                    }
                }
            }
        }
    }

    /**
     * Returns the frame that MediaMetadataRetriever.getFrameAtTime() picks when called with no
     * arguments, or null when the path is rejected with IllegalArgumentException. Paths containing
     * an http or https scheme use the overload that takes a header map. The retriever is released
     * in finally on both paths.
     */
    public Bitmap getVideoBitmap(String filePath) {
        //实例化MediaMetadataRetriever对象
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            if (filePath.contains("http://") || filePath.contains("https://")) {
                retriever.setDataSource(filePath, new HashMap());
            } else {
                retriever.setDataSource(filePath);
            }

            //获得第一帧图片
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            //当文件路径错误时会走此处
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Set false whenever a new video is chosen and true once that video has been prepared.
     */
    boolean isPrepared = false;

    /**
     * Called when the VideoView's player is ready: records duration in milliseconds and the
     * video's pixel size for the server request, then shows a frame from getVideoBitmap as the
     * view's background.
     */
    class MyPlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            isPrepared = true;
            duration = videoView.getDuration();
            width = mp.getVideoWidth();
            height = mp.getVideoHeight();

            videoView.setBackground(new BitmapDrawable(getVideoBitmap(uploadFilePath)));
        }
    }

    /**
     * Shared between selection, goToUpload, the upload completion handler and both tasks; the
     * tasks read them when doInBackground runs, not when the task is created.
     */
    String key = "";
    String url = "";
    int restype = 0;//0未知，1图片，2视频
    int duration = 0;

    /**
     * Shows the dialog, registers an uploaded image with the server, and on a positive result
     * opens the success screen for orderId and closes this one.
     */
    class AddImageResRequestTask extends AsyncTask<String, Void, BasicData> {

        @Override
        protected void onPostExecute(BasicData basicData) {

            getlDialog().dismiss();
            if (basicData == null) {
                CustomToast.show(UploadVideoActivity.this, getString(R.string.hint_NoData));
                return;
            }

            // The server message is shown for both outcomes; only isRt() true moves on to the
            // success screen.
            CustomToast.show(UploadVideoActivity.this, basicData.getMsg());
            if (!basicData.isRt()) return;

            Intent intent = new Intent(UploadVideoActivity.this, UploadSuccessActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... strings) {

            // Every argument is sent as a string; the user id comes from the locally stored user
            // info.
            return HttpDataUtils.AddImageRes("" + LocalData.getInstance().getUserInfo().getId(), key, url, porderids + "", width + "", height + "");
        }
    }

    /**
     * Same flow as the image task, but the request also carries the video duration.
     */
    class AddVedioResRequestTask extends AsyncTask<String, Void, BasicData> {

        @Override
        protected void onPostExecute(BasicData basicData) {

            getlDialog().dismiss();
            if (basicData == null) {
                CustomToast.show(UploadVideoActivity.this, getString(R.string.hint_NoData));
                return;
            }

            CustomToast.show(UploadVideoActivity.this, basicData.getMsg());
            if (!basicData.isRt()) return;

            Intent intent = new Intent(UploadVideoActivity.this, UploadSuccessActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... strings) {

            // duration is in milliseconds, as obtained from the VideoView in onPrepared, and is
            // "0" if the video was never prepared.
            return HttpDataUtils.AddVedioRes("" + LocalData.getInstance().getUserInfo().getId(), key, url, porderids + "", width + "", height + "", duration + "");
        }
    }
}
