/*
 * Shows the tracking page for one shipment in an embedded WebView. initView sets the view up with
 * JavaScript on, no cache, a single-column layout scaled to the screen and no scroll bars.
 * initData then reads the tracking number from the Intent extra "dvyFlowId" and loads the prefix
 * with that number appended, so it relies on initView having created webView first.
 */
package com.symerio.platform.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseActivity;

/**
 * 物流信息
 */
public class LogisticsInformationActivity extends BaseActivity{

    private TextView titleView;
    private WebView webView;
    private WebSettings settings;
    /**
     * 物流号
     */
    private String flowId;
    /**
     * 跟踪物流的URL前缀
     */
    private String trackingUrlPrefix = "https://m.kuaidi100.com/result.jsp?nu=";

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText("物流信息");
        webView = (WebView) findView(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings = webView.getSettings();
        //允许JS调用
        settings.setJavaScriptEnabled(true);
        //使用单列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true); //缩放至屏幕大小
        //不显示横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //不显示垂直滚动条
        webView.setVerticalScrollBarEnabled(false);

        // Returning true stops the WebView from loading the link itself, and nothing here opens it
        // instead, so tapping any link whose URL contains "http" (https included) leaves the page
        // unchanged; links with other schemes load in place.
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 含 http 的链接不在 WebView 中跳转
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void initData() {
        flowId = getIntent().getStringExtra("dvyFlowId");
        // A missing or empty number loads nothing and the page stays blank; a number such as 12345
        // loads the prefix followed by 12345.
        if (!TextUtils.isEmpty(flowId)) {
            webView.loadUrl(trackingUrlPrefix + flowId);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics_information;
    }


}
