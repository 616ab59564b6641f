/*
 * Opens a web page in a WebView with JavaScript, DOM storage and pinch zoom enabled. With the
 * "tag" extra set to 1 the "url" extra is loaded as given. Any other value treats it as a path
 * appended to ApiConfig.WEB_BASE_URL, with the current user id as a query parameter. The title
 * comes from the "title" extra, the back button finishes the activity, and onDestroy detaches and
 * destroys the WebView.
 */
package com.symerio.platform.ui.activity;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.symerio.platform.R;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.ui.base.BaseActivity;

/**
 * 功能：web页加载－－用于加载页面数据(用webView加载)
 */
public class WebViewWithUrlActivity extends BaseActivity {


    private ImageButton backButton;
    private TextView titleView;

    private WebSettings webSettings;

    /**
     * 加载该页面的模式，1：直接加载传入的url
     */
    private int loadMode;

    private String url = "";
    private String title = "";

    private WebView webView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放web下载的资源
        if (webView != null) {
            // Detaches from the container before destroy and nulls the field so repeated calls
            // skip the block.
            RelativeLayout mWebViewContainer = (RelativeLayout) findViewById(R.id.rl_background);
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
        titleView = (TextView) this.findView(R.id.tv_title);
        backButton = (ImageButton) this.findView(R.id.btn_back);
        // 初始化webView
        webView = (WebView) findView(R.id.wv_detail);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 初始化webView
        webSettings = webView.getSettings();
        //设置支持js
        webSettings.setJavaScriptEnabled(true);
        // Lets scripts open new windows without a user tap.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // DOM storage and the database API are off by default in a WebView; these make them
        // available to the page.
        webSettings.setDomStorageEnabled(true);//开启DOMstorage功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);//设置是否支持缩放
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        webSettings.setBuiltInZoomControls(true);//启用内置缩放装置
        webSettings.setDisplayZoomControls(false);//隐藏原生缩放控件
        //滚动条隐藏
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // A missing extra gives 0, so the base-URL form is used unless tag is exactly 1.
        loadMode = getIntent().getIntExtra("tag", 0);
        // 加载页面详情url
        url = getIntent().getStringExtra("url");
        if (loadMode != 1) {
            // For example, a url extra of "track" becomes WEB_BASE_URL + "track?userId=" + the
            // user id.
            url = ApiConfig.WEB_BASE_URL + url + "?userId=" + ValidateUtils.getUserId();
        }
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        Logger.d("地图轨迹地址：" + url);
        // Both overloads return false, so the WebView handles every navigation itself; the
        // WebResourceRequest overload is the one called on newer API levels.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.btn_back:
                finishWithAnim();
                break;
        }
    }


}
