/*
 * Shows service orders in five tabs and keeps count badges on tabs 1 and 2. The initial counts
 * come from the intent extras "wwc" and "wyy". After that, an EventBus event with tag 12 triggers
 * a user-center request whose counts redraw the badges. The activity registers with EventBus in
 * initViews and unregisters in onDestroy. The @BindView fields are the ones
 * ServicesActivity_ViewBinding fills.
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
import com.symerio.platform.module.mine.ui.ReservationFragment;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.SerListFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServicesActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    NoScrollViewPager mViewPager;

    /**
     * Titles are paired with fragments by index, so the order here must match addTabFragments.
     */
    private String[] tabTitles = {"全部", "已支付", "待预约", "已完成", "已取消"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    int appointmentCount = 0;
    int unfinishedCount = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_title_tab;
    }

    @Override
    public void initViews() {
        // Registers before any event can arrive; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        tvTitle.setText("服务订单");

        // The fragments must be added before setViewPager, which receives the list as it stands at
        // that moment.
        addTabFragments();
        mTabLayout.setViewPager(mViewPager, tabTitles, this, fragments);
    }

    /**
     * Four tabs are SerListFragment instances with statuses -1, 2, 4 and 5. The third tab, at
     * index 2, is a ReservationFragment and takes no status.
     */
    private void addTabFragments() {
        //全部
        SerListFragment frag = new SerListFragment();
        frag.setStatus(-1);
        fragments.add(frag);
        //已支付
        SerListFragment fragWait = new SerListFragment();
        fragWait.setStatus(2);
        fragments.add(fragWait);
        //待预约
        ReservationFragment reservationFragment=new ReservationFragment();
        fragments.add(reservationFragment);
        //已完成
        SerListFragment fragDone = new SerListFragment();
        fragDone.setStatus(4);
        fragments.add(fragDone);
        //已取消
        SerListFragment fragCancel = new SerListFragment();
        fragCancel.setStatus(5);
        fragments.add(fragCancel);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            appointmentCount = intent.getIntExtra("wyy", 0);
            unfinishedCount = intent.getIntExtra("wwc", 0);
            // Badges are drawn only when an intent is present; missing extras default to 0, which
            // hides the badge.
            updateTabBadges(appointmentCount, unfinishedCount);
        }
    }

    /**
     * Tab 1 shows the unfinished count and tab 2 the appointment count. A non-zero count shows the
     * number on a colorSelect background, offset by DimensionHelper's left and bottom margins,
     * while zero hides the badge. Nothing is drawn when the tab layout is null.
     */
    private void updateTabBadges(final int appointmentNum, final int unfinishedNum) {
        float offset = DimensionHelper.getInstance(this).getMarginLeft();
        float btmOffset = DimensionHelper.getInstance(this).getMarginBottom();

        if (unfinishedNum != 0) {
            if (mTabLayout != null) {
                mTabLayout.showMsg(1, unfinishedNum);
                mTabLayout.getMsgView(1).setBackgroundColor(getResources().getColor(R.color.colorSelect));
                mTabLayout.setMsgMargin(1, offset, btmOffset);
            }
        } else {
            if (mTabLayout != null) {
                mTabLayout.hideMsg(1);
            }
        }

        if (appointmentNum != 0) {
            if (mTabLayout != null) {
                mTabLayout.showMsg(2, appointmentNum);
                mTabLayout.getMsgView(2).setBackgroundColor(getResources().getColor(R.color.colorSelect));
                mTabLayout.setMsgMargin(2, offset, btmOffset);
            }
        } else {
            if (mTabLayout != null) {
                mTabLayout.hideMsg(2);
            }
        }
    }

    @Override
    public void onClick(View v, int resid) {
        if (resid == R.id.back) {
            finishWithAnim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean bean) {
        // Only tag 12 reloads the counts; events with other tags are ignored.
        if (bean.tag == 12) {
            loadUserCenter();
        }
    }

    public void loadUserCenter() {
        RetrofitClient.getInstance(this)
                .createService(OrderApi.class)
                .getUserCenter()
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<UserCenterDto>(this, false) {
                    @Override
                    public void onSuccess(UserCenterDto model) {
                        // initMark is called before the two counts are read and passed to
                        // updateTabBadges.
                        model.initMark();
                        updateTabBadges(model.waiterAppoinmentCount, model.waitFulfillCount);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
