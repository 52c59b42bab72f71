/*
 * Lets the user pick images, videos and audio for one or more orders, uploads each file that has
 * no remote URL yet to Qiniu storage, registers it with the backend, and finally binds all
 * resource ids to the orders. Control forms a chain: goToUpload picks the first item whose
 * compressPath is empty and hands it to goToUploadResourceInfo. That method's upload completion
 * starts AddImageResRequestTask or AddVedioResRequestTask, and their onPostExecute calls
 * goToUpload again, until no item is left and BindResSupplierOrderRequestTask runs. Items
 * prefilled from the json_res extra already carry a URL, so they count as uploaded. The fields
 * key, restype, url and the progress counters are shared by each step, which works only because
 * one file is uploaded at a time.
 */
package com.evdelin.billionrelease;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.GridImageAdapter;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.DesginInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.FullyGridLayoutManager;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.qiniu.Auth;
import com.evdelin.billionrelease.util.qiniu.MediaFile;
import com.evdelin.billionrelease.util.qiniu.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传素材信息
 */
public class UploadResActivity extends BaseActivity {
    TextView tv_content;
    EditText et_bz;
    TextView tv_num;
    VideoView videoView;

    Button btn_upload;

    LinearLayout ll_status;
    ProgressBar uploadProgressBar;
    TextView uploadSpeedTextView;
    TextView uploadFileLengthTextView;
    TextView uploadPercentageTextView;

    private static final int PICTYPE_FILE = 1;
    GridView gv;

    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Caps the selection both in the gallery picker and in the adapter's grid.
     */
    private int maxSelectNum = 9;
    /**
     * Each entry's compressPath, once non-empty, marks it as uploaded, and its num then holds the
     * resource id returned by the backend.
     */
    private List<LocalMedia> selectList;

    /**
     * Polled by the Qiniu cancellation signal on every upload; the upload continues while it is
     * false.
     */
    private boolean cancelUpload;
    /**
     * Timestamp and byte offset of the last progress sample, used by updateStatus to compute speed
     * between samples.
     */
    private long uploadLastTimePoint;
    private long uploadFileLength;//上传文件大小
    private long uploadLastOffset;

    /**
     * Values from the launching Intent, read once in initData; missing extras leave orderId at 0
     * and the strings null.
     */
    int orderId = 0;
    String porderids = "";
    String json_res = "";
    String content = "";

    /**
     * Overwritten for each file; it is the object key of the upload in progress.
     */
    String key = "";//七牛云存储ID
    int restype = 0;//类型：1图片；2视频或音频
    String uploadFilePath = "";
    /**
     * Public URL of the last successful upload.
     */
    String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadres_1);

        // initData must run first, because setView reads content and json_res.
        initData();
        setView();

        setListener();
    }

    private void initData() {
        orderId = getIntent().getIntExtra("orderId", 0);
        porderids = getIntent().getStringExtra("porderids");
        json_res = getIntent().getStringExtra("json_res");
        content = getIntent().getStringExtra("content");
    }

    private void setView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("上传素材");
        titlebar_back = findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);

        tv_content = findViewById(R.id.tv_content);
        et_bz = findViewById(R.id.et_bz);
        tv_num = findViewById(R.id.tv_num);
        videoView = findViewById(R.id.videoView);
        btn_upload = findViewById(R.id.btn_upload);


        ll_status = findViewById(R.id.ll_status);
        uploadProgressBar = (ProgressBar) findViewById(R.id.progressbar_upload);
        uploadProgressBar.setMax(100);
        uploadSpeedTextView = (TextView) findViewById(R.id.tv_upload_speed);
        uploadFileLengthTextView = (TextView) findViewById(R.id.tv_upload_file_length);
        uploadPercentageTextView = (TextView) findViewById(R.id.tv_upload_percentage);
        ll_status.setVisibility(View.INVISIBLE);

        tv_content.setText(content);

        // Each DesginInfo becomes a LocalMedia with rid as num and rurl as both path and
        // compressPath, so goToUpload treats it as uploaded and includes its rid in the final
        // bind.
        if (json_res != null && !json_res.equals("")) {
            try {
                Type rootType = new TypeToken<ArrayList<DesginInfo>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<DesginInfo> allDesginInfo = gson.fromJson(json_res, rootType);
                if (allDesginInfo != null && allDesginInfo.size() > 0) {
                    for (DesginInfo desginInfo : allDesginInfo) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setNum(desginInfo.getRid());
                        localMedia.setPath(desginInfo.getRurl());
                        localMedia.setCompressPath(desginInfo.getRurl());
                        // MIME type 1 for images, 2 for video or audio; other extensions keep
                        // LocalMedia's default.
                        if (MediaFile.isImgFileType(desginInfo.getRurl())) {
                            localMedia.setMimeType(1);
                        } else if (MediaFile.isVideoFileType(desginInfo.getRurl()) || MediaFile.isAudioFileType(desginInfo.getRurl())) {
                            localMedia.setMimeType(2);
                        }
                        getSelectList().add(localMedia);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setImageListView();
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        btn_upload.setOnClickListener(onClickListener);


        et_bz.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 200;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows characters left, e.g. 150 typed gives "还剩50个"; it goes negative past the
                // limit.
                tv_num.setText("还剩" + (charMaxNum - s.length()) + "个");
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_bz.getSelectionStart();
                editEnd = et_bz.getSelectionEnd();
                // Past the limit, one character before the caret is removed and the caret is
                // restored to its old start index; the setText call re-enters this watcher.
                if (temp.length() > charMaxNum) {
                    CustomToast.show(UploadResActivity.this, "你输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_bz.setText(s);
                    et_bz.setSelection(tempSelection);
                }
            }
        });
    }

    public void setImageListView() {
        recyclerView = findViewById(R.id.recyclerView);

        // Four-column grid; the adapter is given the same list object, so later changes to
        // selectList must be followed by setList and a refresh.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        // Tapping an item previews it by the type derived from its picture type: images in the
        // gallery preview, video and audio in external players.
        adapter.setOnItemClickListener((position, v) -> {

            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getPictureType();
                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                switch (mediaType) {
                    case PictureConfig.TYPE_IMAGE:
                        PictureSelector.create(UploadResActivity.this).themeStyle(R.style.picture_Sina_style).openExternalPreview(position, selectList);
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        PictureSelector.create(UploadResActivity.this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        PictureSelector.create(UploadResActivity.this).externalPictureAudio(media.getPath());
                        break;
                }
            }

        });

        RxPermissions rxPermissions = new RxPermissions(UploadResActivity.this);
        // Storage permission is requested each time the grid is built; if granted, the picker's
        // cache directory is cleared, otherwise a toast is shown.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(UploadResActivity.this);
                        } else {
                            Toast.makeText(UploadResActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Lazily creates the list, so callers never receive null.
     */
    public List<LocalMedia> getSelectList() {
        if (selectList == null) {
            selectList = new ArrayList<LocalMedia>();
        }
        return selectList;
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes the back button and the upload button; other views are ignored.
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_upload:
                    goToUpload();
                    break;
            }
        }
    };

    /**
     * Opens the system content picker for any MIME type under request code PICTYPE_FILE.
     */
    protected void goToChooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICTYPE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the gallery result is handled; other request codes and cancelled results change
            // nothing.
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker returns a new list object, which is why the adapter is handed it
                    // again before refreshing.
                    selectList = PictureSelector.obtainMultipleResult(data);

                    adapter.setList(getSelectList());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 对图片的点击选择监听。
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {

        @Override
        public void onAddPicClick() {
            // Opens the gallery in multiple mode with the current items preselected, without crop
            // or compression, returning through onActivityResult with CHOOSE_REQUEST.
            PictureSelector.create(UploadResActivity.this)
                    .openGallery(PictureMimeType.ofAll())
                    .theme(R.style.picture_Sina_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(false)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    /**
     * Drives the sequential upload chain; it is called from the button and again after each item
     * is registered, and starts at most one upload per call.
     */
    public void goToUpload() {
        if (getSelectList().size() == 0) {
            CustomToast.show(UploadResActivity.this, "请选择上传文件！");
            return;
        }

        boolean allUploaded = true;
        // The break ensures that only the first pending item is started; the rest wait for the
        // next call.
        for (int i = 0; i < getSelectList().size(); i++) {
            if (getSelectList().get(i).getCompressPath() == null || getSelectList().get(i).getCompressPath().equals("")) {
                allUploaded = false;
                goToUploadResourceInfo(i);
                break;
            }
        }

        // Reached only when every item has a compressPath. The nums are joined with commas, e.g.
        // ids 12, 15 and 20 give "12,15,20", and the remark text is sent with the order ids.
        if (allUploaded) {
            CustomToast.show("上传素材完成！");
            String rid = "";
            for (LocalMedia localMedia : getSelectList()) {
                if (rid.equals("")) {
                    rid += localMedia.getNum();
                } else {
                    rid += "," + localMedia.getNum();
                }
            }
            String content = et_bz.getText().toString().trim();
            new BindResSupplierOrderRequestTask().execute(rid, porderids, content);
        }
    }

    /**
     * 上传媒体资源信息
     */
    public void goToUploadResourceInfo(int pos) {
        String filePath = getSelectList().get(pos).getPath();
        if (filePath.equals("")) {
            CustomToast.show(UploadResActivity.this, "请选择上传文件！");
            return;
        }
        //生成随机数
        String id = UUID.randomUUID().toString();
        key = "";
        restype = 0;
        // The key prefix follows the file type, e.g. an image becomes "Img/billboardtempimg/" plus
        // the UUID plus the suffix from MediaFile.getSuffix.
        if (MediaFile.isImgFileType(filePath)) {
            restype = 1;
            key = "Img/billboardtempimg/" + id + MediaFile.getSuffix(filePath);
        } else if (MediaFile.isVideoFileType(filePath) || MediaFile.isAudioFileType(filePath)) {
            restype = 2;
            key = "Video/billboardtempvideo/" + id + MediaFile.getSuffix(filePath);
        }

        // Unsupported types stop here with a toast, which also ends the upload chain.
        if (restype == 0) {
            CustomToast.show(UploadResActivity.this, "请选择正确的文件上传！");
            return;
        }

        Auth auth = Auth.create("YOUR_QINIU_ACCESS_KEY", "YOUR_QINIU_SECRET_KEY");
        // The upload token is scoped to the bucket and to this exact key.
        String uptoken = auth.uploadToken("YOUR_QINIU_BUCKET", key);

        File file = new File(filePath);

        // The progress callback forwards pos and the fraction done to updateStatus; the
        // cancellation signal reads cancelUpload.
        UploadOptions opts = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        updateStatus(pos, percent);
                    }
                },
                new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelUpload;
                    }
                });
        //加在此函数前，以提高体验
        long fileLength = file.length();
        // Resets the speed baseline before the upload starts, so the first sample measures from
        // zero bytes.
        uploadFileLength = fileLength;
        uploadLastTimePoint = System.currentTimeMillis();
        uploadLastOffset = 0;
        // View changes go through AsyncRun.runInMain so they run on the UI thread.
        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                uploadPercentageTextView.setText("0 %");
                uploadSpeedTextView.setText("0 KB/s");
                uploadFileLengthTextView.setText(Tools.formatSize(fileLength));
                ll_status.setVisibility(View.VISIBLE);
            }
        });

        // put runs asynchronously; the completion handler hides the status panel whatever the
        // outcome.
        App.getUploadManager().put(filePath, key, uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                AsyncRun.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        ll_status.setVisibility(View.INVISIBLE);
                        uploadProgressBar.setProgress(0);
                    }
                });
                if (info.isOK()) {
                    // restype and key still belong to this file, since no other upload starts
                    // until registration finishes.
                    url = ApiConfig.url_res + "/" + key;
                    if (restype == 0) {
                        CustomToast.show(UploadResActivity.this, "请选择正确的文件上传！");
                        return;
                    } else if (restype == 1) {
                        // Argument order must match the params indices in doInBackground: pos,
                        // key, url, order ids, width, height, and duration for video.
                        new AddImageResRequestTask().execute(pos + "", key, url, porderids, getSelectList().get(pos).getWidth() + "", getSelectList().get(pos).getHeight() + "");
                    } else if (restype == 2) {
                        new AddVedioResRequestTask().execute(pos + "", key, url, porderids, getSelectList().get(pos).getWidth() + "", getSelectList().get(pos).getHeight() + "", getSelectList().get(pos).getDuration() + "");
                    }
                } else {
                    // On failure the item keeps an empty compressPath, so pressing upload again
                    // resumes at this same item.
                    AsyncRun.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.show(UploadResActivity.this, "上传失败！");
                        }
                    });

                    Log.e("upload", String.valueOf(response));
                }
            }
        }, opts);
    }

    /**
     * Throttles UI updates to at most one per 100 ms. Example: a 10,000,000-byte file at percent
     * 0.3 gives 3,000,000 bytes; with a last offset of 2,500,000 and 200 ms elapsed, 500,000 bytes
     * over 200 ms go to Tools.formatSpeed.
     */
    private void updateStatus(int pos, double percent) {
        long now = System.currentTimeMillis();
        long deltaT = now - uploadLastTimePoint;
        if (deltaT <= 100) {
            return;
        }

        long uploadedSize = (long) (uploadFileLength * percent);
        long deltaSize = uploadedSize - uploadLastOffset;
        final String speed = Tools.formatSpeed(deltaSize, deltaT);

        uploadLastTimePoint = now;
        uploadLastOffset = uploadedSize;

        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                // percent is a fraction from 0 to 1, scaled to the bar's max of 100.
                int progressValue = (int) (percent * 100);
                uploadProgressBar.setProgress(progressValue);
                uploadPercentageTextView.setText(progressValue + " %");
                // Shows the 1-based position of the item being uploaded with the current speed.
                uploadSpeedTextView.setText("上传第" + (pos + 1) + "个素材    " + speed);
            }
        });
    }

    /**
     * 刷新广播
     */
    public void sendBoardCast() {
        // The ordertype 4 and type extras tell receivers of BOARDCAST_REFRESH which order list to
        // reload.
        Intent intent = new Intent("BOARDCAST_REFRESH");
        intent.putExtra("type", "BOARDCAST_REFRESH_ORDER");
        intent.putExtra("ordertype", 4);
        sendBroadcast(intent);
    }

    /**
     * 请求广告资源上传信息
     */
    class AddImageResRequestTask extends AsyncTask<String, Void, BasicData<Integer>> {
        int pos = 0;
        String key = "";
        String url = "";
        String porderids = "";
        String width = "";
        String height = "";

        @Override
        protected void onPostExecute(BasicData<Integer> basicData) {
            getlDialog().dismiss();
            // A null result or a false isRt ends the chain after a toast; the item stays pending.
            if (basicData == null) {
                CustomToast.show(UploadResActivity.this, getString(R.string.hint_NoData));
                return;
            }
            CustomToast.show(UploadResActivity.this, basicData.getMsg());
            if (basicData.isRt()) {
                // Storing the returned id and the URL marks the item done, so the next goToUpload
                // moves on to the following pending item.
                getSelectList().get(pos).setNum(basicData.getData());
                getSelectList().get(pos).setCompressPath(url);

                goToUpload();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<Integer> doInBackground(String... params) {
            // pos comes back as a string and is parsed to find the list item to update.
            pos = Integer.valueOf(params[0]);
            key = params[1];
            url = params[2];
            porderids = params[3];
            width = params[4];
            height = params[5];

            // The current user's id from LocalData is sent with each request.
            return HttpDataUtils.AddImageRes(LocalData.getInstance().getUserInfo().getId() + "",
                    key, url, porderids, width, height);
        }
    }



    /**
     * 请求广告资源上传信息
     */
    class AddVedioResRequestTask extends AsyncTask<String, Void, BasicData<Integer>> {
        int pos = 0;
        String key = "";
        String url = "";
        String porderids = "";
        String width = "";
        String height = "";
        String duration = "";

        @Override
        protected void onPostExecute(BasicData<Integer> basicData) {
            getlDialog().dismiss();
            if (basicData == null) {
                CustomToast.show(UploadResActivity.this, getString(R.string.hint_NoData));
                return;
            }
            CustomToast.show(UploadResActivity.this, basicData.getMsg());
            if (basicData.isRt()) {
                getSelectList().get(pos).setNum(basicData.getData());
                getSelectList().get(pos).setCompressPath(url);

                goToUpload();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<Integer> doInBackground(String... params) {
            pos = Integer.valueOf(params[0]);
            key = params[1];
            url = params[2];
            porderids = params[3];
            width = params[4];
            height = params[5];
            duration = params[6];

            return HttpDataUtils.AddVedioRes(LocalData.getInstance().getUserInfo().getId() + "",
                    key, url, porderids, width, height, duration);
        }
    }




    /**
     * 订单/广告 绑定资源接口
     */
    class BindResSupplierOrderRequestTask extends AsyncTask<String, Void, BasicData> {
        String rid = "";
        String porderids = "";
        String content = "";

        @Override
        protected void onPostExecute(BasicData basicData) {
            getlDialog().dismiss();
            if (basicData == null) {
                CustomToast.show(UploadResActivity.this, getString(R.string.hint_NoData));
                return;
            }
            CustomToast.show(UploadResActivity.this, basicData.getMsg());
            // On success the refresh broadcast goes out, the success screen opens with orderId,
            // and this screen closes; on failure the user stays here.
            if (basicData.isRt()) {
                sendBoardCast();

                Intent intent = new Intent(UploadResActivity.this, UploadSuccessActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            // params order is rid, order ids, remark text, as passed in goToUpload.
            rid = params[0];
            porderids = params[1];
            content = params[2];

            return HttpDataUtils.BindResSupplierOrder(LocalData.getInstance().getUserInfo().getId() + "",
                    rid, porderids, content);
        }
    }


}
