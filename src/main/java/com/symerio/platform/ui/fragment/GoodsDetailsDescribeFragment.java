package com.symerio.platform.ui.fragment;

import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseFragment;
import com.symerio.platform.widgets.WebViewByOnError;

/**
 * One page of ProdWebViewFragment: shows the server page whose full URL arrives in the argument
 * "prodId" (the product content page or the parameter page).
 */
public class GoodsDetailsDescribeFragment extends BaseFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_goods_details_describe;
    }

    @Override
    public void initData() {
        WebViewByOnError webView = findView(R.id.wview);
        webView.loadUrl(getArguments().getString("prodId"));
    }
}
