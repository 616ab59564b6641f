/*
 * Shows either a remote page or an HTML string in a WebView, chosen by the "title" extra. With
 * "欢迎页" the "url" extra is loaded as an address and links stay inside the view; any other title
 * treats the same extra as HTML markup. onDestroy detaches and destroys the WebView.
 */
package com.symerio.platform.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseActivity;

/**
 * 功能：web页加载－－用于加载页面数据(用webView加载)
 */
public class WebViewLoadHtmlActivity extends BaseActivity {


	private String url = "";
	private String title = "";

	private WebView webView;

	@Override
	public void onDestroy() {
		// The WebView is removed from its container before destroy, and the field is nulled so a
		// second call skips this block.
		super.onDestroy();
		// 释放web下载的资源
		if (webView != null) {
			RelativeLayout mWebViewContainer = (RelativeLayout)findViewById(R.id.rl_background);
			mWebViewContainer.removeView(webView);
			webView.destroy();
			webView = null;
		}
	}
	@Override
	public int getLayoutRes() {
		return R.layout.activity_webview;
	}

	@Override
	public void initView() {
		// 初始化webView
		webView = (WebView) findView(R.id.wv_detail);
		WebSettings webSettings = webView.getSettings();
		// 自动适应屏幕大小
		webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// 加载页面详情url
		url = getIntent().getStringExtra("url");
		Logger.d("web页面地址：" + url);
		title = getIntent().getStringExtra("title");
		setTitleText(title);
		// Any title other than this exact string takes the HTML branch, even if the extra holds an
		// address.
		if (title.equals("欢迎页")){
			webView.loadUrl(url);
			// Returning true after loadUrl makes followed links open in this WebView instead of
			// another app.
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}else{
			// 非欢迎页时url传入的是html内容
			String data = url;
			// With a null base URL the page's base is about:blank, so relative links in the HTML
			// do not point at any site.
			webView.loadDataWithBaseURL(null, data,"text/html", "utf-8",null);
		}
	}

	@Override
	public void onClick(View v,int id) {
		// btn_back closes the screen with the base class's exit animation.
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		}
	}
}
