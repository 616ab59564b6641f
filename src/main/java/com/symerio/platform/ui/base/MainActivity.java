/*
 * Hosts five fragment pages in a pager driven by a bottom tab bar, keeps a cart-count badge on the
 * fourth tab, and requires login for the fourth and fifth tabs. On first launch an agreement
 * dialog must be accepted before the SDK is initialised and a location fix is requested; later
 * launches do both at once. Location results are written to SearchHistoryStore and posted on
 * EventBus. Incoming EventCommonBean events with tags 0, 2 and 10 reset the tab and badge, reload
 * the count, or restart location. A draw listener keeps the bar's selection matched to the pager
 * page.
 */
package com.symerio.platform.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.symerio.platform.R;
import com.symerio.platform.adapter.ViewPagerAdapter;
import com.symerio.platform.common.utils.ActivityStack;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.common.utils.NotificationHelper;
import com.symerio.platform.common.utils.RequestHelper;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.EventBusDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.EventNearService;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.module.mine.ui.MineFragment;
import com.symerio.platform.module.near.NearServiceFragment;
import com.symerio.platform.sdk.SdkManager;
import com.symerio.platform.ui.activity.LoginActivity;
import com.symerio.platform.ui.activity.WebViewLoadHtmlActivity;
import com.symerio.platform.ui.activity.WebViewWithUrlActivity;
import com.symerio.platform.ui.fragment.CategrayFragment;
import com.symerio.platform.ui.fragment.HomeFragment;
import com.symerio.platform.ui.fragment.ShopCarFrament;
import com.symerio.platform.widgets.Callback;
import com.symerio.platform.widgets.TipDialog;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the location listener in initLocation; the suggestion callback does nothing.
 */
public class MainActivity extends BaseActivity implements BDLocationListener, OnGetSuggestionResultListener {
    private NoScrollViewPager viewPager;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;

    /**
     * Last count from the server, or 0 when logged out or reset; 0 hides the badge through
     * updateBadge, and values over 99 are shown as 99+.
     */
    private int cartCount;
    private BottomNavigationBar navigationBar;
    TextBadgeItem cartBadge;
    private TipDialog protocolDialog;
    private RequestHelper requestHelper = null;

    private Context context;

    private LinearLayout mainLayout;

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    long lastBackTime = 0;

    /******************************************
     * 定位相关
     *************************************************/
    public LocationClient locationClient = null;
    //位置信息对象
    private BDLocation lastLocation = null;
    //街道名称
    private String street;

    @Override
    protected void initParams() {
        setTheme(R.style.AppTheme);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        context = this;
        mainLayout = (LinearLayout) findView(R.id.ll_main);
        viewPager = (NoScrollViewPager) findView(R.id.vp_pager);
        navigationBar = (BottomNavigationBar) findView(R.id.navigation_bar);

        // A non-empty url extra is opened in a web page screen on top of this one, while the tabs
        // are still built underneath.
        String url = this.getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent1 = new Intent(context, WebViewLoadHtmlActivity.class);
            intent1.putExtra("url", url);
            intent1.putExtra("title", "欢迎页");
            startActivityWithLogin(intent1, false);
        }

        // EventBus throws if the same subscriber registers twice, so the check lets initView run
        // again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The dialog is built here but shown only if checkProtocol finds the agreement flag unset.
        protocolDialog = new TipDialog(this).setTitleText("服务协议和隐私政策");
        checkProtocol();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping the client here ends event and location callbacks for this
        // activity.
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras rather than the launch intent.
        setIntent(intent);
        int tag = getIntent().getIntExtra("tag", 0);
        // Tag 0, also the default when the extra is missing, leaves the page unchanged. Tags 3 and
        // 4 switch the page only when logged in, but the bar is moved either way; the draw
        // listener then snaps it back to the page on the next draw.
        if (tag != 0) {
            if ((tag != 3 && tag != 4) || ValidateUtils.isLoggedIn()) {
                viewPager.setCurrentItem(tag, false);
            }
            navigationBar.selectTab(tag);
        }
    }

    @Override
    public void initListener() {
    }


    @Override
    public void initData() {
        // The count request is asynchronous and its response is posted to the main thread, so it
        // finds cartBadge already built as long as initData runs on that thread.
        if (ValidateUtils.isLoggedIn())
            loadCartCount();
        else
            cartCount = 0;

        // List order sets which page each tab index selects, so it must match the order of the
        // five items added to the bar below.
        fragments.add(new HomeFragment());
        fragments.add(new CategrayFragment());
        fragments.add(new NearServiceFragment());
        fragments.add(new ShopCarFrament());
        fragments.add(new MineFragment());
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        // A limit equal to the page count (5) keeps every page's fragment alive when switching
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);

        // setHideOnSelect(false) keeps the badge visible while its tab is selected; whether it is
        // shown at all is decided by updateBadge after the bar is built.
        cartBadge = new TextBadgeItem()
                .setBackgroundColorResource(R.color.colorSelect)
                .setText(cartCount + "")
                .setHideOnSelect(false);

        navigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        navigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        navigationBar.setBarBackgroundColor(android.R.color.white);
        navigationBar.setActiveColor(R.color.colorSelect).setInActiveColor(R.color.colorActive);

        BottomNavigationItem item1 = new BottomNavigationItem(R.drawable.ic_home, "首页");
        BottomNavigationItem item2 = new BottomNavigationItem(R.drawable.ic_categray, "分类");
        BottomNavigationItem item3 = new BottomNavigationItem(R.drawable.ic_discovery, "服务");
        BottomNavigationItem item4 = new BottomNavigationItem(R.drawable.ic_shopcar, "购物车").setBadgeItem(cartBadge);
        BottomNavigationItem item5 = new BottomNavigationItem(R.drawable.ic_mine, "我的");
        // The bar is initialised before the listener is attached, so the initial selection of tab
        // 0 does not run onTabSelected.
        navigationBar.addItem(item1).addItem(item2).addItem(item3).addItem(item4).addItem(item5).setFirstSelectedPosition(0).initialise();
        updateBadge();

        navigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Positions 3 and 4 need login; a logged-in user gets the page, and tab 3 also
                // refetches the badge count.
                if (position == 3 || position == 4) {
                    if (ValidateUtils.isLoggedIn()) {
                        viewPager.setCurrentItem(position, false);

                        if (position == 3) {
                            loadCartCount();
                        }
                    } else {
                        // When not logged in, the pager keeps its page and the bar is reselected
                        // to it with the callback off, so this listener is not re-entered; then
                        // the login screen opens.
                        viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
                        navigationBar.selectTab(viewPager.getCurrentItem(), false);

                        if (!ValidateUtils.isLoggedIn()) {
                            Intent intent1 = new Intent(MainActivity.this, LoginActivity.class);
                            startActivityWithLogin(intent1, false);
                        }

                    }
                } else
                    viewPager.setCurrentItem(position, false);

                // Positions 0, 1, 2 and 4 post EventBusDto(1) to subscribers; position 3 posts
                // nothing.
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                        EventBus.getDefault().post(new EventBusDto(1));
                        break;
                    case 4:
                        EventBus.getDefault().post(new EventBusDto(1));
                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });

        // Runs on every draw of the layout and resets the bar to the pager's page without firing
        // the listener, so a tab moved without a page change does not stay highlighted.
        mainLayout.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                if (navigationBar != null && viewPager != null) {
                    navigationBar.selectTab(viewPager.getCurrentItem(), false);
                }
            }
        });

        NotificationHelper.showChannelNotification(this, "", "", null);
    }

    private void loadCartCount() {
        RetrofitManager.getInstance(this).getAuthApi()
                .getCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Status 1 means the result holds the count as a Double: 12.0 becomes "12.0",
                    // then "12" after the replace, then 12, and 150 would show "99+". Any other
                    // status, and any error, leaves the badge unchanged.
                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            String num = String.valueOf((double) (Double) dto.getResult()).replace(".0", "");
                            cartCount = Integer.parseInt(num);
                            cartBadge.setText(cartCount > 99 ? "99+" : "" + cartCount);
                            updateBadge();
                        }
                    }
                });
    }

    /**
     * Shows the badge only for a nonzero count; its text is set separately by the callers.
     */
    private void updateBadge() {
        if (cartCount == 0) {
            cartBadge.hide();
        } else {
            cartBadge.show();
        }
    }

    /**
     * Tag 0 returns to the first tab and clears and hides the badge, tag 2 refetches the count,
     * tag 10 restarts location; other tags are ignored. Runs on the main thread because it touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean eventCommonBean) {
        if (eventCommonBean.tag == 0) {
            viewPager.setCurrentItem(0, false);
            navigationBar.selectTab(0);
            cartCount = 0;
            cartBadge.setText("0");
            cartBadge.hide();
        }

        if (eventCommonBean.tag == 2) {
            loadCartCount();
        }

        if (eventCommonBean.tag == 10) {
            initLocation();
        }
    }

   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Example: with lastBackTime at 0, a press at 10000 ms shows the toast and records
            // 10000; a press at 11500 is 1500 ms later and exits; a press at 13000 instead would
            // show the toast again.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            } else {
                // Closes the activities tracked by ActivityStack, then this one.
                ActivityStack.finishAll();
                finish();
            }

            // Returning true consumes every back press, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initLocation() {
        // The previous client is stopped before a new one is built, so repeated tag-10 events do
        // not leave several clients running.
        if (locationClient != null) {
            locationClient.stop();
        }
        try {
            locationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationClient.registerLocationListener(this);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//需要地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回的定位结果坐标系
        option.setScanSpan(0);
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);//WiFi缓存有效期5分钟
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        //61：GPS定位成功，161：网络定位成功
        if (location.getLocType() == 161 || location.getLocType() == 61) {
            // Only these success codes store anything. Any other result clears the street and
            // leaves the client running.
            lastLocation = location;
            street = location.getStreet();
            // Stopping here ends updates after the first successful fix; another fix needs
            // initLocation again.
            locationClient.stop();

            // A fix without a street is kept in lastLocation, but nothing is stored or posted.
            if (TextUtils.isEmpty(street)) {
                return;
            }

            SearchHistoryStore searchHistoryStore = SearchHistoryStore.getInstance(this);
            // The old location id is cleared and the street is written as both the current and the
            // default location. Event 8 then tells subscribers to reread these values; the Services
            // tab takes the fix as the place changes do, from event 34.
            searchHistoryStore.putString("locationId", "");
            // Coordinates are stored as decimal strings made by string concatenation.
            searchHistoryStore.putString("lat", "" + lastLocation.getLatitude());
            searchHistoryStore.putString("lon", "" + lastLocation.getLongitude());
            searchHistoryStore.putString("location", lastLocation.getStreet());
            searchHistoryStore.putString("defaultLocat", lastLocation.getStreet());
            EventBus.getDefault().post(new EventCommonBean(8));
            EventBus.getDefault().post(new EventNearService(34, "" + lastLocation.getLatitude(), "" + lastLocation.getLongitude()));

        } else {
            street = null;
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    @Override
    public void onClick(View view, int id) {

    }

    /**********************************************************************
     * <p>
     * 隐私政策相关
     *
     **********************************************************************/
    private void checkProtocol() {
        // FIRST defaults to true, so with no saved flag the dialog is shown and SDK setup and
        // location wait until the user agrees.
        SharedPreferences sharedPreferences = getSharedPreferences("Protocol", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("FIRST", true)) {
            showProtocolDialog();
        } else {
            SdkManager.getInstance().init(getApplication());
            initLocation();
        }
    }

    private void showProtocolDialog() {
        protocolDialog.setCancelButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes this activity without saving the flag, so the dialog appears
                // again on the next launch.
                finish();
            }
        }).setConfirmButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolDialog.dismiss();

                // Agreeing runs the same setup that later launches run in checkProtocol, then
                // saves FIRST as false so the dialog does not return.
                SdkManager.getInstance().init(getApplication());
                initLocation();

                SharedPreferences.Editor editor = getSharedPreferences("Protocol", MODE_PRIVATE).edit();
                editor.putBoolean("FIRST", false);
                editor.apply();
            }
        });
        // The two callback outcomes open the privacy agreement and the user agreement pages
        // respectively.
        protocolDialog.setAgreementListener(new Callback() {
            @Override
            public void onConfirm() {
                openWebPage("https://www.shop.example/other/mall.html", "隐私协议");
            }

            @Override
            public void onCancel() {
                openWebPage("https://app.shop.example/registerAgreement", "用户协议");
            }
        });
        protocolDialog.show();
    }

    /**
     * Opens the page in the web view screen with the given title and a tag extra of 1.
     */
    private void openWebPage(String url, String title) {
        Intent intent1 = new Intent(this, WebViewWithUrlActivity.class);
        intent1.putExtra("url", url);
        intent1.putExtra("title", title);
        intent1.putExtra("tag", 1);
        startActivityWithLogin(intent1, false);
    }
}
