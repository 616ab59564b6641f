/*
 * Shows three message tabs in a pager, joined to a sliding tab layout. initData builds one
 * fragment per tab and passes the fragments, the tab titles and this activity to setViewPager,
 * which pairs each title with a fragment by index.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.EasuiMessageFragment;
import com.symerio.platform.ui.fragment.InboxFragment;
import com.symerio.platform.ui.fragment.SystemMessageFragment;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity {

    NoScrollViewPager viewPager;

    SlidingTabLayout tabLayout;

    /**
     * Titles pair by index with the fragments added in initData, so both orders must match.
     */
    private static final String[] tabTitles = new String[]{"收件箱", "系统消息","客服消息"};

    /**
     * References to each tab's fragment are kept in fields after they are created in initData.
     */
    InboxFragment inboxFragment;
    SystemMessageFragment systemMessageFragment;

    EasuiMessageFragment easuiMessageFragment;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_title_tab;
    }

    @Override
    public void initView() {
        viewPager = findView(R.id.viewpager);
        tabLayout = findView(R.id.tab);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        setTitleText("我的消息");
        // New fragments are created on every initData call and handed to the tab layout along
        // with this activity.
        ArrayList<Fragment> list = new ArrayList<>();
        inboxFragment = new InboxFragment();
        systemMessageFragment = new SystemMessageFragment();
        easuiMessageFragment = new EasuiMessageFragment();

        list.add(inboxFragment);
        list.add(systemMessageFragment);
        list.add(easuiMessageFragment);
        // The title array and the fragment list both have three entries, so each tab gets exactly
        // one fragment.
        tabLayout.setViewPager(viewPager, tabTitles, this, list);
    }

    @Override
    public void onClick(View view, int id) {
        // Only the back id is handled here; it closes the screen through the base class's animated
        // finish.
        switch (id){
            case R.id.back:
                finishWithAnim();
                break;
        }
    }
}
