/*
 * Shows a shop's home screen: a header with name, score, picture and favourite state loaded from
 * the API, above three fragment pages that three buttons switch between. The shop id comes from
 * the "shopId" string extra, or else from the intent's data string, and is then handed to
 * loadShopInfo and to each fragment's newInstance. isFavorite records the favourite state from
 * loadShopInfo and from the toggle callbacks, and it decides whether the toggle sends a collect or
 * a cancel request. onCreate must call initViews before setupPages, because setupPages uses the
 * pager and home button that initViews finds.
 */
package com.symerio.platform.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.ViewPagerAdapter;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.DisplayUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.common.utils.StarBar;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AppShopIndexDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.fragment.ShopGoodsListFragment;
import com.symerio.platform.ui.fragment.ShopHotGoodsFragment;
import com.symerio.platform.ui.fragment.ShopNewestFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopIndexActivity extends AppCompatActivity implements View.OnClickListener {
    private StarBar starBar;
    private ImageView shopImage, focusImage, noFocusImage;
    private TextView shopNameText, scoreText, focusText;
    private Button searchButton;
    private LinearLayout topLayout, headerLayout;
    private EditText searchEdit;
    private ImageButton backButton;
    private NoScrollViewPager viewPager;
    private FrameLayout contentLayout;
    private Button homeButton, newestButton, allButton;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Pages in pager order. Index 0 is hot goods, 1 is the goods list and 2 is newest, and onClick
     * uses these indices in switchPage.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Stays null until setupPages parses an id from the intent, and it can still be null or 0
     * after that.
     */
    public Long shopId;
    ShopHotGoodsFragment hotGoodsFragment;
    ShopGoodsListFragment goodsListFragment;
    ShopNewestFragment newestFragment;
    private Context context;
    /**
     * Holds the current favourite state. It is set from the shop response and flipped only when a
     * toggle request returns status 1.
     */
    private boolean isFavorite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_home);
        context = this;
        initViews();
        setupPages();
        setListeners();
    }

    public void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        // The inflated view is added to the activity's hierarchy before the findViewById calls
        // below, so those lookups reach views from both layouts.
        View rootView = LayoutInflater.from(this).inflate(R.layout.shop_index_view, null);
        contentLayout.addView(rootView);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        starBar = (StarBar) findViewById(R.id.starBar);
        shopImage = (ImageView) findViewById(R.id.iv_shop);
        focusImage = (ImageView) findViewById(R.id.iv_focus);
        noFocusImage = (ImageView) findViewById(R.id.iv_noFocus);
        shopNameText = (TextView) findViewById(R.id.tv_shopName);
        scoreText = (TextView) findViewById(R.id.tv_pingfen);
        focusText = (TextView) findViewById(R.id.tv_focus);
        searchButton = (Button) findViewById(R.id.btnSearch);
        topLayout = (LinearLayout) findViewById(R.id.ll_topview);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        homeButton = (Button) findViewById(R.id.btn_home);
        newestButton = (Button) findViewById(R.id.btn_newest);
        allButton = (Button) findViewById(R.id.btn_all);
        //此为Button设置drawableTop
        Drawable drawable1 = getResources().getDrawable(R.drawable.shouye_selector);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon is given a 25dp
        // square before it is attached as the button's top drawable.
        drawable1.setBounds(0, 0, DisplayUtils.dp2px(25.0F), DisplayUtils.dp2px(25.0F));
        homeButton.setCompoundDrawables(null, drawable1, null, null);
        Drawable drawable3 = getResources().getDrawable(R.drawable.all_selector);
        drawable3.setBounds(0, 0, DisplayUtils.dp2px(25.0F), DisplayUtils.dp2px(25.0F));
        allButton.setCompoundDrawables(null, drawable3, null, null);
        Drawable drawable2 = getResources().getDrawable(R.drawable.newest_selector);
        drawable2.setBounds(0, 0, DisplayUtils.dp2px(25.0F), DisplayUtils.dp2px(25.0F));
        newestButton.setCompoundDrawables(null, drawable2, null, null);
    }

    public void setListeners() {
        headerLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        focusImage.setOnClickListener(this);
        noFocusImage.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        newestButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching a touch is caught, and the event is reported as
        // not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void setupPages() {
        String shopIdStr = getIntent().getStringExtra("shopId");
        // The extra is parsed only when it is non-empty. Otherwise shopId keeps its current value.
        if (ValidateUtils.isNotEmpty(shopIdStr)) {
            shopId = Long.parseLong(shopIdStr);
        }
        // The data string is used when no usable id came from the extra. For a string containing
        // "id=42&from=a", the text after the first '=' is "42&from=a", and splitting on & or #
        // leaves "42".
        if (ValidateUtils.isNull(shopId) || shopId == 0) {
            String action = getIntent().getDataString();
            if (ValidateUtils.isNotEmpty(action) && action.indexOf('=') >= 0) {
                String idStr = action.substring(action.indexOf('=') + 1).split("[&#]")[0];
                try {
                    shopId = Long.parseLong(idStr);
                } catch (NumberFormatException e) {
                    // Not a numeric id; shopId is left as it was.
                }
            }
        }
        loadShopInfo();

        if (null != hotGoodsFragment) {
            hotGoodsFragment = null;
        }
        // Each page fragment gets the shopId resolved above when it is created, so the id has to
        // be settled before these calls.
        hotGoodsFragment = ShopHotGoodsFragment.newInstance(shopId);
        if (null != goodsListFragment) {
            goodsListFragment = null;
        }
        goodsListFragment = ShopGoodsListFragment.newInstance(shopId);
        if (null != newestFragment) {
            newestFragment = null;
        }
        newestFragment = ShopNewestFragment.newInstance(shopId);
        fragments.add(hotGoodsFragment);
        fragments.add(goodsListFragment);
        fragments.add(newestFragment);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        // The limit equals the page count, so all three fragments are kept alive and switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // currentPage is still -1 here, so a later tap on the home button still passes the guard
        // in switchPage.
        selectTab(homeButton);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (shopId != null) {
            // The id is saved under the key "MyInt" only when it is non-null.
            outState.putLong("MyInt", shopId);
        }
    }

    //onRestoreInstanceState在第一次创建时不会被调用
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getLong returns 0 when the key is missing. This runs after onCreate, when the
        // pages have already been built from the intent's id.
        shopId = savedInstanceState.getLong("MyInt");
    }

    public Long getShopId() {
        return shopId;
    }

    /**
     * Clears all three buttons before selecting one, so exactly one tab shows as selected through
     * its selector drawable.
     */
    private void selectTab(Button button) {
        homeButton.setSelected(false);
        allButton.setSelected(false);
        newestButton.setSelected(false);
        button.setSelected(true);
    }

    private void showScore(AppShopIndexDto shopIndexDto) {
        // A null score shows zero stars.
        if (ValidateUtils.isNotNull(shopIndexDto.getScore())) {
            float score = shopIndexDto.getScore();
            starBar.setStarMark(score);
        } else {
            starBar.setStarMark(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSearch:
                searchProducts();
                break;
            case R.id.btn_all:
                switchPage(1);
                selectTab(allButton);
                break;
            case R.id.btn_back:
                // Hides the soft keyboard against the back button's window before the activity
                // finishes.
                if (isKeyboardShown()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(backButton.getWindowToken(), 0);
                    }
                }
                this.finish();
                break;
            case R.id.btn_home:
                switchPage(0);
                selectTab(homeButton);
                break;
            case R.id.btn_newest:
                switchPage(2);
                selectTab(newestButton);
                break;
            case R.id.iv_focus:
                toggleCollection();
                break;
            case R.id.iv_noFocus:
                toggleCollection();
                break;
            default:
                break;
        }
    }

    private void searchProducts() {
        String searchStr = searchEdit.getText().toString().trim();
        // Input is trimmed first, so input made only of spaces counts as empty: it shows a toast
        // and opens nothing.
        if (ValidateUtils.isEmpty(searchStr)) {
            AppUtils.showCenterToast(this, "请输入商品名");
            return;
        }
        Intent intent = new Intent(this, ShopProductListActivity.class);
        intent.putExtra("keyWord", searchStr);
        intent.putExtra("shopId", shopId);
        startActivity(intent);
    }

    /**
     * Callers are gated on login. The current isFavorite value picks the request: cancel when it
     * is set, collect otherwise.
     */
    private void toggleCollection() {
        if (!ValidateUtils.isLoggedIn()) {
            AppUtils.showCenterToast(this, "登录之后才可以收藏店铺哦！");
            return;
        }
        if (isFavorite) {
            RetrofitManager.getInstance(this)
                    .getAuthApi()
                    .cancelCollectShop(shopId, shopId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ResultDto) o);
                        }

                        public void handleResult(ResultDto resultDto) {
                            if (resultDto.getStatus() == 1) {
                                // The state and icons change only when the status is 1. Any other
                                // status shows the server's message, and onError leaves everything
                                // as it was.
                                isFavorite = false;
                                focusText.setText("收藏");
                                focusImage.setVisibility(View.GONE);
                                noFocusImage.setVisibility(View.VISIBLE);
                                AppUtils.showCenterToast(context, "取消收藏成功！");
                            } else {
                                AppUtils.showCenterToast(context, resultDto.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
        } else {
            RetrofitManager.getInstance(this)
                    .getAuthApi()
                    .collectShop(shopId, shopId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ResultDto) o);
                        }

                        public void handleResult(ResultDto resultDto) {
                            // Same pattern as the cancel branch: only status 1 switches the icons
                            // and sets isFavorite to true.
                            if (resultDto.getStatus() == 1) {
                                focusText.setText("取消");
                                focusImage.setVisibility(View.VISIBLE);
                                noFocusImage.setVisibility(View.GONE);
                                isFavorite = true;
                                AppUtils.showCenterToast(context, "收藏成功！");
                            } else {
                                AppUtils.showCenterToast(context, resultDto.getMsg());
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

    }


    /**
     * Repeated taps on the current tab return early. The page switch itself has no animation.
     */
    public void switchPage(int index) {
        if (currentPage == index)
            return;
        currentPage = index;
        viewPager.setCurrentItem(index, false);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reused request map, cleared at the start of each loadShopInfo call.
     */
    HashMap<String, String> params = new HashMap<>();

    private void loadShopInfo() {
        params.clear();
        // Logged-in users send their userId and go through the authenticated API. Guests use the
        // plain API with the shopId alone.
        if (ValidateUtils.isLoggedIn()) {
            params.put("userId", ValidateUtils.getUserId());
        }
        params.put("shopId", shopId + "");
        RetrofitManager retrofitManager = RetrofitManager.getInstance(this);
        (ValidateUtils.isLoggedIn() ? retrofitManager.getAuthApi() : retrofitManager.getApi())
                .getShopIndex(shopId, params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            AppShopIndexDto shopIndexDto = resultDto.getResult(AppShopIndexDto.class);
                            shopNameText.setText(shopIndexDto.getSiteName());

                            // The score text and stars are filled only for a non-null score. A
                            // null score shows "0 分" and leaves the stars untouched.
                            if (ValidateUtils.isNotNull(shopIndexDto.getScore())) {
                                scoreText.setText(shopIndexDto.getScore() + " 分");
                                showScore(shopIndexDto);
                            } else {
                                scoreText.setText("0 分");
                            }
                            if (ValidateUtils.isNotEmpty(shopIndexDto.getShopPic())) {
                                ImageLoader2.getInstance().loadUrl(context, shopIndexDto.getShopPic(), shopImage);
                            } else {
                                shopImage.setImageDrawable(getResources().getDrawable(R.drawable.default_banner));
                            }
                            // An isCollection value of 1 marks the shop as a favourite, and any
                            // other value marks it as not.
                            if (shopIndexDto.getIsCollection() == 1) {
                                isFavorite = true;
                                focusText.setText("已收藏");
                                focusImage.setVisibility(View.VISIBLE);
                                noFocusImage.setVisibility(View.GONE);
                            } else {
                                isFavorite = false;
                                focusText.setText("收藏");
                                focusImage.setVisibility(View.GONE);
                                noFocusImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                });
    }

    /**
     * Starts at -1 so that the first switchPage call always passes its guard, whatever index it
     * gets.
     */
    int currentPage = -1;

    //判断键盘是否显示
    public boolean isKeyboardShown() {
        boolean isKeyboardShown = false;
        // heightDiff is the decor height, minus the navigation bar, minus the bottom of the
        // visible frame. With a decor of 1920, no bar and a visible bottom of 1200, it is 720 and
        // the keyboard counts as shown. A bottom of 1920 gives 0.
        int heightDiff = getWindow().getDecorView().getHeight() - (getNavigationBarHeight());
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(
                rect);
        heightDiff -= rect.bottom;
        isKeyboardShown = heightDiff != 0;
        return isKeyboardShown;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

}
