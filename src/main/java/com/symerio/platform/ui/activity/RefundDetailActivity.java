/*
 * Shows one refund record. initData reads the "id" extra, trims ".0" from it and requests the
 * detail through the authenticated API, subscribing on an IO thread and delivering on the main
 * thread. The response handler fills the text fields, loads up to three photos, and derives the
 * seller, platform, return and refund labels and the section visibility from sellerState,
 * applyState, isHandleSuccess and cancelSource. The photo URLs it collects are shared with
 * onClick, which opens a photo viewer at the tapped index. The handler writes straight to the
 * views bound in initView, so those must be bound before a response arrives.
 */
package com.symerio.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.RefundDetailDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RefundDetailActivity extends BaseActivity {

    private Context context;
    /**
     * Set in initData from the "id" extra with ".0" removed, so "85.0" becomes "85"; sent as both
     * arguments of getRefundDetail.
     */
    private String refundId; // 售后Id
    /**
     * Holds the URLs of the non-empty photos in slot order 1 to 3; cleared on each successful
     * response and read by index in onClick.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * Pattern "0.00" always prints two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    private TextView textMoney;
    private LinearLayout layoutStore, layoutRefund, layoutStatus, layoutRemark, layoutPayment, layoutReturnState;
    private TextView textRefundSn, textOrderNum, textBuyerMessage, textReasonInfo, textRefundStatus; // 顶部退款信息
    private ImageView imagePic1, imagePic2, imagePic3;
    private TextView textSellerStatus, textRemark, textAdminStatus, textAdminMessage, textTotalMoney,
            textHandleType, textReturnState, textOverTime, textOverTimeLabel, textOverMsg; // 处理信息
    private LinearLayout layoutOverTime, layoutOverMsg, layoutPic;

    @Override
    public void initView() {
        context = this;
        textBuyerMessage = findView(R.id.tv_reason); //退款申请理由
        textRefundSn = findView(R.id.tv_number); // 退款编号
        textOrderNum = findView(R.id.tv_orderNum); // 订单编号
        textReasonInfo = findView(R.id.tv_reasonInfo); // 退款申请理由描述
        textMoney = findView(R.id.tv_money); // 退款金额
        layoutStore = findView(R.id.ll_store);// 平台处理信息
        layoutRefund = findView(R.id.ll_reFund); // 退款信息
        layoutPic = findView(R.id.ll_pic); // 退款图片
        layoutStatus = findView(R.id.ll_status); // 商家处理状态
        layoutRemark = findView(R.id.ll_beizhu); // 商家备注
        layoutReturnState = findView(R.id.ll_returnState);
        layoutOverTime = findView(R.id.ll_overTime); // 终止时间
        layoutOverMsg = findView(R.id.ll_overMsg); // 终止说明
        textSellerStatus = findView(R.id.tv_status); // 商家处理状态
        textRemark = findView(R.id.tv_beizhu); // 商家备注
        textAdminStatus = findView(R.id.tv_pingtai); // 平台处理状态
        textAdminMessage = findView(R.id.tv_pingtai_info); // 平台说明
        textHandleType = findView(R.id.tv_payment); // 退款方式
        textTotalMoney = findView(R.id.tv_total_money); // 合计金额
        textRefundStatus = findView(R.id.tv_refund_status); // 退款信息中的处理状态
        textReturnState = findView(R.id.tv_returnState);
        textOverTime = findView(R.id.tv_overTime); // 终止时间
        textOverTimeLabel = findView(R.id.tv_overTimeText);
        textOverMsg = findView(R.id.tv_overMsg); // 终止说明
        imagePic1 = findView(R.id.iv_pic1); // 批注图片1
        imagePic2 = findView(R.id.iv_pic2); // 批注图片2
        imagePic3 = findView(R.id.iv_pic3); // 批注图片3
        layoutPayment = findView(R.id.ll_payment); // 退款方式View
    }

    /**
     * 请求退款信息
     */
    private void requestRefundDetail() {
        // Runs the request on the IO scheduler and observes on the main thread, so handleResult
        // can touch views directly.
        RetrofitManager.getInstance(this).getAuthApi()
                .getRefundDetail(refundId, refundId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto body) {
                        // Only status 1 updates the screen; any other status leaves every view as
                        // it was.
                        if (body.getStatus() == 1) {
                            // Cleared before re-adding so a repeated response does not duplicate
                            // URLs in the viewer list.
                            photoUrls.clear();
                            final RefundDetailDto order = body.getResult(RefundDetailDto.class);
                            textRefundSn.setText(order.getRefundSn());
                            textOrderNum.setText(order.getSubNumber());
                            textBuyerMessage.setText(order.getBuyerMessage());
                            textReasonInfo.setText(order.getReasonInfo());
                            // The refund amount goes through moneyFormat, so an amount of 12.5
                            // shows as "12.50元".
                            textMoney.setText(moneyFormat.format(order.getRefundAmount()) + "元");
                            // The photo section starts hidden and is shown as soon as any of the
                            // three photo fields is non-empty.
                            layoutPic.setVisibility(View.GONE);
                            // Each non-empty photo loads into its own fixed ImageView but is
                            // appended to photoUrls, so its list index counts only the non-empty
                            // photos before it.
                            if (ValidateUtils.isNotEmpty(order.getPhotoFile1())) {
                                ImageLoader2.getInstance().loadUrl(context, order.getPhotoFile1(),
                                        imagePic1);
                                photoUrls.add(order.getPhotoFile1());
                                layoutPic.setVisibility(View.VISIBLE);
                            }
                            if (ValidateUtils.isNotEmpty(order.getPhotoFile2())) {
                                ImageLoader2.getInstance().loadUrl(context, order.getPhotoFile2(),
                                        imagePic2);
                                photoUrls.add(order.getPhotoFile2());
                                layoutPic.setVisibility(View.VISIBLE);
                            }
                            if (ValidateUtils.isNotEmpty(order.getPhotoFile3())) {
                                ImageLoader2.getInstance().loadUrl(context, order.getPhotoFile3(),
                                        imagePic3);
                                photoUrls.add(order.getPhotoFile3());
                                layoutPic.setVisibility(View.VISIBLE);
                            }
                            String sellerStatus = "";
                            // Seller state 1, 2 and 3 map to pending review, agreed and disagreed;
                            // any other value is also shown as pending review.
                            switch (order.getSellerState()) {
                                case 1:
                                    sellerStatus = "待审核";
                                    break;
                                case 2:
                                    sellerStatus = "已同意";
                                    break;
                                case 3:
                                    sellerStatus = "不同意";
                                    break;
                                default:
                                    sellerStatus = "待审核";
                                    break;
                            }

                            // applyState -1 means revoked or terminated (see the note above
                            // updateOverTimeInfo), which hides the seller status and remark rows;
                            // otherwise an empty seller message shows "暂无".
                            if (order.getApplyState() != -1) {
                                if (ValidateUtils.isNotEmpty(order.getSellerMessage())) {
                                    textRemark.setText(order.getSellerMessage());
                                } else {
                                    textRemark.setText("暂无");
                                }
                                textSellerStatus.setText(sellerStatus);
                                layoutStatus.setVisibility(View.VISIBLE);
                                layoutRemark.setVisibility(View.VISIBLE);
                            } else {
                                layoutStatus.setVisibility(View.GONE);
                                layoutRemark.setVisibility(View.GONE);
                            }
                            // The platform section appears only when the seller agreed (state 2);
                            // applyState 1, 2 and 3 pick its label, any other value falls back to
                            // waiting for the seller, and an empty admin message shows "暂无".
                            if (order.getSellerState() == 2) {
                                String adminStatus = "";
                                switch (order.getApplyState()) {
                                    case 1:
                                        adminStatus = "等待卖家处理";
                                        break;
                                    case 2:
                                        adminStatus = "等待管理员处理";
                                        break;
                                    case 3:
                                        adminStatus = "已完成";
                                        break;
                                    default:
                                        adminStatus = "等待卖家处理";
                                        break;
                                }
                                if (ValidateUtils.isNotEmpty(order.getAdminMessage())) {
                                    textAdminMessage.setText(order.getAdminMessage());
                                } else {
                                    textAdminMessage.setText("暂无");
                                }
                                textAdminStatus.setText(adminStatus);
                                layoutStore.setVisibility(View.VISIBLE);
                            } else {
                                layoutStore.setVisibility(View.GONE);
                            }
                            // When the seller disagreed (state 3) the whole refund section is
                            // hidden. Otherwise applyState -1 reads as revoked, and
                            // isHandleSuccess 0 reads as processing. A value of 1 reads as success
                            // and also reveals the refund method. Any other value reads as
                            // failure.
                            if (order.getSellerState() != 3) {
                                if (order.getApplyState() == -1) {
                                    textRefundStatus.setText("已撤销");
                                } else {
                                    if (order.getIsHandleSuccess() == 0) {
                                        textRefundStatus.setText("退款处理中");
                                    } else if (order.getIsHandleSuccess() == 1) {
                                        textRefundStatus.setText("退款成功");
                                        layoutPayment.setVisibility(View.VISIBLE);
                                        textHandleType.setText(order.getHandleType());
                                    } else {
                                        textRefundStatus.setText("退款失败");
                                    }
                                }
                            } else {
                                layoutRefund.setVisibility(View.GONE);
                            }
                            // Fills the return-state row and the cancellation rows from the same
                            // order.
                            showRefundDetail(order);
                            // The subtotal is concatenated as it comes, without moneyFormat, so
                            // its decimals depend on the value's own string form.
                            textTotalMoney.setText(order.getSubMoney() + "元");
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                });
    }

    private void showRefundDetail(RefundDetailDto order) {
        // A null order leaves the return-state and cancellation rows untouched.
        if (order != null) {
            textReturnState.setText(getReturnStateText(order.getApplyState(), order.getCancelSource()));
            updateOverTimeInfo(order.getApplyState(), order.getCancelSource(), order.getCancelMessage(),
                    order.getCancelTime());
        }
    }

    // state == -1: 已撤销/终止; from: 0 买家撤销, 1 商家终止, 2 后台终止
    private void updateOverTimeInfo(final int state, int from, String message, long cancelTime) {
        // The time row shows for any revoked or terminated record (state -1). The message row
        // shows only when it was ended from the back office (from 2).
        layoutOverTime.setVisibility(state == -1 ? View.VISIBLE : View.GONE);
        layoutOverMsg.setVisibility(
                state == -1 && from == 2 ? View.VISIBLE :
                        View.GONE);
        if (state == -1) {
            // Only a buyer revocation (from 0) is labelled as a revoke time; a seller or
            // back-office termination is labelled as a termination time.
            textOverTimeLabel.setText(from == 0 ? "撤销时间:" : "终止时间:");
            textOverTime.setText(DateUtils.formatDateTime(cancelTime));
            if (from == 2) {
                // A null or empty message is written as an empty string.
                textOverMsg.setText(TextUtils.isEmpty(message) ? "" : message);
            }
        }
    }

    /**
     * Returns the label and, as a side effect, shows or hides layoutReturnState. applayState 1 to
     * 3 map directly. -1 picks a label by from (0 buyer, 1 seller, 2 back office). Any other
     * combination, such as -1 with from 5 or applayState 0, yields "".
     */
    private String getReturnStateText(int applayState, int from) {
        String content = "";
        switch (applayState) {
            case 1:
                content = "待买家处理";
                break;
            case 2:
                content = "待平台处理";
                break;
            case 3:
                content = "已完成";
                break;
            case -1:
                switch (from) {
                    case 0:
                        content = "已撤销";
                        break;
                    case 1:
                        content = "商家终止退款单";
                        break;
                    case 2:
                        content = "后台终止退款单";
                        break;
                }

        }
        // An empty label hides the whole return-state row instead of showing a blank value.
        layoutReturnState.setVisibility(content.equals("") ? View.GONE : View.VISIBLE);
        return content;
    }

    @Override
    public void initListener() {
        // Each photo view uses the activity as its click listener; the tap is handled in onClick
        // by view id.
        imagePic1.setOnClickListener(this);
        imagePic2.setOnClickListener(this);
        imagePic3.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The id arrives as a string extra under the key "id".
        refundId = getIntent().getStringExtra("id");
        // replace removes every ".0" occurrence, so "85.0" becomes "85".
        refundId = refundId.replace(".0","");
        setTitleText("退款详情");
        // Requested last so refundId is already set when the call is built.
        requestRefundDetail();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_refund;
    }

    @Override
    public void onClick(View view, int resId) {
        switch (resId) {
            case R.id.iv_pic1:
                // Each thumbnail opens the viewer only when the list reaches its index: slot 1
                // needs at least one URL, slot 2 at least two, slot 3 at least three.
                if (photoUrls != null && photoUrls.size() != 0) {
                    openPhotoViewer(0, photoUrls);
                }
                break;
            case R.id.iv_pic2:
                if (photoUrls != null && photoUrls.size() > 1) {
                    openPhotoViewer(1, photoUrls);
                }
                break;
            case R.id.iv_pic3:
                if (photoUrls != null && photoUrls.size() > 2) {
                    openPhotoViewer(2, photoUrls);
                }
                break;
            // The back button closes the screen through the base class's animated finish.
            case R.id.btn_back:
                finishWithAnim();
                break;
        }
    }

    /**
     * 打开图片查看器
     *
     * @param currentPosition 当前的图片
     * @param photoUrls       图片列表
     */
    private void openPhotoViewer(int currentPosition, ArrayList<String> photoUrls) {
        // The viewer receives the start index under "currentPosition" and the whole URL list as
        // one JSON string under "url".
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("url", JsonUtils.listToJson(photoUrls));
        startActivityWithLogin(intent, false);
    }
}
