/*
 * Shows two web-backed pages for one product: a description and a parameter list. initData builds
 * two GoodsDetailsDescribeFragment instances, each given a URL built from ApiConfig.baseUrl and
 * the product id, and serves them through MyFragmentAdapter. Tab clicks move the pager, and page
 * changes recolour the tabs. When the host has no product, no pager content is set.
 */
package com.symerio.platform.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.adapter.MyFragmentAdapter;
import com.symerio.platform.entity.ProductDetailDto;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseFragment;

public class ProdWebViewFragment extends BaseFragment {

    private ViewPager viewPager;
    private MyFragmentAdapter pagerAdapter;
    private GoodsDetailsDescribeFragment fragmentDetail;
    private GoodsDetailsDescribeFragment fragmentComment;
    private TextView tvProdTab;
    private TextView tvParamTab;
    private ProductDetailDto productDetail;

    @Override
    public void initView() {

        viewPager = (ViewPager) findView(R.id.vp);
        tvProdTab = (TextView) findView(R.id.tv_sp);
        tvParamTab = (TextView) findView(R.id.tv_cs);

    }

    @Override
    public void initListener() {
        tvProdTab.setOnClickListener(this);
        tvParamTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view, int resId) {
        // tv_sp opens page 0 (description) and tv_cs opens page 1 (parameters).
        switch (resId) {
            case R.id.tv_sp:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_cs:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        productDetail = ((ProductActivity) getActivity()).getProduct();

        if (productDetail == null) {
            return;
        }

        // Removes ".0" from the id, so "35.0" gives baseUrl + "productContent/35".
        String id = productDetail.getProdId().replace(".0", "");
        String webViewUrl = ApiConfig.baseUrl + "productContent/" + id;
        String paramsUrl = ApiConfig.baseUrl + "getProdParams/" + id;

        fragmentDetail = new GoodsDetailsDescribeFragment();
        fragmentDetail.setArguments(buildArgs(webViewUrl));

        fragmentComment = new GoodsDetailsDescribeFragment();
        fragmentComment.setArguments(buildArgs(paramsUrl));

        // Uses the child fragment manager so the two pages are owned by this fragment.
        pagerAdapter = new MyFragmentAdapter(getChildFragmentManager());
        pagerAdapter.setOnPagerListener(new MyFragmentAdapter.PagerProvider() {

            @Override
            public Fragment getItem(int position) {

                // Position 0 is the description and every other position is the parameters page;
                // the count is fixed at 2.
                if (position == 0) {
                    return fragmentDetail;
                } else {
                    return fragmentComment;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        // Looked up again in case initView has not assigned it yet.
        if (viewPager == null) {
            viewPager = (ViewPager) findView(R.id.vp);
        }
        viewPager.setAdapter(pagerAdapter);

        // Recolours the tabs on both swipes and tab clicks, since both change the selected page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                updateTabColor(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The colours are set directly because selecting the page that is already current does not
        // fire onPageSelected.
        viewPager.setCurrentItem(0);
        updateTabColor(0);
    }

    /**
     * The selected page's tab is red and the other tab is black.
     */
    private void updateTabColor(int arg0) {
        if (arg0 == 0) {
            tvProdTab.setTextColor(getActivity().getResources().getColor(R.color.red));
            tvParamTab.setTextColor(getActivity().getResources().getColor(R.color.black));
        } else {
            tvProdTab.setTextColor(getActivity().getResources().getColor(R.color.black));
            tvParamTab.setTextColor(getActivity().getResources().getColor(R.color.red));
        }
    }

    /**
     * The URL is stored under the key "prodId".
     */
    public Bundle buildArgs(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("prodId", url);
        return bundle;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_webview;
    }
}
