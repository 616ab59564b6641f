/*
 * Shows product orders in five tabs, one OrderListFragment per status, with count badges on the
 * "to ship" and "to receive" tabs. initView registers with EventBus and builds the tabs; onDestroy
 * unregisters. The first badge counts come from the launching intent's "wfh" and "wsh" extras.
 * When an EventCommonBean with tag 12 arrives, refreshOrderCounts fetches the user-center counts
 * and redraws both badges.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.utils.DimensionHelper;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.entity.UserCenterDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.OrderListFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品订单
 */
public class OrderActivity extends BaseActivity {
    @BindView(R.id.tab)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.viewpager)
    NoScrollViewPager mViewPager;
    /**
     * Tab index i shows fragment i, whose statuses are -1, 2, 3, 4 and 5; index 1 (status 2) and
     * index 2 (status 3) carry the badges.
     */
    private String[] tabTitles = {"全部", "待发货", "待收货", "已完成", "已取消"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    //待发货数量
    int waitDeliverCount = 0;
    //待收货数量
    int waitReceiveCount = 0;

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so resetData only receives events while
        // the activity exists.
        EventBus.getDefault().register(this);
        // Uses the bound fields, so the view binding must be done before initView runs.
        mTitle.setText("商品订单");
        initFragments();
        mTabLayout.setViewPager(mViewPager, tabTitles, this, fragments);
    }

    private void initFragments() {
        //创建所有订单
        OrderListFragment orderFragment = new OrderListFragment();
        orderFragment.setStatus(-1);
        fragments.add(orderFragment);
        //创建待发货
        OrderListFragment waitPayFragment = new OrderListFragment();
        waitPayFragment.setStatus(2);
        fragments.add(waitPayFragment);
        //创建待收货
        OrderListFragment waitCompleteFragment = new OrderListFragment();
        waitCompleteFragment.setStatus(3);
        fragments.add(waitCompleteFragment);
        //创建已完成
        OrderListFragment doingFragment = new OrderListFragment();
        doingFragment.setStatus(4);
        fragments.add(doingFragment);
        //创建已取消
        OrderListFragment cancelFragment = new OrderListFragment();
        cancelFragment.setStatus(5);
        fragments.add(cancelFragment);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which hides that badge.
            waitDeliverCount = intent.getIntExtra("wfh", 0);
            waitReceiveCount = intent.getIntExtra("wsh", 0);
            updateTabBadges(waitDeliverCount, waitReceiveCount);
        }
    }

    /**
     * Any non-zero count, negative included, shows a badge in colorSelect with the shared margins;
     * zero hides it. count1 drives tab 1 and count2 drives tab 2.
     */
    private void updateTabBadges(int count1, int count2) {
        float marginLeft = DimensionHelper.getInstance(this).getMarginLeft();
        float marginBottom = DimensionHelper.getInstance(this).getMarginBottom();
        if (count1 != 0) {
            mTabLayout.showMsg(1, count1);
            mTabLayout.getMsgView(1).setBackgroundColor(getResources().getColor(R.color.colorSelect));
            mTabLayout.setMsgMargin(1, marginLeft, marginBottom);
        } else {
            mTabLayout.hideMsg(1);
        }
        if (count2 != 0) {
            mTabLayout.showMsg(2, count2);
            mTabLayout.getMsgView(2).setBackgroundColor(getResources().getColor(R.color.colorSelect));
            mTabLayout.setMsgMargin(2, marginLeft, marginBottom);
        } else {
            mTabLayout.hideMsg(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean bean) {
        // Only tag 12 triggers a reload; other tags are ignored.
        if (bean.tag == 12) {
            refreshOrderCounts();
        }
    }

    public void refreshOrderCounts() {
        RetrofitClient.getInstance(this).createService(OrderApi.class).getUserCenter()
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<UserCenterDto>(this, false) {
                    @Override
                    public void onSuccess(UserCenterDto userCenterDto) {
                        // initMark is called before the counts are read; waitGoodsCount then goes
                        // to tab 1 and waitChargeCount to tab 2.
                        userCenterDto.initMark();
                        updateTabBadges(userCenterDto.waitGoodsCount, userCenterDto.waitChargeCount);
                    }
                });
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_title_tab;
    }
}
