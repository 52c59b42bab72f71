/*
 * Shows a title bar and a WebView that loads the URL given to the two-argument constructor.
 * onCreate retains the instance and casts the host to MainActivity; onCreateView inflates the
 * layout, binds the title bar views (fields inherited from the superclass), attaches listeners,
 * then configures and loads the WebView. Links followed inside the page open in the same WebView.
 */
package com.evdelin.billionrelease.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.MainActivity;
import com.evdelin.billionrelease.R;

@SuppressLint("ValidFragment")
public class WebFragment extends BaseFragment{
	String text = "网页";
	MainActivity mMain = null;
	/**
	 * The one-argument constructor leaves this at its default.
	 */
	String url = "";
	
	private WebView webview;
	
	public WebFragment(String text){
		this.text = text;
	}

	public WebFragment(String text,String url){
		this.text = text;
		this.url = url;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment object, with its text and url, across activity recreation.
		setRetainInstance(true);
		mMain = (MainActivity)getActivity();
	}
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
        View v = inflater.inflate(R.layout.fragment_webview, null);
    	setView(v);
		setListener();
		// Must follow setView, which assigns webview.
		setWebView(url);
        return v;
    }  
    
	private void setView(View v){
		titlebar = (RelativeLayout)v.findViewById(R.id.titlebar);
		titlebar_name = (TextView)v.findViewById(R.id.titlebar_name);
		titlebar_right = (TextView)v.findViewById(R.id.titlebar_right);
		titlebar_left = (TextView)v.findViewById(R.id.titlebar_left);
		
		// Only the left title bar button is shown; the right one keeps its space but is hidden.
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(text);
		titlebar_name.setGravity(Gravity.CENTER_VERTICAL);
		
		webview = (WebView)v.findViewById(R.id.webview);
	}
	
	private void setListener() {
		titlebar_left.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
	}
	
	//点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.titlebar_left:
				break;
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	private void setWebView(String url) {
    	WebSettings settings = webview.getSettings();
    	settings.setSavePassword(false);   //设置是否保存密码
    	settings.setSaveFormData(true);		//设置保存表单数据
    	settings.setSupportZoom(true);		//支持缩放
    	// Cached copies are used whenever present, even if stale, and the network only when none
    	// exists.
    	settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);	//优先从缓存加载，没有缓存再从网络加载
    	webview.setFocusable(true);
    	webview.requestFocus();				//请求聚焦
    	webview.loadUrl(url); 	 //加载url地址
    	// The client is set after loadUrl is called; it decides how later navigations from the
    	// page are handled.
    	webview.setWebViewClient(new WebViewClient(){
		    @Override		//	覆写WebViewClient的shouldOverrideUrlLoading()方法，
		    				//让网页在自己的程序中加载，不必调用默认的浏览器
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	view.loadUrl(url);	//使用当前的webview加载新的url地址，并显示
		    	// Returning true marks the URL as handled here, so the system browser is not
		    	// opened.
		    	return true;
		    }
    	});
	}
}
