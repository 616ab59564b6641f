/*
 * Shows the user's reviews on two tabs, each holding a CommentFragment configured by type (1 for
 * goods, 2 for service). Each tab carries a badge with a pending count, seeded from the intent
 * extras "sppj" and "fwpj". While the activity is registered on EventBus, each EventCommonBean
 * with tag 1 or 2 lowers the matching stored count by one and refreshes that tab's badge.
 * Registration starts in onStart and ends in onDestroy. setGoodsCount and setServiceCount set a
 * badge directly without touching the stored counts.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DimensionHelper;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.CommentFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主体：我的评价，分商品评价和服务评价两个标签页
 */
public class EvaluatedActivity extends BaseActivity {
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    /**
     * Order matters: index 0 holds the goods fragment (type 1) and index 1 the service fragment
     * (type 2), matching TAB_TITLES and the badge positions used by showMsg and hideMsg.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private static final String[] TAB_TITLES=new String[]{"商品评价","服务评价"};
    /**
     * Badge count for tab 0, seeded from "sppj" and lowered by resetData on tag 1, never below 0;
     * serviceEvaluateCount does the same for tab 1.
     */
    private int goodsEvaluateCount;
    private int serviceEvaluateCount;
    @Override
    public void initView() {
        // The fragments must be in the list before setViewPager receives it, or the pager would
        // have no pages for the two titles.
        initFragments();
        tab.setViewPager(viewpager,TAB_TITLES,this,fragments);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        if(intent!=null){
            // The badge offset is the tab width plus the left margin from DimensionHelper; the
            // bottom margin is the vertical offset. Both values are reused for each badge passed
            // to setMsgMargin.
            float cWidth=tab.getTabWidth()+ DimensionHelper.getInstance(this).getMarginLeft();
            float cHeight=DimensionHelper.getInstance(this).getMarginBottom();
            // A missing extra defaults to 0, which hides that tab's badge below.
            goodsEvaluateCount=intent.getIntExtra("sppj",0);
            serviceEvaluateCount=intent.getIntExtra("fwpj",0);
            // For example, sppj=3 shows "3" on tab 0 in the colorSelect background, while sppj=0
            // hides the badge.
            if(goodsEvaluateCount>0){
                tab.showMsg(0,goodsEvaluateCount);//其中第一个参数是第几个标签，为从0开始；第二个参数是数字
                tab.getMsgView(0).setBackgroundColor(getResources().getColor(R.color.colorSelect));//设置数字背景色
                tab.setMsgMargin(0,cWidth,cHeight);
            }else{
                tab.hideMsg(0);
            }
            if(serviceEvaluateCount>0){
                tab.showMsg(1,serviceEvaluateCount);//其中第一个参数是第几个标签，为从0开始；第二个参数是数字
                tab.getMsgView(1).setBackgroundColor(getResources().getColor(R.color.colorSelect));//设置数字背景色
                tab.setMsgMargin(1,cWidth,cHeight);
            }else{
                tab.hideMsg(1);
            }
        }
    }
    /**
     * 设置待评价的数量
     * @param num
     */
    public void setGoodsCount(int num){
        // Only the badge changes; goodsEvaluateCount keeps its value, so the next tag-1 event
        // still decrements from the stored count.
        if(num>0){
            tab.showMsg(0,num);
        }else{
            tab.hideMsg(0);
        }
    }
    /**
     * Same as setGoodsCount for tab 1, and serviceEvaluateCount is likewise left unchanged.
     */
    public void setServiceCount(int num){
        if(num>0){
            tab.showMsg(1,num);
        }else{
            tab.hideMsg(1);
        }
    }
    /**
     * 初始化添加的fragment
     */
    private void initFragments(){
        addCommentFragment(fragments,1);
        addCommentFragment(fragments,2);
    }
    /**
     * @param list
     * @param type 评论类型，1商品评价，2服务评价
     */
    private void addCommentFragment(List<Fragment> list,int type){
        // Each fragment gets its own Bundle holding the given type and a state that is always 0
        // here.
        CommentFragment goodsCommentFragment = new CommentFragment();
        Bundle goodsBundle=new Bundle();
        goodsBundle.putInt("type", type);
        goodsBundle.putInt("state",0);
        goodsCommentFragment.setArguments(goodsBundle);
        list.add(goodsCommentFragment);
    }
    @Override
    public int getLayoutRes() {
        return R.layout.activity_evaluated;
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
    public void onStart() {
        super.onStart();
        // onStart can run again after the activity is stopped and restarted without being
        // destroyed. The check avoids registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can touch the tab views. Tag 1
     * targets position 0 and tag 2 targets position 1. For example, goods=1 and tag 1 gives 0, so
     * the badge is hidden; a second tag 1 gives -1, which is clamped to 0 and hidden again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean bean){
        int position=0;
        int num=0;
        if(bean.tag==1){
            goodsEvaluateCount-=1;
            if(goodsEvaluateCount<0){
                goodsEvaluateCount=0;
            }
            num=goodsEvaluateCount;
        }else if(bean.tag==2){
            position=1;
            serviceEvaluateCount-=1;
            if(serviceEvaluateCount<0){
                serviceEvaluateCount=0;
            }
            num=serviceEvaluateCount;
        }
        // A positive count is passed to showMsg; at 0 the targeted tab's badge is hidden.
        if(num>0){
            tab.showMsg(position,num);
        }else if(bean.tag==1||bean.tag==2){
            tab.hideMsg(position);
        }
    }
}
