/*
 * Shows the web page from the "url" intent extra, with the "title" extra in the title bar. The
 * download button passes the same title and url to PdfViewActivity. onCreate must run initData
 * before setToolbar, because initData may replace the title and setToolbar copies it into the bar.
 * setWebView starts loading the page, and goToRefresh then reloads it.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContractDownloadActivity extends BaseActivity {


    Button btn_download;

    private WebView webView;
    String url="";
    String title="";


    private View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId=v.getId();
            switch (viewId){
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_download:
                    goToDownload();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contractdownload);
        initData();
        setToolbar();
        initView();
        setListener();
        goToRefresh();
    }

    private void initData() {
        title= getIntent().getStringExtra("title");
        url= getIntent().getStringExtra("url");
        // The url extra must be present: a missing extra leaves url null, and contains would
        // throw. A url mentioning AboutUs or ContactUs gets a fixed title from resources, whatever
        // title was passed.
        if (url.contains("AboutUs")) {
            title=getString(R.string.aboutus);
        } else if (url.contains("ContactUs")) {
            title=getString(R.string.contactus);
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


    private void initView()
    {
        btn_download=findViewById(R.id.btn_download);
        webView = findViewById(R.id.webView);
        setWebView();
    }
    private void setListener(){
        titlebar_back.setOnClickListener(onClickListener);
        btn_download.setOnClickListener(onClickListener);
    }

    private void setWebView() {
        WebSettings settings = webView.getSettings();
        // The cache mode below serves a cached copy whenever one exists, even an old one, and goes
        // to the network only otherwise. The wide viewport combined with overview mode fits the
        // page to the screen width.
        settings.setSavePassword(false);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setFocusable(true);
        webView.requestFocus();
        webView.loadUrl(url);
    }

    /**
     * Reloads the current page. onCreate calls it once, after setWebView has begun loading the
     * url.
     */
    protected void goToRefresh() {
        webView.reload();
    }

    private void goToDownload() {
        // The contract's PDF is downloaded and shown by PdfViewActivity, as from the contract list.
        Intent intent = new Intent(this, PdfViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
