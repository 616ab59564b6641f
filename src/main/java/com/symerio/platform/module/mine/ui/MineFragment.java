/*
 * Drives the personal-center screen. It fetches the user center data, binds the name, phone,
 * portrait and badge counts, and opens a target screen for each tapped entry. loadData and
 * onVisible both trigger the fetch, and the result is fingerprinted by an MD5 of its JSON so the
 * views are rebound only when the data changes. EventBus events, received from onStart until
 * onDestroy, either reset the header (tag 4) or replace the portrait (type 17). The last bound
 * UserCenterDto is kept so that taps on order entries can pass its derived counts to the next
 * screen.
 */
package com.symerio.platform.module.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.common.easuiUtils.UserInfoCache;
import com.symerio.platform.common.utils.CircleImageView;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.model.MineItem;
import com.symerio.platform.module.mine.entity.UserCenterDto;
import com.symerio.platform.module.mine.ui.activity.AccountManageActivity;
import com.symerio.platform.module.mine.ui.activity.AdviseListActivity;
import com.symerio.platform.module.mine.ui.activity.AfterServiceActivity;
import com.symerio.platform.module.mine.ui.activity.AppiontmentActivity;
import com.symerio.platform.module.mine.ui.activity.ArticleShareActivity;
import com.symerio.platform.module.mine.ui.activity.CollectionActivity;
import com.symerio.platform.module.mine.ui.activity.CouponsActivity;
import com.symerio.platform.module.mine.ui.activity.CouponsCenterActivity;
import com.symerio.platform.module.mine.ui.activity.EvaluatedActivity;
import com.symerio.platform.module.mine.ui.activity.FamilyActivity;
import com.symerio.platform.module.mine.ui.activity.FeedbackActivity;
import com.symerio.platform.module.mine.ui.activity.FootPrintsActivity;
import com.symerio.platform.module.mine.ui.activity.HelpActivity;
import com.symerio.platform.module.mine.ui.activity.IntegralActivity;
import com.symerio.platform.module.mine.ui.activity.InvoiceSelectActivity;
import com.symerio.platform.module.mine.ui.activity.MessageActivity;
import com.symerio.platform.module.mine.ui.activity.MyCommentActivity;
import com.symerio.platform.module.mine.ui.activity.NoticeListActivity;
import com.symerio.platform.module.mine.ui.activity.OrderActivity;
import com.symerio.platform.module.mine.ui.activity.OrderListActivity;
import com.symerio.platform.module.mine.ui.activity.RedpacketActivity;
import com.symerio.platform.module.mine.ui.activity.ServicesActivity;
import com.symerio.platform.module.mine.ui.activity.SpendListActivity;
import com.symerio.platform.module.mine.ui.activity.StoreTimeCenterActivity;
import com.symerio.platform.module.mine.ui.activity.StoreTimeOrderActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;
import com.symerio.platform.widgets.BlockView;
import com.symerio.platform.widgets.MenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseLazyFragment {

    /**
     * These views are injected by ButterKnife from the layout returned by getLayoutId.
     */
    @BindView(R.id.iv_user_photo)
    CircleImageView ivUserPhoto;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.meun_message)
    MenuView meunMessage;
    @BindView(R.id.meun_collect)
    MenuView meunCollect;
    @BindView(R.id.meun_foot)
    MenuView meunFoot;

    @BindView(R.id.tv_mobile_phone)
    TextView tvMobilePhone;
    @BindView(R.id.order_unpaid)
    BlockView upPay;
    @BindView(R.id.evaluation)
    BlockView evaluation;
    @BindView(R.id.order_shop)
    BlockView orderShop;
    @BindView(R.id.order_service)
    BlockView orderService;
    @BindView(R.id.my_reservation)
    BlockView myReservation;


    /**
     * Digest of the last bound data's JSON, compared in loadUserCenter to skip rebinding unchanged
     * data; resetData clears it so that it no longer matches the last digest.
     */
    private String dataMd5 = "";


    @Override
    public void loadData() {
        // Both the first load and each return to visibility fetch again; unchanged results are
        // filtered out in the callback.
        loadUserCenter();
    }

    @Override
    public void onVisible() {
        loadUserCenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second register call when onStart runs again, since EventBus throws
        // for a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onStop means events still arrive while the fragment is
        // stopped, until it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean eventBus) {
        // Tag 4 restores the placeholder name, phone and default portrait, and clears dataMd5 so
        // the next fetch binds again even if the data is identical.
        if (eventBus.tag == 4) {
            tvUserName.setText("昵称");
            tvMobilePhone.setText("手机号");
            dataMd5 = "";
            ImageLoader2.getInstance().loadResource(getActivity(), R.drawable.head_portrait_account, ivUserPhoto);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDate(MineItem item) {
        // For type 17 the item's name field carries the portrait URL.
        if(item.type == 17){
            ImageLoader2.getInstance().loadUrl(getActivity(), item.name, ivUserPhoto);
        }
    }

    public void loadUserCenter() {
        RetrofitClient.getInstance(getActivity()).createService(OrderApi.class)
                .getUserCenter()
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<UserCenterDto>(getContext(), false) {
                    @Override
                    public void onSuccess(UserCenterDto userCenterDto) {
                        // The digest covers the whole serialized object, so any changed field,
                        // including a single badge count, causes a rebind.
                        String json = JsonUtils.toJson(userCenterDto);
                        Logger.d("个人中心数据：" + json);
                        String md5 = Md5Utils.md5(json);
                        // only rebind the views when the data has changed
                        if (!dataMd5.equals(md5)) {
                            dataMd5 = md5;
                            // The stored dto is replaced only together with a rebind. It is the
                            // same object that bindUserCenter runs initMark on, so onViewClicked
                            // reads its derived counts.
                            MineFragment.this.userCenterDto = userCenterDto;
                            bindUserCenter(userCenterDto);
                        }

                    }
                });
    }

    private UserCenterDto userCenterDto;

    private void bindUserCenter(UserCenterDto userCenterDto) {
        // Portrait and nickname are also saved to AccountUtils and to UserInfoCache under the
        // current account id before the views are filled.
        ImageLoader2.getInstance().loadUrl(getActivity(), userCenterDto.portraitPic, ivUserPhoto);
        AccountUtils.savePortrait(userCenterDto.portraitPic);
        AccountUtils.saveNickName(userCenterDto.nickName);
        UserInfoCache.saveUserInfo(AccountUtils.getAccountId(), userCenterDto.nickName, userCenterDto.portraitPic);

        // Falls back to userName when the nickname is empty.
        if (ValidateUtils.isNotEmpty(userCenterDto.nickName)) {
            if (tvUserName != null) {
                tvUserName.setText(userCenterDto.nickName);
            }
        } else {
            if (tvUserName != null) {
                tvUserName.setText(userCenterDto.userName);
            }
        }
        tvMobilePhone.setText(userCenterDto.userMobile);
        //未读信息个数
        setBadgeCount(meunMessage.getMarkTextView(), userCenterDto.messageCount);
        //收藏个数
        setBadgeCount(meunCollect.getMarkTextView(), userCenterDto.favoriteLength);
        //收藏个数
        if (ValidateUtils.isNotEmptyObject(userCenterDto.favoriteLength)) {
            meunCollect.getMarkTextView().setText((userCenterDto.favoriteLength + "").replace(".0", ""));
        }
        // initMark must run before the mark counts below, because they add up the fields it fills.
        userCenterDto.initMark();
        // obligationsCount is shown as received, while the other four blocks show sums; for
        // example, 2 waiting for shipment and 1 waiting for receipt show 3 on the goods order
        // block.
        upPay.setMarkCount(userCenterDto.obligationsCount + "");
        evaluation.setMarkCount(userCenterDto.getEvaluateCount() + "");
        orderShop.setMarkCount(userCenterDto.getShopOrderMarkCount() + "");
        orderService.setMarkCount(userCenterDto.getServiceOrderMarkCount() + "");
        myReservation.setMarkCount(userCenterDto.getReservationOrderMarkCount() + "");
    }

    /**
     * Sets the target class on the caller's intent, keeping any extras already added, and starts
     * it through startActivityWithLogin from the base fragment.
     */
    public void startTargetActivity(@NonNull Intent intent, @NonNull Class<? extends Activity> targetActivity) {
        intent.setClass(getActivity(), targetActivity);
        startActivityWithLogin(intent, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * 设置未读数量标志
     */
    private void setBadgeCount(TextView tv, Integer markMessageCount) {
        // A null or non-positive count hides the badge with INVISIBLE, keeping its space. Counts
        // from 1 to 99 show the number, so 7 shows "7", and 100 or more shows "99+".
        if (markMessageCount != null && markMessageCount > 0) {
            if (markMessageCount < 100) {
                tv.setText(markMessageCount.toString().replace(".0", ""));
            } else {
                tv.setText("99+");
            }
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.iv_user_photo, R.id.meun_message, R.id.meun_collect
            , R.id.meun_foot, R.id.order_unpaid, R.id.evaluation, R.id.order_shop
            , R.id.order_service, R.id.my_reservation, R.id.integral
            , R.id.coupon, R.id.envelope, R.id.couponCenter, R.id.consumerDetails, R.id.shopAdvise, R.id.returnGoods, R.id.articleShare, R.id.tv_account_manager
            , R.id.tv_notice, R.id.feedBack, R.id.helpCenter, R.id.myFamily, R.id.myEvaluation, R.id.invoiceManager, R.id.my_storeTime, R.id.my_storeTimeService
    })
    public void onViewClicked(View view) {
        // One intent is built per click; only some cases add extras before it is launched.
        Intent intent = new Intent();
        Class<? extends Activity> targetActivity = null;
        // Ids listed in @OnClick that have no case here, such as the portrait, leave
        // targetActivity null, so those taps start nothing.
        switch (view.getId()) {
            case R.id.tv_account_manager:
                targetActivity = AccountManageActivity.class;
                break;
            case R.id.meun_message:
                targetActivity = MessageActivity.class;
                break;
            case R.id.meun_collect:
                targetActivity = CollectionActivity.class;
                break;
            case R.id.meun_foot:
                targetActivity = FootPrintsActivity.class;
                break;
            case R.id.order_unpaid:
                targetActivity = OrderListActivity.class;
                break;
            case R.id.evaluation:
                targetActivity = EvaluatedActivity.class;
                // Extras are added only after a successful load has stored userCenterDto; before
                // that, the screen opens without them.
                if (null != userCenterDto) {
                    intent.putExtra("sppj", userCenterDto.prodCommentCount);
                    intent.putExtra("fwpj", userCenterDto.reserveCommentCount);
                }
                break;
            case R.id.order_shop:
                targetActivity = OrderActivity.class;//订单中心
                if (null != userCenterDto) {
                    // These counts are filled by initMark, which bindUserCenter ran on this same
                    // object.
                    intent.putExtra("wfh", userCenterDto.waitGoodsCount);
                    intent.putExtra("wsh", userCenterDto.waitChargeCount);
                }
                break;
            case R.id.order_service:
                targetActivity = ServicesActivity.class;
                if (null != userCenterDto) {
                    intent.putExtra("wwc", userCenterDto.waitFulfillCount);
                    // waiterAppoinmentCount is sent as received, since initMark never sets it.
                    intent.putExtra("wyy", userCenterDto.waiterAppoinmentCount);
                }
                break;
            case R.id.my_reservation:
                targetActivity = AppiontmentActivity.class;
                if (null != userCenterDto) {
                    // waitServiceCount is the sum of reservation statuses 10 and 20.
                    intent.putExtra("wqr", userCenterDto.waitSureCount);
                    intent.putExtra("wfw", userCenterDto.waitServiceCount);
                }
                break;
            case R.id.integral:
                targetActivity = IntegralActivity.class;
                break;
            case R.id.coupon:
                targetActivity = CouponsActivity.class;
                break;
            case R.id.consumerDetails:
                targetActivity = SpendListActivity.class;
                break;
            case R.id.envelope:
                targetActivity = RedpacketActivity.class;
                break;
            case R.id.couponCenter:
                targetActivity = CouponsCenterActivity.class;
                break;
            case R.id.shopAdvise:
                targetActivity = AdviseListActivity.class;
                break;
            case R.id.returnGoods:
                targetActivity = AfterServiceActivity.class;
                break;
            case R.id.articleShare:
                targetActivity = ArticleShareActivity.class;
                break;

            case R.id.tv_notice:
                targetActivity = NoticeListActivity.class;
                break;
            case R.id.feedBack:
                targetActivity = FeedbackActivity.class;
                break;
            case R.id.helpCenter:
                targetActivity = HelpActivity.class;
                break;
            case R.id.myFamily:
                targetActivity = FamilyActivity.class;
                break;
            case R.id.myEvaluation:
                targetActivity = MyCommentActivity.class;
                break;
            case R.id.invoiceManager:
                targetActivity = InvoiceSelectActivity.class;
                intent.putExtra("Mine", "Mine");
                break;
            case R.id.my_storeTime:
                targetActivity = StoreTimeOrderActivity.class;
                break;
            case R.id.my_storeTimeService:
                targetActivity = StoreTimeCenterActivity.class;
                break;
        }
        // Guards against the unmatched ids, whose taps leave targetActivity null.
        if (targetActivity != null) {
            startTargetActivity(intent, targetActivity);
        }
    }
}
