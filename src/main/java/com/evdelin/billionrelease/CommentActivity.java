/*
 * Collects a star rating, text and up to three photos for a paid order, then posts one comment for
 * each supplier order id in porderids. Submission is a loop driven by goToSubmit: it finds the
 * first selected image whose compress path is empty, uploads that one image with the Qiniu upload
 * manager, writes the resulting remote URL into that entry's compress path and calls goToSubmit
 * again. Images therefore upload one at a time until every entry holds a URL. The URLs are then
 * joined with | and AddCommentRequestTask sends them; on success an order-refresh broadcast goes
 * out and CommentSuccessActivity opens.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.adapter.GridImageAdapter;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.FullyGridLayoutManager;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.qiniu.Auth;
import com.evdelin.billionrelease.util.qiniu.MediaFile;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.utils.AsyncRun;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 订单评价
 */
public class CommentActivity extends BaseActivity {

    ImageView iv_logo;
    TextView tv_title, tv_shopname;
    RatingBar ratingBar;
    EditText et_content;
    Button btn_submit;

    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Limit passed to both the picker and the grid adapter, and enforced again when picker results
     * come back.
     */
    private int maxSelectNum = 3;
    /**
     * Created lazily by getSelectList; once an image is uploaded, that entry's compress path holds
     * its remote URL instead of a local path.
     */
    private List<LocalMedia> selectList;

    /**
     * Read from the intent, 0 when missing; it is only forwarded to the success screen.
     */
    int orderId = 0;
    /**
     * Comma-separated supplier order ids; each one receives its own comment and the first one is
     * handed to the success screen.
     */
    String porderids = "";
    PayOrderForSupplierInfo payOrderForSupplierInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        initData();
        setView();
        setListener();
    }

    private void initData() {
        orderId = getIntent().getIntExtra("orderId", 0);
        porderids = getIntent().getStringExtra("porderids");
        try {
            // The info extra is a JSON string; a parse failure leaves the field null, and both
            // setView and goToSuccess check for null.
            payOrderForSupplierInfo = new Gson().fromJson(getIntent().getStringExtra("info"), PayOrderForSupplierInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("评价");
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);

        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        if (payOrderForSupplierInfo != null) {
            Glide.with(this).load(payOrderForSupplierInfo.getPhoto()).apply(App.options).into(iv_logo);
            tv_title.setText(payOrderForSupplierInfo.getBillboardName());
            tv_shopname.setText(payOrderForSupplierInfo.getShopName());
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // The adapter holds the same list instance until onActivityResult replaces it with a new
        // one.
        adapter.setList(getSelectList());
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        // Preview opens only when photos exist; position is the tapped cell's index in the
        // selection list.
        adapter.setOnItemClickListener((position, v) -> {
            if (getSelectList().size() > 0) {
                PictureSelector.create(CommentActivity.this).themeStyle(R.style.picture_Sina_style).openExternalPreview(position, getSelectList());
            }
        });
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        btn_submit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_submit:
                    goToSubmit();
                    break;
            }
        }
    };

    public List<LocalMedia> getSelectList() {
        if (selectList == null) {
            selectList = new ArrayList<LocalMedia>();
        }
        return selectList;
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // selectionMedia pre-selects the photos already chosen, so reopening the picker edits
            // the current set instead of adding to it.
            PictureSelector.create(CommentActivity.this)
                    .openGallery(PictureConfig.TYPE_IMAGE)
                    .theme(R.style.picture_Sina_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(false)
                    .glideOverride(160, 160)
                    .selectionMedia(selectList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // A fresh list is built and capped at maxSelectNum, e.g. five results keep only the
            // first three, and the adapter is pointed at it since the old instance is no longer
            // shared.
            selectList = new ArrayList<LocalMedia>();
            for (LocalMedia media : result) {
                if (selectList.size() < maxSelectNum) {
                    selectList.add(media);
                }
            }
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 提交评价：先逐个上传图片，全部完成后提交
     */
    public void goToSubmit() {
        // getRating returns a float and the cast truncates, so any rating below 1, such as 0.5,
        // counts as no rating.
        if ((int) ratingBar.getRating() == 0) {
            CustomToast.show(CommentActivity.this, "请选择评价星级！");
            return;
        }
        if (et_content.getText().toString().trim().equals("")) {
            CustomToast.show(CommentActivity.this, "请输入评价内容！");
            return;
        }
        if (porderids == null || porderids.equals("")) {
            CustomToast.show(CommentActivity.this, "订单数据为空！");
            return;
        }

        // At most one image is uploaded per call, after which this returns; the upload callback
        // re-enters goToSubmit, which re-runs the checks and moves to the next entry without a
        // URL. With three photos this makes four passes, the last one sending the comment.
        for (int i = 0; i < getSelectList().size(); i++) {
            String compressPath = getSelectList().get(i).getCompressPath();
            if (compressPath == null || compressPath.equals("")) {
                goToUploadImage(i);
                return;
            }
        }

        // With no photos imgs stays empty; otherwise the URLs are joined with |, e.g. a|b|c for
        // three images.
        String imgs = "";
        for (LocalMedia localMedia : getSelectList()) {
            imgs = imgs.equals("") ? localMedia.getCompressPath() : imgs + "|" + localMedia.getCompressPath();
        }
        String content = et_content.getText().toString().trim();
        // Sent as the truncated integer, e.g. a rating of 4.5 becomes 4.
        String stars = "" + (int) ratingBar.getRating();
        new AddCommentRequestTask().execute(content, stars, imgs);
    }

    /**
     * 上传评价图片到七牛
     */
    public void goToUploadImage(int pos) {
        // The local original path is uploaded, not the compress path, which only holds the remote
        // URL after a successful upload.
        String imgPath = getSelectList().get(pos).getPath();
        // A rejected file stops the whole submit, because goToSubmit returned right after starting
        // this upload.
        if (imgPath == null || !MediaFile.isImgFileType(imgPath)) {
            CustomToast.show(CommentActivity.this, "请选择正确的文件上传！");
            return;
        }
        // A random UUID plus the file's suffix gives each upload its own object key under this
        // prefix.
        String key = "Img/billboardtempimg/" + UUID.randomUUID().toString() + MediaFile.getSuffix(imgPath);
        Auth auth = Auth.create("YOUR_QINIU_ACCESS_KEY", "YOUR_QINIU_SECRET_KEY");
        // The upload token is generated on the device for this bucket and this exact key.
        String uptoken = auth.uploadToken("YOUR_QINIU_BUCKET", key);

        getlDialog().show();
        App.getUploadManager().put(imgPath, key, uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The handling is posted to the main thread because it touches the dialog, toasts
                // and the selection list.
                AsyncRun.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        getlDialog().dismiss();
                        if (info.isOK()) {
                            // Stores the public URL built from ApiConfig.url_res and the key, so
                            // the next goToSubmit pass skips this image.
                            getSelectList().get(pos).setCompressPath(ApiConfig.url_res + "/" + key);
                            goToSubmit();
                        } else {
                            // On failure the loop stops; tapping submit again retries from this
                            // same image, since its compress path is still empty.
                            CustomToast.show(CommentActivity.this, "上传失败！");
                            Log.e("upload", String.valueOf(response));
                        }
                    }
                });
            }
        }, null);
    }

    /**
     * 刷新订单列表广播
     */
    public void sendBoardCast() {
        Intent intent = new Intent(ApiConfig.BOARDCAST_REFRESH);
        intent.putExtra("type", ApiConfig.BOARDCAST_REFRESH_ORDER);
        intent.putExtra("ordertype", 8);
        sendBroadcast(intent);
    }

    protected void goToSuccess() {
        sendBoardCast();

        // Only the first supplier order id goes to the success screen, e.g. "12,15" gives "12".
        String pfsid = porderids.split(",")[0];
        Intent intent = new Intent(CommentActivity.this, CommentSuccessActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("pfsid", pfsid);
        // Falls back to 0 when the info extra was absent or could not be parsed.
        intent.putExtra("supplierid", payOrderForSupplierInfo != null ? payOrderForSupplierInfo.getSupplierId() : 0);
        startActivity(intent);
        finish();
    }

    /**
     * 添加评价，每个供应商订单一条
     */
    class AddCommentRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            // Runs on a background thread; the user id comes from the locally stored login data.
            String uid = LocalData.getInstance().getUserInfo().getId() + "";
            BasicData result = null;
            // Sends the same content, stars and image string once per id, trimmed of spaces, and
            // stops at the first null or failed reply. Earlier ids may already be commented when a
            // later one fails; for "12,15" with 15 failing, the result returned is 15's failure.
            for (String pfsid : porderids.split(",")) {
                result = HttpDataUtils.AddComment(uid, pfsid.trim(), params[0], params[1], params[2]);
                if (result == null || !result.isRt()) {
                    break;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            // Null means the request that ended the loop got no data, whether it was the only one
            // or a later one.
            if (result == null) {
                CustomToast.show(CommentActivity.this, getString(R.string.hint_GetNoData));
                return;
            }
            // The server message is shown on both success and failure.
            CustomToast.show(CommentActivity.this, result.getMsg());
            if (result.isRt()) {
                goToSuccess();
            }
        }
    }
}
