/*
 * A WebView that passes each scroll change, after the base class handles it, to one
 * ScrollInterface set through setOnCustomScroolChangeListener.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FoundWebView extends WebView{

    public FoundWebView(Context context) {
        super(context);
    }

    public FoundWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener must be set before the page can first scroll, because it is called on every
        // change with no null check.
        web.onSChanged(l, t, oldl, oldt);
    };
    ScrollInterface web;

    public void setOnCustomScroolChangeListener(ScrollInterface t){
        this.web= t;
    }

    public interface ScrollInterface{
        public void onSChanged(int l, int t, int oldl, int oldt);
    }
}
