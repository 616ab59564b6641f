/*
 * Drives an Android home screen that shows a web page from ApiConfig.baseUrl + "index", filtered
 * by a stored latitude and longitude. On creation, a chain of network calls runs in order:
 * logged-in users are first asked to set a password if they have none, then the system notice is
 * shown, then the service address is settled. The address step either applies the only address,
 * asks the user to add one, or offers a list to pick from. The chosen location is shared through
 * SearchHistoryStore keys "lat", "lon" and "location", and every reload of the web page rebuilds
 * its URL from them. EventBus events with tag 8 or 34, pull-to-refresh, activity results and
 * visibility changes reload the page, the hotline number or the message count.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.UpdateManager;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.DefSerAddressDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.EventNearService;
import com.symerio.platform.entity.IndexDto;
import com.symerio.platform.entity.LoginCheckDto;
import com.symerio.platform.entity.NoticeDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.module.mine.entity.UserCenterDto;
import com.symerio.platform.module.mine.ui.activity.FootPrintsActivity;
import com.symerio.platform.module.mine.ui.activity.MessageActivity;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.AddressManageActivity;
import com.symerio.platform.ui.activity.BDLocationActivity;
import com.symerio.platform.ui.activity.CoustomCodeActivity;
import com.symerio.platform.ui.activity.ForgetActivity;
import com.symerio.platform.ui.activity.NoticeDetailActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.ProductListActivity;
import com.symerio.platform.ui.activity.SearchActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zzhoujay.richtext.RichText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private LinearLayout searchLayout, messageLayout;
    private WebView webView;
    private String url;
    private ImageView scanIcon;
    private TextView phoneText, printsText, messageCountText, locationText;
    private RelativeLayout locationLayout;
    private IndexDto indexInfo;
    private RefreshLayout refreshLayout;
    /**
     * The first onResume is skipped because initView and initData have just loaded everything;
     * only later resumes refresh.
     */
    private boolean firstResume = true;
    private WebSettings webSettings;
    private List<DefSerAddressDto> addressList;
    CommonAdapter<DefSerAddressDto> addressAdapter;
    //添加一个标志位,代表未处理
    private boolean firstVisibleHandled = true;
    /**
     * Label shown when the "location" preference has never been written.
     */
    private String defaultLocation;
    private com.yanzhenjie.permission.PermissionListener permissionListener = new com.yanzhenjie.permission.PermissionListener() {};
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        defaultLocation = getResources().getString(R.string.text_home_location);
        // Must be assigned before initWebView below, which reads "lat" and "lon" from prefs to
        // build the first page URL.
        prefs = SearchHistoryStore.getInstance(this.getActivity());
        refreshLayout = findView(R.id.refreshLayout);
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.finishLoadMore();
        webView = this.findView(R.id.webview);
        scanIcon = this.findView(R.id.iv_scan);
        locationLayout = this.findView(R.id.ll_location);
        searchLayout = findView(R.id.ll_search);
        printsText = this.findView(R.id.tv_prints);
        messageCountText = this.findView(R.id.tv_message);
        messageLayout = this.findView(R.id.ll_message);
        phoneText = this.findView(R.id.tv_phoneNumber);
        locationText = this.findView(R.id.tv_location);
        initWebView(webView);
        // Logged-out users go straight to the notice; logged-in users go through the password
        // check, which itself leads on to the notice, so each path reaches fetchNotice.
        if (!ValidateUtils.isLoggedIn()) {
            fetchNotice();
        } else {
            checkPasswordSet();
        }
    }

    private void initWebView(WebView webView) {
        webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        //设置页面自适应
        webSettings.setLoadWithOverviewMode(true);
        // 设置DOM存储
        webSettings.setDomStorageEnabled(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持缩放
        webSettings.setSupportZoom(true);
        // Missing preferences become empty strings, giving for example baseUrl +
        // "index?lat=&lng=". The stored key is "lon", but the query parameter is "lng".
        url = ApiConfig.baseUrl + "index?lat=" + prefs.getString("lat", "") + "&lng=" + prefs.getString("lon", "");
        webView.loadUrl(url);
        // Every link the page tries to open is routed through
        // HomeWebViewClient.shouldOverrideUrlLoading instead of loading inside the view.
        webView.setWebViewClient(new HomeWebViewClient());
    }

    /**
     * 检查是否设置了登录密码
     */
    private void checkPasswordSet() {
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .checkLogin()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto result) {
                        // Only status 1 continues the chain. On any other status or an error,
                        // nothing follows: no notice and no address dialog are shown.
                        if (result.getStatus() == 1) {
                            LoginCheckDto dto = result.getResult(LoginCheckDto.class);
                            // A value of 1 means a password exists. Any other value opens the
                            // prompt, whose buttons then resume the chain at fetchNotice.
                            int num = dto.getIsSetPass();
                            if (num == 1) {//设置了密码
                                fetchNotice();
                            } else {//没有设置
                                showSetPasswordDialog();
                            }
                        }
                    }
                });
    }

    private void showSetPasswordDialog() {
        TipDialog tipDialog = new TipDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button opens the password screen. Every click that reaches this
                // listener still continues to the notice, so declining does not stop the chain.
                if (v.getId() == R.id.dialog_btn_sure) {
                    startActivityWithLogin(new Intent(getActivity(), ForgetActivity.class), false);
                }
                fetchNotice();
            }
        });
        tipDialog.setTitleText("是否设置登录密码");
        tipDialog.setSureText("确认");
        tipDialog.setCancelText("取消");
        tipDialog.show();
    }

    /**
     * 获取系统公告
     */
    private void fetchNotice() {
        RetrofitManager.getInstance(getActivity()).getApi()
                .getNotice()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto result) {
                        // The notice is suppressed only when its id matches the stored "Notice_Id"
                        // and "isNoNoticeAlarm" is true. For example, stored "12" with the flag
                        // set and server id "12" skips straight to the addresses. A new id "13"
                        // shows the dialog whatever the flag says.
                        if (result.getStatus() == 1) {
                            NoticeDto dto = result.getResult(NoticeDto.class);
                            boolean isNoAlarm = prefs.getBoolean("isNoNoticeAlarm", false);
                            String oldNoticeId = prefs.getString("Notice_Id", "");
                            //首先判断是否是同一个公告
                            if (oldNoticeId.equals(dto.getId())) {
                                if (isNoAlarm) {//再判断不再提醒 true：不再提醒  false:提醒
                                    loadNearAddress();
                                } else {
                                    showNoticeDialog(dto);
                                }
                            } else {//不是同一个公告
                                showNoticeDialog(dto);
                            }
                        }
                    }
                });
    }

    private void showNoticeDialog(NoticeDto dto) {
        View layout = View.inflate(getActivity(), R.layout.dialog_notice, null);
        TextView titleText = (TextView) layout.findViewById(R.id.tv_name);
        titleText.setText(dto.getTitle());
        TextView msgView = (TextView) layout.findViewById(R.id.tv_msg);

        //只有这一句代码就可以
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
        // RichText renders the message markup into the TextView. The three leading spaces indent
        // its first line.
        RichText.from("   " + dto.getMsg()).into(msgView);

        TextView timeText = (TextView) layout.findViewById(R.id.tv_date);
        timeText.setText(DateUtils.formatDateTimeSeconds(dto.getRecDate()));
        layout.findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the checkbox itself, so findViewById on it returns that same
                // view.
                CheckBox checkBox1 = (CheckBox) v.findViewById(R.id.checkbox);
                // Both keys are written on every tap, so unchecking also records this notice's id
                // with the flag false, and the notice will be shown again next time.
                prefs.putBoolean("isNoNoticeAlarm", checkBox1.isChecked());
                prefs.putString("Notice_Id", dto.getId());
            }
        });
        TipDialog tipDialog = new TipDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_btn_sure) {


                    if (dto != null) {
                        Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                        // Strips ".0" from the id, for example "15.0" becomes "15", before passing
                        // it to the detail screen.
                        String id = dto.getId().replace(".0", "");
                        intent.putExtra("notice_Id", id);
                        startActivityWithLogin(intent, false);
                    }
                }
                // Whichever button closes the notice, the chain moves on to the service address
                // check.
                loadNearAddress();
            }
        }, layout);
        tipDialog.setTitleText("系统公告");
        tipDialog.setSureText("查看详情");
        tipDialog.setCancelText("知道了");
        tipDialog.show();
    }

    /**
     * 判断服务地址是否为空
     */
    private void loadNearAddress() {
        // Service addresses belong to the account, so logged-out users stop here and keep whatever
        // location is already stored.
        if (!ValidateUtils.isLoggedIn()) {
            return;
        }
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .getServiceAddressList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            addressList = result.getResultList(DefSerAddressDto.class);
                            // Three outcomes. An empty or missing list asks the user to add an
                            // address. Exactly one address is applied without asking. Two or more
                            // open a picker.
                            if (ValidateUtils.isEmptyCollection(addressList)) {
                                showAddressDialog(true, null);
                            } else {
                                if (addressList.size() == 1) {
                                    DefSerAddressDto dto = addressList.get(0);
                                    // The label is built from area plus specific address, as in
                                    // the picker. Unlike the picker, this branch does not write
                                    // "location" or "locationId" to prefs.
                                    String area = dto.getArea() + dto.getSpecificAddr();
                                    locationText.setText(area);
                                    webView.loadUrl(ApiConfig.baseUrl +"index?lat=" + dto.getLat()+ "&lng="+dto.getLng());
                                    SearchHistoryStore.getInstance(getActivity()).putString("lat", dto.getLat());
                                    SearchHistoryStore.getInstance(getActivity()).putString("lon", dto.getLng());
                                    // The event carries tag 34 and the new coordinates to other
                                    // EventBus subscribers.
                                    EventBus.getDefault().post(new EventNearService(34, dto.getLat(), dto.getLng()));
                                } else {
                                    showAddressDialog(false, addressList);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shared by every click handler below. Each closing path dismisses it and sets it to null,
     * which showAddressDialog relies on when it checks for an existing dialog.
     */
    TipDialog addressDialog;

    private void showAddressDialog(boolean isAdd, List<DefSerAddressDto> addressList) {

        // The click listener and adapter are built only when no dialog exists, so they keep the
        // isAdd and list of the call that created it. Any earlier dialog is dismissed and dropped
        // here, so each call builds a new one.
        if (addressDialog != null) {
            addressDialog.dismiss();
            addressDialog = null;
        }
        if (addressDialog == null) {
            addressDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_btn_sure) {
                        if (isAdd) {
                            startActivityWithLogin(new Intent(getActivity(), AddressManageActivity.class), true);
                            addressDialog.dismiss();
                            addressDialog = null;
                        } else {//确认
                            addressDialog.dismiss();
                            addressDialog = null;
                        }
                    }
                }
            });
            // The adapter is built only in picker mode with a list. In add mode it is left as it
            // was and is not attached to the dialog.
            if (!isAdd) {
                if (addressList != null) {
                    addressAdapter = new CommonAdapter<DefSerAddressDto>(getActivity(), R.layout.item_defaddress, addressList) {
                        @Override
                        protected void convert(ViewHolder viewHolder, final DefSerAddressDto dto, final int position) {
                            viewHolder.setText(R.id.mTvDefAdds, dto.getSpecificAddr());
                            viewHolder.getView(R.id.mTvDefAdds).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Picking an address saves id, coordinates and label to prefs
                                    // before anything reads them back. The label and URL below are
                                    // then rebuilt from prefs, so they match what later reloads
                                    // will use.
                                    prefs.putString("locationId", dto.getId());
                                    prefs.putString("lat", dto.getLat());
                                    prefs.putString("lon", dto.getLng());
                                    prefs.putString("location", (dto.getArea() + dto.getSpecificAddr()));
                                    EventBus.getDefault().post(new EventNearService(34, dto.getLat(), dto.getLng()));
                                    locationText.setText(prefs.getString("location", defaultLocation));
                                    webView.loadUrl(ApiConfig.baseUrl +"index?lat=" + prefs.getString("lat", "")+ "&lng="+prefs.getString("lon", ""));
                                    addressDialog.dismiss();
                                    addressDialog = null;
                                }
                            });
                            // The row views are recycled, so the choice button is hidden first.
                            // Otherwise a reused row could keep the visibility it had at another
                            // position.
                            viewHolder.getView(R.id.tv_choice).setVisibility(View.GONE);
                            // The choice button appears only on the last row. With one item it
                            // shows on row 0. With three items it is hidden on rows 0 and 1 and
                            // shown on row 2.
                            if ((addressList.size() - 1 == 0)) {
                                viewHolder.getView(R.id.tv_choice).setVisibility(View.VISIBLE);
                            } else if (position != 0) {
                                if (position == addressList.size() - 1) {
                                    viewHolder.getView(R.id.tv_choice).setVisibility(View.VISIBLE);
                                }
                            }
                            // Opens the map-based location screen with request code 3, which
                            // onActivityResult handles. The dialog is closed right away, without
                            // waiting for the permission answer.
                            viewHolder.getView(R.id.tv_choice).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Runtime location permission is asked only on Android 6.0
                                    // (API 23) and later. Earlier versions grant it at install, so
                                    // the screen opens directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        BaseActivity.checkPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new PermissionCallback() {
                                            @Override
                                            public void onGranted() {

                                                Intent intent = new Intent(getActivity(), BDLocationActivity.class);
                                                startActivityForResultWithAnim(intent, 3);
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions) {
                                                showToast("定位权限被拒绝，无法定位!如需定位，请在设置中开启");
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(getActivity(), BDLocationActivity.class);
                                        startActivityForResultWithAnim(intent, 3);
                                    }
                                    addressDialog.dismiss();
                                    addressDialog=null;
                                }
                            });
                        }
                    };
                }
            }
        }
        // The texts are applied on every call.
        if (isAdd) {
            // In add mode the confirm button opens address management. In picker mode the cancel
            // button is hidden, and the single remaining button, labelled "取消", only closes the
            // dialog.
            addressDialog.setCancelVisibility(View.VISIBLE);
            addressDialog.setSureText("确定");
            addressDialog.setMessage("是否要添加服务地址？");
        } else {
            addressDialog.setCancelVisibility(View.GONE);
            addressDialog.setSureText("取消");
            addressDialog.setMessage("切换服务地址");
            if (addressAdapter != null) {
                addressDialog.setAdapter(addressAdapter);
            }
        }
        // The message view is made visible before the dialog is shown.
        addressDialog.showMessage();
        addressDialog.show();
    }

    /**
     * Intercepts link taps in the home page and turns them into native screens. The page itself
     * never navigates to them.
     */
    public class HomeWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("url===" + url);
            // The URL is cut into '/' segments, and the id is taken from the last one.
            String[] strs = url.split("[/]");
            int index = strs.length;
            Intent intent = new Intent();
            // The checks run in this order, so a URL containing "views" opens the product screen
            // even if it also has "categoryId" or "brandId". For example, ".../views/123" gives id
            // "123".
            if (url.contains("views")) {//产品详情
                String id = strs[index - 1];
                intent.setClass(getActivity(), ProductActivity.class);
                intent.putExtra("id", id);
                startActivityWithLogin(intent, false);
            } else if (url.contains("categoryId")) {//分类产品
                // Takes the text after the first '=' in the last segment, so
                // ".../list?categoryId=7" gives "7".
                String typeId = strs[index - 1].split("[=]")[1];
                intent.setClass(getActivity(), ProductListActivity.class);
                intent.putExtra("id", typeId);
                startActivityWithLogin(intent, false);
            } else if (url.contains("brandId")) {//品牌
                // The brand id follows a ':' in the last segment, so ".../brandId:5" gives "5".
                String id = strs[index - 1].split("[:]")[1];
                intent.setClass(getActivity(), ProductListActivity.class);
                intent.putExtra("brandId", id);
                startActivityWithLogin(intent, false);
            }
            // Returning true cancels the WebView's own navigation for every URL. A link that
            // matches none of the three patterns therefore does nothing.
            return true;
        }
    }

    @Override
    public void initListener() {
        // The fragment itself is the listener, and the view ids set here are the cases handled in
        // onClick(View, int).
        this.scanIcon.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        printsText.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // fetchIndexInfo ends the pull-to-refresh animation in both its error and finish
                // callbacks. The page is reloaded from the current prefs, so a location chosen
                // meanwhile is applied.
                fetchIndexInfo();
                url = ApiConfig.baseUrl + "index?lat=" + prefs.getString("lat", "") + "&lng=" + prefs.getString("lon", "");
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void initData() {
        UpdateManager.getInstance().checkUpdate(BaseApplication.getInstance());
        fetchIndexInfo();
        // Shows the last saved location label, or the default text until an address has been
        // chosen.
        locationText.setText(prefs.getString("location", defaultLocation));
    }


    /**
     * Assigned in initView. It holds the location keys "lat", "lon", "location" and "locationId",
     * plus the notice keys read and written here.
     */
    SearchHistoryStore prefs;

    @Override
    public void onClick(View v, int viewId) {
        switch (viewId) {
            case R.id.iv_scan:
                // The scanner result arrives in onActivityResult with request code 2. Camera
                // permission is requested first on API 23 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BaseActivity.checkPermissions(new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(getActivity(), CoustomCodeActivity.class);
                            startActivityForResult(intent, 2);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            showToast("相机权限被拒绝，无法扫描二维码");
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), CoustomCodeActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.ll_message:
                // Messages and footprints are opened with startActivityWithLogin(..., true).
                // Search and product screens elsewhere pass false.
                startActivityWithLogin(new Intent(getActivity(), MessageActivity.class), true);
                break;
            case R.id.tv_prints:
                startActivityWithLogin(new Intent(getActivity(), FootPrintsActivity.class), true);
                break;
            case R.id.ll_location:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BaseActivity.checkPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(getActivity(), BDLocationActivity.class);
                            startActivityForResultWithAnim(intent, 3);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            showToast("定位权限被拒绝，无法定位!如需定位，请在设置中开启");
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), BDLocationActivity.class);
                    startActivityForResultWithAnim(intent, 3);
                }
                break;
            case R.id.ll_search:
                startActivityWithLogin(new Intent(getActivity(), SearchActivity.class), false);
                break;
            case R.id.tv_phoneNumber:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BaseActivity.checkPermissions(new String[]{"android.permission.CALL_PHONE"}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // indexInfo is set only once fetchIndexInfo has returned, so the
                            // hotline number comes from the latest index response.
                            callPhone(indexInfo.getTelephone());
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            showToast("电话权限被拒绝，无法拨打电话");
                        }
                    });
                } else {
                    callPhone(indexInfo.getTelephone());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the scanner. A result_type of 1 carries the scanned text in
        // "result_string", and 2 reports a parse failure. Missing data or extras are ignored.
        if (requestCode == 2 && data != null) {
            final Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                final String content = bundle.getString("result_string");
                handleScanResult(content);
            } else if (bundle.getInt("result_type") == 2) {
                showToast("解析二维码失败");
            }
        }
        // Request code 3 is the location screen. For any result code except 35, the label and page
        // are refreshed from prefs, which that screen is expected to have updated.
        if (requestCode == 3 && resultCode != 35) {
            locationText.setText(prefs.getString("location", defaultLocation));
            webView.loadUrl(ApiConfig.baseUrl +"index?lat=" + prefs.getString("lat", "")+ "&lng="+prefs.getString("lon", ""));
        }
    }

    private void handleScanResult(String result) {
        // Only scanned text containing "views" is accepted. Its last '/' segment is used as the
        // product id, the same rule as product links in the web page.
        if (result.contains("views")) {
            String[] strs = result.split("[/]");
            String id = strs[strs.length - 1];
            Intent intent = new Intent(getActivity(), ProductActivity.class);
            intent.putExtra("id", id);
            startActivityWithLogin(intent, false);
        } else {
            showToast("不符合规定，无法打开！");
        }
    }

    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void fetchIndexInfo() {
        RetrofitManager.getInstance(getActivity()).getApi()
                .getIndexInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFinished() {
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    // Unlike the other requests, the status is not checked here. The result is
                    // stored in indexInfo, which the phone button later reads.
                    public void handleResult(ResultDto result) {
                        indexInfo = result.getResult(IndexDto.class);
                        phoneText.setText(indexInfo.getTelephone());
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment returns to the foreground, so the check
        // prevents registering twice. Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One of the two calls to onFirstVisible. The other comes from the first visible
        // setUserVisibleHint, and only the second call loads the message count.
        onFirstVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        // A later resume refreshes only while the fragment is the visible page, so hidden pages do
        // not issue requests.
        if (getUserVisibleHint()) {
            refreshOnResume();
        }
    }

    private void refreshOnResume() {
        fetchIndexInfo();
        // The message count needs an account. Logged-out users get an empty badge instead of a
        // stale number.
        if (ValidateUtils.isLoggedIn()) {
            onLoadMore();
        } else {
            messageCountText.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean messageEvent) {
        int tag = messageEvent.tag;
        // The views are null until initView has run, so an event that arrives earlier is ignored.
        if (tag == 8 && locationText != null && webView != null) {//代表要刷新
            locationText.setText(prefs.getString("location", defaultLocation));
            webView.loadUrl(ApiConfig.baseUrl +"index?lat=" + prefs.getString("lat", "")+ "&lng="+prefs.getString("lon", ""));
        }
    }

    /**
     * 获取消息数量
     */
    public void onLoadMore() {
        RetrofitManager.getInstance(this.getActivity()).getAuthApi()
                .getUserCenter()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    // The badge shows the count in brackets, so a server count of 5 is shown as
                    // "(5)".
                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            UserCenterDto dto = result.getResult(UserCenterDto.class);
                            int messageCount = 0;
                            messageCount = messageCount + dto.messageCount;
                            messageCountText.setText("(" + messageCount + ")");
                        }

                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The first time the page becomes visible, the call goes to onFirstVisible. Later times
        // refresh the index info and message count, as a resume does.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisibleHandled) {
                firstVisibleHandled = false;
                onFirstVisible();
            } else {
                refreshOnResume();
            }
        }
    }

    /**
     * Starts false. The first onFirstVisible call only sets it, so that onFirstUserVisible runs
     * only once both onActivityCreated and the first visible hint have happened, in either order.
     */
    private boolean firstUserVisibleHandled;

    public synchronized void onFirstVisible() {
        if (firstUserVisibleHandled) {
            onFirstUserVisible();
        } else {
            firstUserVisibleHandled = true;
        }
    }

    /**
     * 第一次可见运行方法
     * 必须在 onFirstVisible 中调用，只调用一次
     */
    private void onFirstUserVisible() {
        // Nothing in onFirstVisible resets the flag, so any further call to it would also end up
        // here.
        Logger.d("Home--onFirstUserVisible");
        onLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginUpdata(EventCommonBean messageEvent) {
        int tag = messageEvent.tag;
        if (tag == 34) {
            loadNearAddress();
        }
    }
}
