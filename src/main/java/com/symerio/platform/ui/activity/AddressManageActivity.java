/*
 * Hosts two address fragments, service addresses and shipping addresses, in a swipe-disabled pager
 * linked to a fixed tab bar. An intent extra "tag" equal to 1 opens the shipping-address tab
 * first; otherwise the first tab shows.
 */
package com.symerio.platform.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.symerio.platform.R;
import com.symerio.platform.adapter.TitleFragmentPagerAdapter;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.AddressFragment;
import com.symerio.platform.ui.fragment.SerAddressFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理地址页
 */
public class AddressManageActivity extends BaseActivity {
    NoScrollViewPager viewPager;
    TabLayout tabLayout;
    SerAddressFragment serFragment;
    AddressFragment addrFragment;
    /**
     * When the extra is missing it is read as -1, which keeps the default first page.
     */
    int tag;//打开方式，1直接打开收货地址

    @Override
    public void initView() {
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        tabLayout = (TabLayout) findView(R.id.tab);
    }

    @Override
    public void initListener() {

    }


    @Override
    public void initData() {
        setTitleText("地址管理");

        tag = getIntent().getIntExtra("tag", -1);

        List<Fragment> fragments = new ArrayList<>();
        serFragment = new SerAddressFragment();
        addrFragment = new AddressFragment();
        fragments.add(serFragment);
        fragments.add(addrFragment);
        // The tab titles pair with the fragments by index: service addresses first, shipping
        // addresses second.
        TitleFragmentPagerAdapter adapter =
                new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments,
                        new String[]{"服务地址", "收货地址"});
        viewPager.setAdapter(adapter);
        // The offscreen limit is set to the number of fragments, here 2, so neither page is
        // dropped while the other is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        if (tag == 1) {
            // Index 1 is the shipping-address fragment. The jump happens after the tabs are wired,
            // so the tab bar follows it.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.back:
                finishWithAnim();
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_addr_manager;
    }
}
