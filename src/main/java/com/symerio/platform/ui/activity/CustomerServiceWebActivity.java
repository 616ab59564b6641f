/*
 * Shows a customer-service web page whose address comes from the launching intent's "url" extra,
 * in a WebView with JavaScript, DOM storage and zoom turned on. A file-chooser chrome client
 * drives the progress bar and serves file picks from the page; their results come back through
 * onActivityResult. Links clicked in the page are not loaded in place; UrlRouteClient maps them to
 * native screens by keyword. The WebView is detached and destroyed when the activity ends.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;
import com.example.filechooser.setloadimg.ImageResultHelper;
import com.example.filechooser.setloadimg.OpenFileWebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseActivity;

public class CustomerServiceWebActivity extends BaseActivity {
    private OpenFileWebChromeClient chromeClient;
    private ProgressBar progressBar;
    private WebView webView;
    private WebSettings settings;
    private String url = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_customer_service;
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findView(R.id.progressBar);
        webView = (WebView) findView(R.id.wv_detail);
    }

    @Override
    public void initData() {
        // The second argument is a file provider authority built from the package name; the
        // listener shows the bar while progress is below 100 and hides it at 100.
        chromeClient = new OpenFileWebChromeClient(this, getPackageName() + ".fileprovider", new OpenFileWebChromeClient.ProgressListener() {
            @Override
            public void onProgress(WebView webView, int i) {
                progressBar.setProgress(i);
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebChromeClient(chromeClient);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js开启新页面
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);//允许H5使用DOM storage api
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);//是否显示默认缩放控制条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        url = getIntent().getStringExtra("url");
        Logger.d("客服地址：" + url);
        webView.setWebViewClient(new UrlRouteClient());
        webView.loadUrl(url);
    }

    /**
     * Turns page links into native screens instead of loading them.
     */
    public class UrlRouteClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Splits on slashes so the last segments carry ids; the keyword checks run in order,
            // so a URL containing both "views" and "order" opens the product screen. For example
            // ".../order/A123/1" gives orderNum "A123" and type "1", which opens
            // SerOrderDetailActivity.
            String[] strings = url.split("[/]");
            int length = strings.length;
            Intent intent = new Intent();
            if (url.contains("views")) {//产品详情
                String productId = strings[length - 1];
                intent.setClass(CustomerServiceWebActivity.this, ProductActivity.class);
                intent.putExtra("id", productId);
                startActivityWithLogin(intent, true);
            } else if (url.contains("callback")) {
                //关闭当前页面
                finish();
                //店铺首页
            } else if (url.contains("store")) {
                String shopId = strings[length - 1];
                intent.setClass(CustomerServiceWebActivity.this, ShopIndexActivity.class);
                // Strips ".0" from the shop id, so "8.0" becomes "8".
                intent.putExtra("shopId", (shopId + "").replace(".0", ""));
                startActivityWithLogin(intent, true);
                //订单详情
            } else if (url.contains("order")) {
                String orderNum = strings[length - 2];
                String type = strings[length - 1];
                // Type "0" opens OrderDetailsActivity, "1" or "2" opens SerOrderDetailActivity,
                // and any other type opens nothing.
                if (type.equals("0")) {
                    intent.setClass(CustomerServiceWebActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    startActivityWithLogin(intent, true);
                } else if (type.equals("1") || type.equals("2")) {
                    intent.setClass(CustomerServiceWebActivity.this, SerOrderDetailActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    startActivityWithLogin(intent, true);
                }
            }
            // Always returns true, so the WebView never follows a link itself, even one matching
            // no keyword.
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results on to the file-chooser helper so a pending file pick in the page receives
        // its answer.
        ImageResultHelper.Companion.handleActivityResult(this, chromeClient, requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is removed from its parent layout before destroy, and the field is nulled so
        // this block runs once.
        if (webView != null) {
            LinearLayout background = (LinearLayout) findViewById(R.id.ll_background);
            background.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
