/*
 * A layout that pairs a FoundWebView with an error text view. When a load fails, the error view
 * shows and the web view hides. When a page starts loading, the web view comes back. Tapping the
 * error view reloads the last URL passed to loadUrl(). Links open inside the same web view, and a
 * scroll listener updates the static atBottom flag, which all instances share.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.FoundWebView;

public class WebViewByOnError extends RelativeLayout {


    FoundWebView webView;
    TextView errorView;

    private Context context;
    private View rootView;
    /**
     * This is only set by loadUrl(). Links followed inside the page do not change it, so a retry
     * reloads the last URL passed in; while it is still empty, tapping the error view does
     * nothing.
     */
    private String url = "";

    public WebViewByOnError(Context context) {
        super(context);
        init(context);
    }

    public WebViewByOnError(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewByOnError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        rootView = inflate(context, R.layout.layout_webview_by_onerror, this);


        errorView = (TextView) rootView.findViewById(R.id.tv_error);
        // The listener is set before webView is assigned, but it reads webView only on a click,
        // which happens after init() finishes.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    errorView.setVisibility(View.GONE);
                    webView.loadUrl(url);
                }
            }
        });
        webView = (FoundWebView) rootView.findViewById(R.id.web_view);
        setupWebView();
    }

    /**
     * This can be called again; it reapplies the settings and replaces the client and scroll
     * listener.
     */
    public void setupWebView() {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true); //支持JS
            webSettings.setAllowFileAccess(true);//设置可以访问文件
            webSettings
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);//将图片调整到适合wenView的大小
            webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件。
            webSettings.setSupportZoom(false);//设置可以支持缩放


            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String
                        url) {
                    //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                    view.loadUrl(url);
                    // Returning true after loadUrl keeps navigation in this view instead of
                    // handing the URL to another app.
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest
                        request) {
                    // Below SDK 21, this overload loads nothing but still returns true, which
                    // blocks the navigation.
                    if (Build.VERSION.SDK_INT >= 21) {
                        view.loadUrl(request.getUrl().toString());
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A load error swaps in the error view; it stays until a new page starts or
                    // the user taps it.
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Every page start, including a retry, hides the error view again.
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // 网页滚动监听事件
            webView.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
                @Override
                public void onSChanged(int l, int t, int oldl, int oldt) {
                    // 网页高度与缩放率，结果未参与判断
                    webView.getContentHeight();
                    webView.getScale();
                    // 可视高度加上滚动距离与可视高度相等时为 true
                    if ((float) (webView.getHeight() + webView.getScrollY()) == webView.getHeight()) {
                        atBottom = true;
                    } else {
                        atBottom = false;
                    }
                }
            });

        }
    }

    /**
     * It is static, so all instances write one shared value, and the last scroll event wins.
     */
    public static boolean atBottom = true;

    /**
     * 设置要加载的Url
     *
     * @param url 要加载的Url
     */
    public void loadUrl(String url) {
        // If webView is null, the URL is neither loaded nor stored.
        if (webView != null) {
            this.url = url;
            webView.loadUrl(url);
        }
    }

}
