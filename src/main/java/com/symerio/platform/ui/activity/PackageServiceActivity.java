/*
 * Shows three tabs, 待预约, 已使用 and 已失效, each holding a BlankFragment in a NoScrollViewPager, with
 * the TabLayout titles taken from the pager adapter.
 */
package com.symerio.platform.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.symerio.platform.R;
import com.symerio.platform.adapter.TitleFragmentPagerAdapter;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.BlankFragment;

import java.util.ArrayList;
import java.util.List;

/*我的服务套餐体*/
public class PackageServiceActivity extends BaseActivity {
    NoScrollViewPager viewPager;
    TabLayout tabLayout;

    @Override
    public void initView() {
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        tabLayout = (TabLayout) findView(R.id.tab);
    }

    @Override
    public void initData() {
        setTitleText("服务套餐");
        // The fragment list and the title array are index-matched, so they must keep the same
        // length and order.
        List<Fragment> list = new ArrayList<>();
        list.add(new BlankFragment());
        list.add(new BlankFragment());
        list.add(new BlankFragment());
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), list, new String[]{"待预约", "已使用", "已失效"});
        viewPager.setAdapter(adapter);
        // The limit equals the page count (3), so all three fragments stay alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(list.size());

        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View v, int position) {
        switch (position){
            case R.id.back:
                finishWithAnim();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_package_service;
    }

    @Override
    public void initListener() {

    }
}
