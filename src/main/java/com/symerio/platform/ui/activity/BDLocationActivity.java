/*
 * Lets the user pick a service location from the current device fix, a keyword suggestion or a
 * saved service address. initData builds the location client, starts locating once permission is
 * granted, and sets up suggestion search and two adapters; saved addresses are listed first and
 * are replaced by suggestions after a search. Every pick uploads the coordinates, writes
 * locationId, lat, lon and location to SearchHistoryStore, posts an EventNearService, sets
 * RESULT_OK and finishes. The relocating and searching flags drop repeat requests while one is
 * pending.
 */
package com.symerio.platform.ui.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.symerio.platform.R;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.EventNearService;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BDLocationActivity extends BaseActivity implements BDLocationListener,
        OnGetSuggestionResultListener {
    TextView searchView;
    private TextView locationView;
    private TextView relocateView;
    EditText searchEdit;
    TextView addressView;
    RecyclerView recyclerView;
    /**
     * Receives the chosen location under the keys locationId, lat, lon and location.
     */
    SearchHistoryStore sessionStore;
    private CommonAdapter<PoiInfo> poiAdapter;
    private CommonAdapter<SerAdderssDto> addressAdapter;
    private EmptyWrapper emptyWrapper;

    private LinearLayoutManager layoutManager;
    private Context context;
    public LocationClient locationClient = null;
    /**
     * City of the last accepted fix, used to scope suggestion searches; empty until a fix arrives.
     */
    private String city = "";
    /**
     * Backing list of poiAdapter, cleared and refilled by each suggestion result.
     */
    List<PoiInfo> poiList = new ArrayList<>();
    /**
     * Backing list of addressAdapter, refilled by loadAddressList.
     */
    List<SerAdderssDto> addressList = new ArrayList<>();
    SuggestionSearch suggestionSearch;

    /**
     * True from a relocate click until the next location callback or a permission denial.
     */
    private boolean relocating = false;
    /**
     * True from a suggestion request until its result arrives; searches started in between are
     * dropped.
     */
    private boolean searching = false;
    /**
     * Last fix of type 161, read when the user picks the current location.
     */
    private BDLocation lastLocation = null;

    @Override
    public void initView() {
        context = this;
        locationView = (TextView) findView(R.id.tv_location);
        searchView = (TextView) findView(R.id.tv_search);
        relocateView = (TextView) findView(R.id.tv_reLocation);
        searchEdit = (EditText) findView(R.id.tvSearch);
        addressView = (TextView) findView(R.id.tv_address);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        sessionStore = SearchHistoryStore.getInstance(this);
    }

    /**
     * The suggestion and location listeners are registered in initData, where their clients are
     * created.
     */
    @Override
    public void initListener() {
        locationView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        relocateView.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action with non-empty text runs the search and consumes the event; any
                // other case returns false and the editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keywords = searchEdit.getText().toString().trim();
                    if (ValidateUtils.isNotEmpty(keywords)) {
                        searchSuggestions(keywords);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Cleared on every callback, successful or not, so the relocate button works again.
        if (relocating)
            relocating = false;
        // Only a fix of type 161 is accepted: it is stored and shown, its city scopes later
        // searches, and the client is stopped.
        if (location.getLocType() == 161) {
            this.lastLocation = location;
            locationView.setText(location.getStreet());
            city = location.getCity();
            locationClient.stop();
        } else {
            locationView.setText("定位失败，请重试！");
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null result only clears searching so the next search can run; the current list is left
        // as it is.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            searching = false;
            return;
        }
        poiList.clear();
        if (ValidateUtils.isNotEmptyCollection(suggestionResult.getAllSuggestions())) {
            for (SuggestionResult.SuggestionInfo suggestionInfo : suggestionResult.getAllSuggestions()) {
                PoiInfo poi = new PoiInfo();
                poi.city = suggestionInfo.city;
                poi.location = suggestionInfo.pt;
                // The suggestion's district is shown as the address line and its key as the name.
                poi.address = suggestionInfo.district;
                poi.name = suggestionInfo.key;
                poiList.add(poi);
            }
        }
        addressView.setText("搜索地址");
        // Setting the adapter makes the list rebind from poiList, replacing the saved addresses on
        // screen.
        recyclerView.setAdapter(poiAdapter);
        searching = false;
    }

    protected void searchSuggestions(String keywords) {
        if (searching)
            return;
        searching = true;
        // Before any fix, city is empty and a fixed city is used as the search scope.
        if (ValidateUtils.isEmpty(city)) {
            suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(keywords).city("北京"));
        } else {
            suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(keywords).city(city));
        }
    }

    @Override
    public void initData() {
        setTitleText("选择服务地址");
        try {
            // The constructor can throw; the exception is only printed.
            locationClient = new LocationClient(getApplicationContext());//这个函数可能抛错
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, a five-minute Wi-Fi cache timeout.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);//注册监听函数
        // Locating starts here once permission is granted, before the suggestion module is
        // created.
        checkLocationPermission();//检查权限，若有则开始定位
        suggestionSearch = SuggestionSearch.newInstance();// 初始化建议搜索模块
        suggestionSearch.setOnGetSuggestionResultListener(this);
        // The label's in-progress text is what the current-location click checks to block
        // selection before a fix arrives.
        locationView.setText("定位中....");

        poiAdapter = new CommonAdapter<PoiInfo>(this, R.layout.item_bd_address, poiList) {
            @Override
            protected void convert(ViewHolder holder, final PoiInfo poi, int position) {
                holder.setText(R.id.tv_name, poi.name);
                holder.setText(R.id.tv_address, poi.address);
                holder.setOnClickListener(R.id.ll_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A suggestion with no point stores and reports nothing and leaves the
                        // screen open.
                        if (poi.location != null) {
                            // Coordinates become strings by concatenation, so a latitude of 39.9
                            // is stored as "39.9".
                            String lat = "" + poi.location.latitude;
                            String lon = "" + poi.location.longitude;
                            reportLocation(lat, lon);
                            // An empty locationId marks a pick that is not a saved address; the
                            // saved-address path stores the address id instead.
                            sessionStore.putString("locationId", "");
                            sessionStore.putString("lat", lat);
                            sessionStore.putString("lon", lon);
                            sessionStore.putString("location", poi.name);
                            EventBus.getDefault().post(new EventNearService(34, lat, lon));
                            setResult(RESULT_OK);
                            finishWithAnim();
                        }
                    }
                });
            }
        };
        addressAdapter = new CommonAdapter<SerAdderssDto>(this, R.layout.item_bd_address, addressList) {
            @Override
            protected void convert(ViewHolder holder, final SerAdderssDto address, int position) {
                // The name line shows the receiver, then the mobile number, or the telephone
                // number when the mobile is empty.
                holder.setText(R.id.tv_name, address.getReceiver() + "       " +
                        (ValidateUtils.isNotEmpty(address.getMobile()) ? address.getMobile() : address.getTelphone()));
                holder.setText(R.id.tv_address, AppUtils.getFullAddress(address));
                holder.setOnClickListener(R.id.ll_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String lat = address.getLat();
                        String lon = address.getLng();
                        reportLocation(lat, lon);
                        sessionStore.putString("locationId", address.getId());
                        sessionStore.putString("lat", lat);
                        sessionStore.putString("lon", lon);
                        // The label joins the area and the specific address with no separator.
                        sessionStore.putString("location", address.getArea() + address.getSpecificAddr());
                        // Sends the address id, with ".0" removed, to the server's default-address
                        // call; the reply is not used.
                        markAddressUsed(address);
                        EventBus.getDefault().post(new EventNearService(34, lat, lon));
                        setResult(RESULT_OK);
                        finishWithAnim();
                    }
                });
            }
        };
        // The wrapper shows empty_view while addressList is empty, so loadAddressList notifies the
        // wrapper rather than the inner adapter.
        emptyWrapper = new EmptyWrapper<>(addressAdapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        loadAddressList();
    }

    private void checkLocationPermission() {
        // Runtime permission checks apply from API 23; below that the permission is granted at
        // install and locating starts at once.
        if (Build.VERSION.SDK_INT >= 23) {

            BaseActivity.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            locationClient.start();//开始定位
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Clears relocating so a later relocate click is not blocked by a
                            // request that never started.
                            relocating = false;
                            showToast("定位权限被拒绝，无法定位!如需定位，请在设置中开启");
                        }
                    });
        } else {
            locationClient.start();//开始定位
        }
    }

    private void markAddressUsed(SerAdderssDto dto) {
        RetrofitManager.getInstance(this).getAuthApi().setDefaultAddr(dto.getId().replace(".0", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto result) {
                        result.getStatus();
                    }
                });
    }

    @Override
    protected void onBeforeBack() {
        // A back press returns result code 35 instead of RESULT_OK.
        setResult(35);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_reLocation://再定位一次
                // Ignored while a relocate request is still pending.
                if (relocating)//正在定位过程中
                    return;
                relocating = true;
                locationView.setText("定位中...");
                checkLocationPermission();//检查权限，若有则开始定位
                break;
            case R.id.tv_location:
                String temp = locationView.getText().toString().trim();
                // Selection is blocked while the label shows the progress or failure text; any
                // other text means a street from a fix is shown.
                if (temp.contains("定位失败，请重试") || temp.contains("定位中")) {
                    showToast("请定位成功之后再选择");
                } else {
                    sessionStore.putString("locationId", "");
                    String latitude = "" + lastLocation.getLatitude();
                    sessionStore.putString("lat", latitude);
                    String longtitude = "" + lastLocation.getLongitude();
                    sessionStore.putString("lon", longtitude);
                    sessionStore.putString("location", lastLocation.getStreet());
                    EventBus.getDefault().post(new EventNearService(34, latitude, longtitude));
                    setResult(RESULT_OK);
                    finishWithAnim();
                }
                break;
            case R.id.tv_search:
                String keywords = searchEdit.getText().toString().trim();
                if (ValidateUtils.isNotEmpty(keywords)) {
                    searchSuggestions(keywords);
                } else {
                    showToast(getResources().getString(R.string.search_keyword_null));
                }
                break;
            default:
        }
    }

    /**
     * On status 1 the list is cleared and refilled; the wrapper is notified for every response so
     * the empty view shows when nothing loads.
     */
    private void loadAddressList() {
        RetrofitManager.getInstance(this).getAuthApi().queryServiceAddress(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            addressList.clear();
                            List<SerAdderssDto> list = result.getResult(PageSupportDto.class).getResultList(SerAdderssDto.class);
                            if (ValidateUtils.isNotEmptyCollection(list)) {
                                addressList.addAll(list);
                            }
                        }
                        emptyWrapper.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Uses the unauthenticated API; a successful reply with a result shows that result's text as a
     * toast.
     */
    private void reportLocation(String lat, String lng) {//上传定位信息
        RetrofitManager.getInstance(this).getApi().uploadLocation(lat, lng).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1 && result.getResult() != null) {
                            showToast(result.getResult().toString());
                        }
                    }
                });
    }

    /**
     * Stops locating and releases the suggestion search whenever the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        locationClient.stop();
        suggestionSearch.destroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_location;
    }
}
