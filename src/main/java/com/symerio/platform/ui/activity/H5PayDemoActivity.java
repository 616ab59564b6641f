package com.symerio.platform.ui.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseActivity;

/**
 * 支付宝H5支付: the web payment page that ChoosePayModeActivity.h5Pay opens, a WebView on the
 * "url" extra. Pages the site opens stay in this WebView.
 */
public class H5PayDemoActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_h5_pay;
    }

    @Override
    public void initView() {
        webView = findView(R.id.wv_pay);
    }

    @Override
    public void initData() {
        setTitleText("支付宝H5支付");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }
}
