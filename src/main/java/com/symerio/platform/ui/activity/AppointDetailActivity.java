/*
 * Shows the details of one appointment and lets the user cancel it, change it, open its product or
 * open its route page. Each time the screen resumes, loadDetail fetches the appointment by
 * orderNum from the server, then fills the views on the main thread. It stores the result in
 * appointItem, which the click handlers and cancelOrder read, so those actions do nothing until a
 * load has succeeded. When the screen was opened with isPush set, both back paths also open
 * MainActivity.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AppiontItemDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.MainActivity;
import com.symerio.platform.widgets.LabelTextView;

import java.text.SimpleDateFormat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the loaded appointment in appointItem and the order number in orderNum; both are read
 * across loading, click handling and cancelling.
 */
public class AppointDetailActivity extends BaseActivity {

    private LinearLayout waiterNameLayout;
    private LinearLayout waiterPhoneLayout;
    private LinearLayout orderLayout;
    private LinearLayout forceLayout;
    private TextView forceEndText;
    private TextView forceEndBackText;
    private LinearLayout productLayout;
    private TextView prodNameText;
    private TextView orderNumText;
    private TextView phoneText;
    private TextView propText;
    private TextView numText;
    private TextView shopText;
    private ImageView productImage;
    private TextView remarkText;
    private TextView siteRemarkText;
    private LinearLayout pathLayout;
    private LinearLayout buttonLayout;
    private LinearLayout servicesLayout;
    private LinearLayout telLayout;
    private LinearLayout codeLayout;
    private TextView serverText;
    private TextView waiterNameText;
    private TextView waiterPhoneText;
    private TextView mobileText;
    private LinearLayout timeLayout;
    private LabelTextView appointTimeLabel;
    private LabelTextView confirmTimeLabel;
    private LabelTextView goTimeLabel;
    private LabelTextView startServiceTimeLabel;
    private LabelTextView finishTimeLabel;
    private LabelTextView deductionTimeLabel;
    private TextView siteNameText;
    private TextView siteAddrText;
    private TextView updateText;


    /**
     * Each cast must match the view type declared in activity_appointdetail, or the lookup fails
     * with a ClassCastException when the screen is built.
     */
    @Override
    public void initView() {
        waiterNameLayout = (LinearLayout) findView(R.id.ll_waiter_name);
        waiterPhoneLayout = (LinearLayout) findView(R.id.ll_waiter_phone);
        orderLayout = (LinearLayout) findView(R.id.ll_order);
        forceLayout = (LinearLayout) findView(R.id.ll_force);
        addrLayout = (RelativeLayout) findView(R.id.ll_addr);
        forceEndText = (TextView) findView(R.id.tv_force_end);
        forceEndBackText = (TextView) findView(R.id.tv_force_end_back);
        productLayout = (LinearLayout) findView(R.id.ll_prod);
        prodNameText = (TextView) findView(R.id.tvProdName);
        orderNumText = (TextView) findView(R.id.tv_ordNumber);
        phoneText = (TextView) findView(R.id.tv_phone);
        propText = (TextView) findView(R.id.tvProp);
        numText = (TextView) findView(R.id.tvNum);
        productImage = (ImageView) findView(R.id.ivProdPic);
        remarkText = (TextView) findView(R.id.tv_remark);
        siteRemarkText = (TextView) findView(R.id.tv_siteRemark);
        pathLayout = (LinearLayout) findView(R.id.ll_path);
        buttonLayout = (LinearLayout) findView(R.id.ll_button);
        servicesLayout = (LinearLayout) findView(R.id.ll_servs);
        telLayout = (LinearLayout) findView(R.id.ll_tel);
        codeLayout = (LinearLayout) findView(R.id.ll_code);
        numberText = (TextView) findView(R.id.tv_number);
        statusText = (TextView) findView(R.id.tv_status);
        reserverText = (TextView) findView(R.id.tv_reserver);
        addrText = (TextView) findView(R.id.tv_addr);
        cancelText = (TextView) findView(R.id.tv_cancle);
        codeText = (TextView) findView(R.id.tv_code);
        shopText = (TextView) findView(R.id.tv_shop);
        serverText = (TextView) findView(R.id.tv_server);
        waiterNameText = (TextView) findView(R.id.tv_waiter_name);
        waiterPhoneText = (TextView) findView(R.id.tv_waiter_phone);
        mobileText = (TextView) findView(R.id.tv_mobile);
        siteAddrText = (TextView) findView(R.id.tv_siteAddr);
        siteNameText = (TextView) findView(R.id.tv_siteName);
        updateText = (TextView) findView(R.id.tv_update);
        // The attribute text is forced visible here; loadDetail only sets its text and never
        // changes its visibility.
        propText.setVisibility(View.VISIBLE);

        // These labels are shown, hidden and filled only by updateTimeLabels.
        timeLayout = (LinearLayout) findView(R.id.ll_time);
        appointTimeLabel = (LabelTextView) findView(R.id.tv_appoint_time);
        confirmTimeLabel = (LabelTextView) findView(R.id.tv_confirm_time);
        goTimeLabel = (LabelTextView) findView(R.id.tv_go_time);
        startServiceTimeLabel = (LabelTextView) findView(R.id.tv_startservice_time);
        finishTimeLabel = (LabelTextView) findView(R.id.tv_finish_time);
        deductionTimeLabel = (LabelTextView) findView(R.id.tv_deduction_time);
    }

    /**
     * Only these four views send clicks to onClick; the id checked in its switch must match one of
     * them to have any effect.
     */
    @Override
    public void initListener() {
        productLayout.setOnClickListener(this);
        pathLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        updateText.setOnClickListener(this);
    }

    @Override
    public void initData() {

        setTitleText("预约详情");

        // The caller must supply "orderNum", because getStringExtra returns null when the extra is
        // absent and the replace call would then throw; text such as "12345.0" becomes "12345".
        orderNum = getIntent().getStringExtra("orderNum").replace(".0", "");
        // Defaults to false, so only callers that pass isPush=true get the return to MainActivity
        // on back.
        isPush = getIntent().getBooleanExtra("isPush", false);

    }

    private TextView numberText, statusText, reserverText, addrText, cancelText, codeText;
    private RelativeLayout addrLayout;
    private String orderNum;
    private boolean isPush = false;

    /**
     * Reloading on every resume means changes made in screens opened from here, such as the update
     * screen, appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDetail();
    }

    /**
     * With isPush set, this opens MainActivity and still runs the default title-back handling
     * afterwards, unlike onBackPressed, which skips the default when isPush is true.
     */
    @Override
    protected void onTitleBack() {
        if (isPush) {
            backToMain();
        }
        super.onTitleBack();
    }

    @Override
    public void onBackPressed() {
        // Coming from a push, the system back key opens MainActivity instead of running the
        // default back handling.
        if (isPush) {
            backToMain();
        } else {
            super.onBackPressed();
        }
    }

    private void backToMain() {
        startActivityWithLogin(new Intent(this, MainActivity.class), true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_appointdetail;
    }


    /**
     * The second argument is the id of the clicked view, compared against the ids registered in
     * initListener.
     */
    @Override
    public void onClick(View v, int i) {
        switch (i) {
            case R.id.tv_cancle:
                cancelOrder();
                break;
            case R.id.ll_path:
                Intent intent = new Intent(this, WebViewWithUrlActivity.class);
                // The route page is given the order number under the "url" extra, not a full
                // address.
                intent.putExtra("url", orderNum);
                intent.putExtra("title", "地图轨迹");
                startActivityWithLogin(intent, true);
                break;
            case R.id.ll_prod:
                // appointItem stays null until a load succeeds, so a tap before then is ignored.
                if (appointItem == null) {
                    break;
                }
                Intent productIntent = new Intent(this, ProductActivity.class);
                productIntent.putExtra("id", appointItem.getProdId());
                startActivityWithLogin(productIntent, true);
                break;
            case R.id.tv_update:
                if (appointItem == null) {
                    break;
                }
                Intent updateIntent = new Intent(this, LaunchAppointmentActivity.class);
                // The update screen gets the appointment id and the isUpdate flag, so it edits
                // this appointment instead of creating a new one.
                updateIntent.putExtra("id", appointItem.getId());
                updateIntent.putExtra("isUpdate", true);
                startActivityWithLogin(updateIntent, true);
                break;
        }
    }

    /**
     * The order number is passed as both request arguments; work runs on the io scheduler and
     * results come back on the main thread, where handleResult may touch views.
     */
    private void loadDetail() {
        RetrofitManager.getInstance(this).getAuthApi().getAppointDetail(orderNum, orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    // A failed request is ignored: no message is shown and the views keep whatever
                    // the last successful load put there.
                    @Override
                    public void onError(Throwable e) {
                    }


                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto dto) {
                        // Status 1 means success; any other status shows the server's message and
                        // leaves the views as they were.
                        if (dto.getStatus() == 1) {
                            // Stored in the field so that onClick and cancelOrder can use it after
                            // this callback returns.
                            appointItem = dto.getResult(AppiontItemDto.class);
                            numberText.setText(appointItem.getReserveNo());
                            // The sub-order row appears only when a sub-number exists; for
                            // example, an empty or null value hides it.
                            if (TextUtils.isEmpty(appointItem.getSubNumber())) {
                                orderLayout.setVisibility(View.GONE);
                            } else {
                                orderLayout.setVisibility(View.VISIBLE);
                                orderNumText.setText(appointItem.getSubNumber());
                            }
                            phoneText.setText(appointItem.getPhone());
                            reserverText.setText(appointItem.getReserver());

                            updateTimeLabels(appointItem);

                            // For a force-ended appointment, the force section is hidden and the
                            // reason line is shown; the back-count text is set while its view
                            // stays GONE.
                            if (appointItem.getForceEnd() == 1) {
                                forceLayout.setVisibility(View.GONE);
                                forceEndText.setVisibility(View.VISIBLE);
                                forceEndBackText.setVisibility(View.GONE);
                                forceEndText.setText("完成理由：" + appointItem.getForceEndReason());
                                forceEndBackText.setText("强制完成是否退回次数：" + (appointItem.getForceEndBack() == 0 ? "否" : "是"));
                            }

                            // These branches show a waiter layout when its data is present and hide
                            // it otherwise, so each load sets the layouts afresh.
                            if (appointItem.getStatus() > 0) {
                                if (appointItem.getWaiter() != null && ValidateUtils.isNotEmpty(appointItem.getWaiter().getName())) {
                                    waiterNameText.setText(appointItem.getWaiter().getName());
                                    waiterNameLayout.setVisibility(View.VISIBLE);
                                } else {
                                    waiterNameLayout.setVisibility(View.GONE);
                                }
                                if (appointItem.getWaiter() != null && ValidateUtils.isNotEmpty(appointItem.getWaiter().getPhone())) {
                                    waiterPhoneText.setText(appointItem.getWaiter().getPhone());
                                    waiterPhoneLayout.setVisibility(View.VISIBLE);
                                } else {
                                    waiterPhoneLayout.setVisibility(View.GONE);
                                }
                            } else {
                                waiterNameLayout.setVisibility(View.GONE);
                                waiterPhoneLayout.setVisibility(View.GONE);

                            }

                            // The service-code row is hidden when the code is null or empty and
                            // shown with the code otherwise.
                            if (TextUtils.isEmpty(appointItem.getServiceCode())) {
                                codeLayout.setVisibility(View.GONE);
                            } else {
                                codeText.setText(appointItem.getServiceCode());
                                codeLayout.setVisibility(View.VISIBLE);
                            }

                            shopText.setText(appointItem.getShopName());
                            // An empty remark shows "暂无" (none) instead of a blank line; the admin
                            // remark below follows the same rule.
                            if (ValidateUtils.isNotEmpty(appointItem.getRemark())) {
                                remarkText.setText(appointItem.getRemark());
                            } else {
                                remarkText.setText("暂无");
                            }
                            if (ValidateUtils.isNotEmpty(appointItem.getAdminRemark())) {
                                siteRemarkText.setText(appointItem.getAdminRemark());
                            } else {
                                siteRemarkText.setText("暂无");
                            }
                            // The site's full address is built twice, once for the check and once
                            // for display, and "暂无站点信息" is used when it comes back empty.
                            siteAddrText.setText(ValidateUtils.isNotEmpty(AppUtils.getFullAddress(appointItem.getSite())) ? AppUtils.getFullAddress(appointItem.getSite()) : "暂无站点信息");
                            // A missing site name is shown as "该站点已被删除", meaning the site was
                            // deleted.
                            siteNameText.setText(ValidateUtils.isNotEmpty(appointItem.getSiteName()) ? appointItem.getSiteName() : "该站点已被删除");

                            ImageLoader2.getInstance().loadUrl(AppointDetailActivity.this, appointItem.getPic(), productImage);
                            prodNameText.setText(appointItem.getItemName());
                            propText.setText(appointItem.getAttribute());
                            // The route row is shown only for statuses strictly between 10 and 50,
                            // e.g. 20, 30 or 40, but not 10 or 50; this block never hides it.
                            if (appointItem.getStatus() > 10 && appointItem.getStatus() < 50) {
                                pathLayout.setVisibility(View.VISIBLE);
                            }

                            // serveType 0 means home service ("上门服务"), and any other value means
                            // service at the station ("到站服务").
                            statusText.setText(appointItem.getServeType() == 0 ? "上门服务" : "到站服务");

                            // For station service there is no customer address to show, so the
                            // address row is hidden and the route row is hidden too, overriding
                            // the status check above.
                            if (appointItem.getServeType() == 0) {
                                addrText.setText(AppUtils.getFullAddress(appointItem));
                            } else {
                                addrLayout.setVisibility(View.GONE);
                                pathLayout.setVisibility(View.GONE);
                            }

                            // Once isUpdate is true the update button is hidden, and no branch
                            // here shows it again.
                            if (appointItem.isUpdate()) {
                                updateText.setVisibility(View.GONE);
                            }

                            // The service and phone rows are shown only for status 20 or 30 with a
                            // waiter present; the null check keeps getName and getPhone from being
                            // called on a missing waiter.
                            if ((appointItem.getStatus() == 20 || appointItem.getStatus() == 30) && appointItem.getWaiter() != null) {
                                servicesLayout.setVisibility(View.VISIBLE);
                                telLayout.setVisibility(View.VISIBLE);
                                serverText.setText(appointItem.getWaiter().getName());
                                mobileText.setText(appointItem.getWaiter().getPhone());
                            }
                        } else {
                            showToast(dto.getMsg());
                        }
                    }
                });
    }

    /**
     * The time section is hidden only when all five of create, appoint, depart, match and finish
     * times are 0. The start-reserve time is not part of that test, yet it alone decides whether
     * the appoint label shows.
     */
    private void updateTimeLabels(AppiontItemDto appointItem) {
        if (appointItem != null) {
            if (appointItem.getCreateTime() == 0 && appointItem.getAppointTime() == 0 &&
                    appointItem.getDepartTime() == 0 && appointItem.getMatchTime() == 0 &&
                    appointItem.getFinishTime() == 0) {
                timeLayout.setVisibility(View.GONE);
            } else {
                timeLayout.setVisibility(View.VISIBLE);
            }
            // For kind 8 with a used time, the deduction label shows the hours, e.g. "2" becomes
            // "2小时"; any other case hides it.
            if (appointItem.getKind() == 8 && !TextUtils.isEmpty(appointItem.getUsedTime())) {
                deductionTimeLabel.setContentText(appointItem.getUsedTime() + "小时");
                deductionTimeLabel.setVisibility(View.VISIBLE);
            } else {
                deductionTimeLabel.setVisibility(View.GONE);
            }
            // Each label is shown only when its timestamp is non-zero, so steps the appointment
            // has not reached stay hidden.
            appointTimeLabel.setVisibility(appointItem.getStartReserveTime() == 0 ? View.GONE : View.VISIBLE);
            confirmTimeLabel.setVisibility(appointItem.getAppointTime() == 0 ? View.GONE : View.VISIBLE);
            goTimeLabel.setVisibility(appointItem.getDepartTime() == 0 ? View.GONE : View.VISIBLE);
            startServiceTimeLabel.setVisibility(appointItem.getMatchTime() == 0 ? View.GONE : View.VISIBLE);
            finishTimeLabel.setVisibility(appointItem.getFinishTime() == 0 ? View.GONE : View.VISIBLE);

            // SimpleDateFormat treats each numeric value as milliseconds since the epoch and
            // formats it in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The text is set even for hidden labels; a 0 value formats to the epoch start but
            // stays out of view because its label is GONE.
            appointTimeLabel.setContentText(sdf.format(appointItem.getStartReserveTime()));
            confirmTimeLabel.setContentText(sdf.format(appointItem.getAppointTime()));
            goTimeLabel.setContentText(sdf.format(appointItem.getDepartTime()));
            startServiceTimeLabel.setContentText(sdf.format(appointItem.getMatchTime()));
            finishTimeLabel.setContentText(sdf.format(appointItem.getFinishTime()));

        }
    }

    /**
     * Needs a loaded appointment; without one the tap does nothing and no request is sent.
     */
    private void cancelOrder() {
        if (appointItem == null) {
            return;
        }
        // The id is stripped of ".0" the same way as orderNum, e.g. "678.0" becomes "678", and
        // then passed as both request arguments.
        String id = appointItem.getId().replace(".0", "");
        RetrofitManager.getInstance(this).getAuthApi().cancelReserve(id, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure shows "取消失败" (cancel failed), while a server-side
                        // refusal shows the server's own message in handleResult.
                        showToast("取消失败");
                    }


                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            showToast("取消成功");
                            // On success the screen closes, since the appointment it shows has
                            // been cancelled.
                            finishWithAnim();
                        } else {
                            showToast(dto.getMsg());
                        }
                    }
                });
    }

    /**
     * Null until loadDetail gets a status-1 response, and replaced on every later successful load.
     */
    private AppiontItemDto appointItem;
}
