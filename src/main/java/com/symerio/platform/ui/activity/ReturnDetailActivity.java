/*
 * Shows the detail of one refund or return request: the id comes from the launching intent, one
 * network call fetches the record, and the result handler fills the text views, photo thumbnails
 * and section visibility. The view fields bound in initView are written on the main thread by that
 * handler, so they must be bound before a response arrives. The handler also rebuilds the shared
 * photo list and stores each thumbnail's index into it as a view tag, which the click handler
 * reads to open the full-screen viewer. Apply and cancel state are rendered last by a helper pair
 * that both sets labels and toggles their rows.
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
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.RefundDetailDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @描述: 退款（货）单详情.
 */

public class ReturnDetailActivity extends BaseActivity {
    /**
     * Set to the activity in initView and passed to the image loader from inside the anonymous
     * observer, where "this" would be the observer instead.
     */
    private Context context;
    private String refundId;
    /**
     * Ordered URLs of the photos present in the last successful load; the Integer tags on the
     * second and third thumbnails are indexes into this list.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();

    private TextView refundSnText;
    private TextView orderNumText;
    private TextView moneyText;
    private TextView reasonText;
    private TextView reasonInfoText;
    private TextView refundStatusText;
    private TextView returnStateText;
    private TextView overTimeText;
    private TextView overTimeLabelText;
    private TextView overMsgText;
    private TextView refundTimeText;
    private TextView logisticsStatusText;
    private TextView logisticsNumText;
    private TextView logisticsNumText1;
    private TextView companyText;
    private TextView companyText1;
    private TextView countText;
    private TextView paymentText;
    private TextView totalMoneyText;
    private TextView ungetText;
    private TextView platformText;
    private TextView platformInfoText;

    private ImageView picView1;
    private ImageView picView2;
    private ImageView picView3;

    private LinearLayout myInfoLayout;
    private LinearLayout refundLayout;
    private LinearLayout logNumberLayout;
    private LinearLayout companyLayout;
    private LinearLayout picLayout;
    private LinearLayout logisticsLayout;
    private LinearLayout returnStateLayout;
    private LinearLayout overTimeLayout;
    private LinearLayout overMsgLayout;
    private LinearLayout paymentLayout;
    private LinearLayout storeLayout;

    /**
     * Always renders two decimal places, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    public void initView() {
        context = this;

        reasonText = (TextView) findView(R.id.tv_reason);
        ungetText = (TextView) findView(R.id.tv_unget);
        logNumberLayout = (LinearLayout) findView(R.id.ll_logNumb);
        companyLayout = (LinearLayout) findView(R.id.ll_company);
        refundSnText = (TextView) findView(R.id.tv_number);
        countText = (TextView) findView(R.id.tv_count);//退款商品的数量
        orderNumText = (TextView) findView(R.id.tv_orderNum);
        reasonInfoText = (TextView) findView(R.id.tv_reasonInfo);
        moneyText = (TextView) findView(R.id.tv_money);//退款金额
        myInfoLayout = (LinearLayout) findView(R.id.ll_my_info);
        refundLayout = (LinearLayout) findView(R.id.ll_Refund);
        picLayout = (LinearLayout) findView(R.id.ll_pic);
        returnStateLayout = (LinearLayout) findView(R.id.ll_returnState);
        overTimeLayout = (LinearLayout) findView(R.id.ll_overTime);
        overMsgLayout = (LinearLayout) findView(R.id.ll_overMsg);
        logisticsNumText1 = (TextView) findView(R.id.tv_my_logitics_num);
        companyText1 = (TextView) findView(R.id.tv_my_company);
        paymentText = (TextView) findView(R.id.tv_payment);
        totalMoneyText = (TextView) findView(R.id.tv_total_money);
        refundStatusText = (TextView) findView(R.id.tv_refund_status);//退款进度信息
        refundTimeText = (TextView) findView(R.id.tv_refund_time);//退款时间
        logisticsStatusText = (TextView) findView(R.id.tv_logitics_status);//物流信息
        logisticsNumText = (TextView) findView(R.id.tv_logitics_num);//物流单号
        companyText = (TextView) findView(R.id.tv_company);//快递公司名
        returnStateText = (TextView) findView(R.id.tv_returnState);
        overTimeText = (TextView) findView(R.id.tv_overTime);
        overTimeLabelText = (TextView) findView(R.id.tv_overTimeText);
        overMsgText = (TextView) findView(R.id.tv_overMsg);

        picView1 = (ImageView) findView(R.id.iv_pic1);
        picView2 = (ImageView) findView(R.id.iv_pic2);
        picView3 = (ImageView) findView(R.id.iv_pic3);
        logisticsLayout = (LinearLayout) findView(R.id.ll_logitics);
        paymentLayout = (LinearLayout) findView(R.id.ll_payment);
        platformText = (TextView) findView(R.id.tv_pingtai);
        platformInfoText = (TextView) findView(R.id.tv_pingtai_info);
        storeLayout = (LinearLayout) findView(R.id.ll_store);
    }

    /**
     * 加载退款（货）详情
     */
    private void loadRefundDetail() {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // because the handler writes straight into views.
        RetrofitManager.getInstance(this).getAuthApi().getRefundDetail(refundId, refundId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto resultDto) {
                        // Only status 1 is treated as success; any other status leaves the screen
                        // as it was.
                        if (resultDto.getStatus() == 1) {
                            // Cleared first so that a repeated load does not append the same
                            // photos again.
                            photoUrls.clear();
                            RefundDetailDto detail = resultDto.getResult(RefundDetailDto.class);

                            refundSnText.setText(detail.getRefundSn());
                            orderNumText.setText(detail.getSubNumber());
                            reasonText.setText(detail.getBuyerMessage());
                            reasonInfoText.setText(detail.getReasonInfo());
                            moneyText.setText(priceFormat.format(detail.getRefundAmount()) + "元");
                            // The goods count arrives as text that may carry a ".0" suffix, e.g.
                            // "2.0" is shown as "2".
                            countText.setText(detail.getGoodsNum().replace(".0", ""));

                            // The photo row is hidden first and each present photo shows it again,
                            // so it stays hidden only when all three photo fields are empty.
                            picLayout.setVisibility(View.GONE);
                            // Tags are reset so a thumbnail with no photo in this load keeps no
                            // old index; onClick ignores a tag that is not an Integer.
                            picView2.setTag(null);
                            picView3.setTag(null);
							//加载退款图片
                            if (ValidateUtils.isNotEmpty(detail.getPhotoFile1())) {
                                ImageLoader2.getInstance().loadUrl(context, detail.getPhotoFile1(), picView1);
                                photoUrls.add(detail.getPhotoFile1());
                                picLayout.setVisibility(View.VISIBLE);
                            }
                            if (ValidateUtils.isNotEmpty(detail.getPhotoFile2())) {
                                ImageLoader2.getInstance().loadUrl(context, detail.getPhotoFile2(), picView2);
                                // The tag is the list size before the add, which is this URL's
                                // index: with photo 1 empty and photo 2 present the tag is 0, with
                                // both present it is 1.
                                picView2.setTag(photoUrls.size());
                                photoUrls.add(detail.getPhotoFile2());
                                picLayout.setVisibility(View.VISIBLE);
                            }
                            if (ValidateUtils.isNotEmpty(detail.getPhotoFile3())) {
                                ImageLoader2.getInstance().loadUrl(context, detail.getPhotoFile3(), picView3);
                                picView3.setTag(photoUrls.size());
                                photoUrls.add(detail.getPhotoFile3());
                                picLayout.setVisibility(View.VISIBLE);
                            }

                            // Maps the seller state to a label (1 pending review, 2 agreed, 3
                            // disagreed, anything else pending review); the label is only shown in
                            // the disagreed branch further down.
                            String handState = "";
                            switch (detail.getSellerState()) {
                                case 1:
                                    handState = "待审核";
                                    break;
                                case 2:
                                    handState = "已同意";
                                    break;
                                case 3:
                                    handState = "不同意";
                                    break;
                                default:
                                    handState = "待审核";
                                    break;
                            }
                            switch (detail.getGoodsState()) {
                                default:
                                    if (detail.getSellerState() == 2) {
                                        switch (detail.getApplyState()) {
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                            }

                            // Logistics and return-shipping rows are shown only when the seller
                            // agreed (2), the return type is 2 and the goods state is above 1;
                            // every other combination hides both sections.
                            if (detail.getSellerState() == 2 && detail.getReturnType() == 2) {
                                if (detail.getGoodsState() > 1) {
                                    //当处于待收货状态时，显示物流信息和货物状态
                                    logisticsLayout.setVisibility(View.VISIBLE);
                                    //加载我的退货物流信息
                                    myInfoLayout.setVisibility(View.VISIBLE);
                                    // When haveGetProd is 1, company and tracking number go into
                                    // both pairs of views, with "暂无" (none) for empty values;
                                    // otherwise those two rows are hidden and the not-received
                                    // text is shown.
                                    if (detail.getHaveGetProd() == 1) {
                                        if (ValidateUtils.isNotEmpty(detail.getExpressName())) {
                                            companyText.setText(detail.getExpressName());
                                            companyText1.setText(detail.getExpressName());
                                        } else {
                                            companyText.setText("暂无");
                                            companyText1.setText("暂无");
                                        }
                                        if (ValidateUtils.isNotEmpty(detail.getExpressNo())) {
                                            logisticsNumText.setText(detail.getExpressNo());
                                            logisticsNumText1.setText(detail.getExpressNo());
                                        } else {
                                            logisticsNumText.setText("暂无");
                                            logisticsNumText1.setText("暂无");
                                        }
                                    } else {
                                        //显示未收到货
                                        companyLayout.setVisibility(View.GONE);
                                        logNumberLayout.setVisibility(View.GONE);
                                        ungetText.setVisibility(View.VISIBLE);
                                    }
                                    String status = "";
                                    // This branch only runs for goods states above 1, so 2 shows
                                    // awaiting receipt, 3 shows not received and 4 or higher shows
                                    // received.
                                    switch (detail.getGoodsState()) {
                                        case 1:
                                            status = "待发货";
                                            break;
                                        case 2:
                                            status = "待收货";
                                            break;
                                        case 3:
                                            status = "未收到货";
                                            break;
                                        default:
                                            status = "已收货";
                                            break;
                                    }
                                    logisticsStatusText.setText(status);
                                } else {
                                    logisticsLayout.setVisibility(View.GONE);
                                    myInfoLayout.setVisibility(View.GONE);
                                }
                            } else {
                                logisticsLayout.setVisibility(View.GONE);
                                myInfoLayout.setVisibility(View.GONE);
                            }

                            // A seller refusal replaces the refund progress block with the store
                            // block holding the refusal label and the seller's message.
                            if (detail.getSellerState() == 3) {
                                //商家不同意时
                                refundLayout.setVisibility(View.GONE);
                                storeLayout.setVisibility(View.VISIBLE);
								//加载商家意见
                                platformText.setText(handState);
                                platformInfoText.setText(detail.getSellerMessage());
                            } else {
                                storeLayout.setVisibility(View.GONE);
                                // A withdrawn request (applyState -1) takes precedence over the
                                // handling result: applyState -1 with isHandleSuccess 1 shows
                                // "已撤销" and does not touch the payment row.
                                if (detail.getApplyState() == -1) {
                                    refundStatusText.setText("已撤销");
                                } else if (detail.getIsHandleSuccess() == 0) {
                                    //当处于退货处理中时
                                    refundStatusText.setText("退款处理中");
                                } else if (detail.getIsHandleSuccess() == 1) {
                                    //当处于退货处理成功时
                                    refundStatusText.setText("退款成功");
                                    // The payment row is only made visible on this success path,
                                    // showing the handle type as sent by the server.
                                    paymentLayout.setVisibility(View.VISIBLE);
                                    paymentText.setText(detail.getHandleType());
                                } else {
                                    refundStatusText.setText("退款失败");
                                }
                            }

                            // The apply time is rendered with a full date and seconds pattern; the
                            // order total is appended with "元" as received, without the
                            // two-decimal format.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String applyTime = simpleDateFormat.format(detail.getApplyTime());
                            refundTimeText.setText(applyTime);
                            totalMoneyText.setText(detail.getSubMoney() + "元");

                            // Apply and cancel state are written last, after all other fields of
                            // this record.
                            showApplyState(detail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });

    }

    /**
     * Does nothing for a null record, so apply state and cancel rows keep their previous content.
     */
    private void showApplyState(RefundDetailDto detail) {
        if (detail != null) {
            returnStateText.setText(getApplyStateText(detail.getApplyState(), detail.getCancelSource()));
            showCancelInfo(detail.getApplyState(), detail.getCancelSource(), detail.getCancelMessage(), detail.getCancelTime());
        }
    }

    /**
     * The cancel time row is visible only when applyState is -1, and the message row additionally
     * needs cancelSource 2; both are hidden in every other case.
     */
    private void showCancelInfo(int applyState, int cancelSource, String cancelMessage, long cancelTime) {
        overTimeLayout.setVisibility(applyState == -1 ? View.VISIBLE : View.GONE);
        overMsgLayout.setVisibility(applyState == -1 && cancelSource == 2 ? View.VISIBLE : View.GONE);
        if (applyState == -1) {
            // Source 0 is labelled as a withdrawal time, any other source (e.g. 1 or 2) as a
            // termination time.
            overTimeLabelText.setText(cancelSource == 0 ? "撤销时间:" : "终止时间:");
            overTimeText.setText(DateUtils.formatDateTime(cancelTime));//撤销时间
            if (cancelSource == 2) {//后台终止退款单并填有意见，显示意见
                // A null or empty message becomes an empty string, so the row shows no text rather
                // than leftover content.
                overMsgText.setText(TextUtils.isEmpty(cancelMessage) ? "" : cancelMessage);
            }
        }
    }

    /**
     * Returns the label for the apply state and, as a side effect, shows the state row only when
     * that label is non-empty.
     */
    private String getApplyStateText(int applyState, int cancelSource) {
        String str = "";
        // For withdrawn requests the label depends on who cancelled: 0 buyer withdrawal, 1 seller
        // termination, 2 back-office termination; an unknown source yields "" and hides the row.
        if (applyState == -1) {
            switch (cancelSource) {
                case 0:
                    str = "已撤销";
                    break;
                case 1:
                    str = "商家终止退款单";
                    break;
                case 2:
                    str = "后台终止退款单";
                    break;
                default:
                    str = "";
                    break;
            }
        } else {
            // For active requests, e.g. applyState 2 gives "待平台处理" (awaiting platform), while 0 or
            // any other unlisted value gives "" and hides the row.
            switch (applyState) {
                case 1:
                    str = "待买家处理";
                    break;
                case 2:
                    str = "待平台处理";
                    break;
                case 3:
                    str = "已完成";
                    break;
                default:
                    str = "";
                    break;
            }
        }
        returnStateLayout.setVisibility(!str.equals("") ? View.VISIBLE : View.GONE);
        return str;
    }

    @Override
    public void initListener() {
        // All three thumbnails share this activity as listener; onClick tells them apart by view
        // id.
        picView1.setOnClickListener(this);
        picView2.setOnClickListener(this);
        picView3.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The record id is read from the "id" extra and stripped of a ".0" suffix, e.g. "1024.0"
        // becomes "1024"; it must be set before loadRefundDetail runs.
        refundId = getIntent().getStringExtra("id");
        refundId = refundId.replace(".0", "");
        setTitleText("退货详情");
        loadRefundDetail();
    }

    @Override
    public void onClick(View view, int id) {
        // The back button closes the screen; each thumbnail opens the photo viewer over the full
        // photo list.
        switch (id) {
            case R.id.btn_back:
                finishWithAnim();
                break;
            case R.id.iv_pic1:
                // Clicking the first thumbnail with an empty photo list does nothing; otherwise it
                // opens the viewer at position 0.
                if (photoUrls == null || photoUrls.size() == 0) {
                    return;
                }
                // Each image view opens the viewer at the position of its own photo in the whole
                // photo list.
                openPhotoViewer(0, photoUrls);
                break;
            case R.id.iv_pic2:
                // Requires both a non-empty list and an Integer tag, so a thumbnail whose photo
                // was absent in the last load opens nothing.
                if (photoUrls == null || photoUrls.size() == 0 || !(view.getTag() instanceof Integer)) {
                    return;
                }
                openPhotoViewer((Integer) view.getTag(), photoUrls);
                break;
            case R.id.iv_pic3:
                if (photoUrls == null || photoUrls.size() == 0 || !(view.getTag() instanceof Integer)) {
                    return;
                }
                openPhotoViewer((Integer) view.getTag(), photoUrls);
                break;
        }
    }

    /**
     * Passes the start position as an int extra and the whole list serialized to JSON under the
     * "url" key.
     */
    private void openPhotoViewer(int currentPosition, ArrayList<String> picList) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("url", JsonUtils.listToJson(picList));
        startActivityWithLogin(intent, false);
    }

    @Override
    public int getLayoutRes() {
        // Layout inflated for this screen; it must contain every view id bound in initView.
        return R.layout.activity_return;
    }

}
