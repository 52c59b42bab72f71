/*
 * Downloads the PDF named by the "url" intent extra and shows it in a PDFView, under a title bar
 * whose back button closes the screen. onCreate runs its steps in a fixed order: initData reads
 * the extras, setToolbar shows the title, initView takes the file name from the url, setListener
 * wires the back button, and getLoadData starts the download. When the download completes, the url
 * and file name go to pdfView.fileFromLocalStorage, with this activity passed as its page, load
 * and draw listener. All three of those listener callbacks are empty.
 */
package com.evdelin.billionrelease;

import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.util.InstallUtils;
import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

/*
 * ClassName    PdfViewActivity.java
 * Description  pdf_view
 */
public class PdfViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener,
        OnDrawListener {

    private PDFView pdfView;
    /**
     * Read from the intent in initData; initView and getLoadData both depend on it.
     */
    String url = "";
    String title = "";
    /**
     * Last path segment of url, passed to both the downloader and the PDF view.
     */
    String fileName = "";
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        // initData must run first, because setToolbar needs title and initView needs url.
        initData();
        setToolbar();
        initView();
        setListener();
        getLoadData();
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // When the url contains one of these markers, a string resource replaces the "title"
        // extra.
        if(url.contains("AboutUs")){
            title = getString(R.string.aboutus);
        }else if(url.contains("ContactUs")){
            title = getString(R.string.contactus);
        }
    }

    private void setToolbar() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);

        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);

        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(title);
    }

    private void initView() {
        pdfView = (PDFView) this.findViewById(R.id.pdfView);
        // The file name is the text after the last slash, so "docs/guide/a.pdf" gives "a.pdf"; a
        // url with no slash gives lastIndexOf -1, so the whole url is kept.
        fileName = url.substring(url.lastIndexOf("/") + 1);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
    }

    /**
     * 获取PDF数据并展示
     */
    public void getLoadData() {
        // The callback is the only link between the download and the display; only onComplete
        // touches the view.
        InstallUtils installUtils = new InstallUtils(this, url, fileName, new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                Log.i("pdf", "InstallUtils---onStart");
            }

            @Override
            public void onComplete(String path) {
                Log.i("pdf", "InstallUtils---onComplete:" + path);
                Log.i("pdf", "InstallUtils----下载成功");
                // Runs only after a completed download, so the PDF view is never loaded before the
                // file exists.
                pdfView.fileFromLocalStorage(PdfViewActivity.this, PdfViewActivity.this, PdfViewActivity.this, url, fileName);
            }

            @Override
            public void onLoading(long total, long current) {
                Log.i("pdf", "InstallUtils----onLoading:-----total:" + total + ",current:" + current);
            }

            @Override
            public void onFail(Exception e) {
                // A failure is only logged, so no PDF is loaded and the user sees no message.
                Log.i("pdf", "InstallUtils---onFail:" + e.getMessage());
            }
        });

        installUtils.downloadPdf();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {//pdf文件加载完毕时回调

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
