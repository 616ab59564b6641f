/*
 * Shows stored-time orders in three tabs, each a StoreTimeListFragment given its own status, with
 * count badges on the second and third tabs. initView registers with EventBus, builds the
 * fragments and links them to the tab layout, then initData sets the badges from the wfh and wsh
 * intent extras. After that, an event with tag 12 refetches user-center counts and updateTabBadges
 * redraws both badges. onDestroy unregisters from EventBus.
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
import com.symerio.platform.module.mine.ui.fragment.StoreTimeListFragment;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 储时订单界面
 */
public class StoreTimeOrderActivity extends BaseActivity {
	@BindView(R.id.tab)
	SlidingTabLayout mTabLayout;
	@BindView(R.id.tv_title)
	TextView mTitle;
	@BindView(R.id.viewpager)
	NoScrollViewPager mViewPager;
	/**
	 * Titles match by index the fragments added in initFragments.
	 */
	private String[] tabTitles = {"全部","已完成","已取消"};
	private ArrayList<Fragment> fragments = new ArrayList<>();
	int waitGoodsCount = 0;
	int waitChargeCount = 0;
	@Override
	public int getLayoutRes() {
		return R.layout.activity_store_time_order;
	}

	@Override
	public void initView() {
		// Paired with EventBus.getDefault().unregister(this) in onDestroy.
		EventBus.getDefault().register(this);
		// mTitle, mTabLayout and mViewPager are bound view fields, so binding has to be complete
		// before initView runs.
		mTitle.setText("储时订单");
		initFragments();
		mTabLayout.setViewPager(mViewPager,tabTitles,this,fragments);
	}

	private void initFragments(){
		// Statuses 0, 2 and 5 go to tabs 0, 1 and 2 in the order they are added, matching
		// tabTitles.
		StoreTimeListFragment fragment0 = new StoreTimeListFragment ();
		fragment0.setStatus(0);
		fragments.add(fragment0);

		StoreTimeListFragment fragment1 = new StoreTimeListFragment();
		fragment1.setStatus(2);
		fragments.add(fragment1);

		StoreTimeListFragment fragment2 = new StoreTimeListFragment();
		fragment2.setStatus(5);
		fragments.add(fragment2);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras default to 0, which takes the hideMsg branch for that tab instead of
			// showing a badge.
			waitGoodsCount = intent.getIntExtra("wfh",0);
			waitChargeCount = intent.getIntExtra("wsh",0);
			updateTabBadges(waitGoodsCount,waitChargeCount);
		}

	}

	private void updateTabBadges(int goodsCount,int chargeCount){
		// Both badges use the same margins from DimensionHelper.
		float x  = DimensionHelper.getInstance(this).getMarginLeft();
		float y = DimensionHelper.getInstance(this).getMarginBottom();
		// Tab 1 takes goodsCount and tab 2 takes chargeCount; a nonzero count shows a colorSelect
		// badge, and zero hides it.
		if (goodsCount!=0){
			mTabLayout.showMsg(1,goodsCount);
			mTabLayout.getMsgView(1).setBackgroundColor(getResources().getColor(R.color.colorSelect));
			mTabLayout.setMsgMargin(1,x,y);
		}else {
			mTabLayout.hideMsg(1);
		}

		if (chargeCount!=0){
			mTabLayout.showMsg(2,chargeCount);
			mTabLayout.getMsgView(2).setBackgroundColor(getResources().getColor(R.color.colorSelect));
			mTabLayout.setMsgMargin(2,x,y);
		}else {
			mTabLayout.hideMsg(2);
		}
	}

	/**
	 * MAIN thread mode lets this handler update the tabs directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void resetData(EventCommonBean event){
		//刷新订单数
		if (event.tag == 12){
			// Events with any other tag are ignored.
			loadUserCounts();
		}
	}

	//订单标记
	public void loadUserCounts() {
		RetrofitClient.getInstance(this)
				.createService(OrderApi.class)
				.getUserCenter()
				.compose(RxSchedulers.<UserCenterDto>composeSchedulers())
				.subscribe(new BaseObserver<UserCenterDto>(this, false) {
					@Override
					public void onSuccess(UserCenterDto resultDto) {
						// initMark is called before the counts are read.
						resultDto.initMark();
						updateTabBadges(resultDto.waitGoodsCount ,resultDto.waitChargeCount);
					}

				});
	}


	@Override
	public void onClick(View v, int ids) {
		if (ids == R.id.back){
			finishWithAnim();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
