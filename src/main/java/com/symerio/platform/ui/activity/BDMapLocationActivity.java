/*
 * Lets the user pick an address on a map and hands it back to the caller as the activity result.
 * onCreate reads optional "lon" and "lat" extras: a non-empty "lon" selects edit mode, which marks
 * that point, and otherwise the first valid location fix supplies the point and region names. A
 * keyword search fills a popup of suggestions, and choosing one or dragging the marker starts a
 * reverse geocode whose result overwrites province, city, district and street and stops location
 * updates. The coordinate and region fields are shared by all these callbacks and read by onClick,
 * which saves only once the region names it needs are present.
 */
package com.symerio.platform.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.symerio.platform.R;
import com.symerio.platform.adapter.PoiAdapter;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.SpinnerPopup2;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, location fixes, marker drags, geocoder and suggestion
 * results, so every callback reads and writes the same fields below.
 */
public class BDMapLocationActivity extends Activity implements
        View.OnClickListener, BDLocationListener, BaiduMap.OnMarkerDragListener,
        OnGetGeoCoderResultListener, OnGetSuggestionResultListener {

    /**
     * Chosen point in bd09ll coordinates, as requested from the location client; 0 until an extra,
     * a fix, a popup choice or a drag sets it.
     */
    double longitude;
    double latitude;
    TextView saveTextView;
    LinearLayout headerLayout;
    EditText searchEdit;
    ImageButton backButton;
    String searchKeyword;
    /**
     * Region names come from the first fix in add mode or from the latest successful reverse
     * geocode; add-mode saving needs province, city and district all non-empty.
     */
    String province;
    String district;
    String street;
    SuggestionSearch suggestionSearch;
    GeoCoder geoCoder;
    private BaiduMap baiduMap;// 地图
    /**
     * True only when the "lon" extra is non-empty; a "lat" extra alone does not select edit mode.
     */
    private boolean hasInitialPosition;// 初始化的定位.
    /**
     * Set only by a successful reverse geocode; in edit mode, saving before that closes the screen
     * without setting a result.
     */
    private boolean addressResolved; //是否已获得定位地址
    // poi弹窗
    SpinnerPopup2 poiPopup = null;
    // 地图
    MapView mapView = null;
    // 当前定位市
    String city = "";
    // 定位
    public LocationClient locationClient = null;
    // 第一次定位
    boolean firstLocation = true;
    // 百度返回的poi检索地点列表.
    List<PoiInfo> poiList = new ArrayList<>();

    /**
     * Order matters: baiduMap must exist before initLocation configures its location layer, and
     * initLocation creates the views, geoCoder, suggestionSearch and popup that bindListeners then
     * attaches to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdmap);
        mapView = findViewById(R.id.map);
        baiduMap = mapView.getMap();
        initLocation(savedInstanceState);
        bindListeners();
    }

    /**
     * 初始化定位
     * */
    private void initLocation(Bundle savedInstanceState) {
        // Both extras are parsed with Double.parseDouble, so a non-numeric value throws
        // NumberFormatException.
        String lon = getIntent().getStringExtra("lon");
        if (ValidateUtils.isNotEmpty(lon)) {
            longitude = Double.parseDouble(lon);
            hasInitialPosition = true;
        }
        String lat = getIntent().getStringExtra("lat");
        if (ValidateUtils.isNotEmpty(lat)) {
            latitude = Double.parseDouble(lat);
        }
        searchEdit = findViewById(R.id.et_search);
        backButton = findViewById(R.id.btn_back);
        saveTextView = findViewById(R.id.tv_save);
        headerLayout = findViewById(R.id.ll_header);
        try {
            locationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 注册定位回调监听函数
        locationClient.registerLocationListener(this);

        // A fix every 1000 ms with address details, so onReceiveLocation can read province, city
        // and district from the fix.
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回经纬度坐标类型
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔，单位ms
        option.setScanSpan(1000);
        // 需要返回地址信息
        option.setIsNeedAddress(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, that is five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);// WiFi缓存超时时间，单位ms
        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);

        // 定位蓝点效果
        // 定位图标设置
        LinearLayout ll = new LinearLayout(this);
        // The icon is a view rendered to a bitmap by fromView; addView gave the image LinearLayout
        // params, which is why the cast holds before resizing it to 40 by 70 with a -10 top
        // margin.
        ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.icon_point);
        ll.addView(img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img
                .getLayoutParams();
        params.width = 40;
        params.height = 70;
        params.topMargin = -10;
        img.setLayoutParams(params);

        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true,
                        BitmapDescriptorFactory.fromView(ll), 0xAAFFFF88,
                        0xAA00FF00));

        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // Location updates start only here, after the listener and options are in place.
        requestLocationPermission();
        // 初始化搜索
        suggestionSearch = SuggestionSearch.newInstance();
        geoCoder = GeoCoder.newInstance();
        poiPopup = new SpinnerPopup2(this);
    }

    private void requestLocationPermission() {
        // On API 23 and above the client starts only once the fine-location permission is granted;
        // on denial no fixes arrive, so region names stay empty until a popup choice triggers a
        // reverse geocode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以上
            BaseActivity.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    locationClient.start();
                }
                @Override
                public void onDenied(List<String> deniedPermissions) {
                    AppUtils.showCenterToast(BDMapLocationActivity.this, "定位权限被拒绝，无法定位！");
                }
            });
        } else {
            locationClient.start();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        geoCoder.setOnGetGeoCodeResultListener(this);
        // 搜索框
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME search action with non-blank text is consumed; anything else
                // returns false so the editor handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = searchEdit.getText().toString().trim();
                    if (ValidateUtils.isNotEmpty(searchKeyword)) {
                        searchSuggestions(searchKeyword);
                        return true;
                    }
                }
                return false;
            }

        });
        // poi弹窗选择
        poiPopup.setItemListener(new PoiAdapter.OnPoiSelectedListener() {
            @Override
            public void onSelected(int position) {
                // 选中定位数据
                PoiInfo info = poiList.get(position);
                longitude = info.location.longitude;
                latitude = info.location.latitude;
                // Clearing first leaves a single draggable marker at the chosen point.
                baiduMap.clear();
                addMarker(latitude, longitude);
                LatLng ll = new LatLng(latitude, longitude);
                // Region names update asynchronously in onGetReverseGeoCodeResult; until then the
                // fields still hold the previous values.
                ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption()
                        .location(ll);
                geoCoder.reverseGeoCode(reverseOption);
            }
        });
        // 地址搜索返回结果
        suggestionSearch.setOnGetSuggestionResultListener(this);
        baiduMap.setOnMarkerDragListener(this);
    }

    /**
     * With a 1000 ms scan span this is called about once a second. Only the first successful fix
     * is used; the client keeps running until a reverse geocode succeeds or the activity is
     * destroyed.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (firstLocation && isValidFix(location)) {// 只需要初始化一个定位蓝点
            firstLocation = false;
            // 设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // 定位移动到该点.
            moveMapCenter(location.getLatitude(), location.getLongitude());
            // 如果是默认启动的新增地址，需要定位到该点，并设置当前城市
            if (!hasInitialPosition) {
                // 设置属性
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                province = location.getProvince();
                city = location.getCity();
                district = location.getDistrict();
                street = location.getAddrStr();
            } else {// 如果是编辑地址，初始化定位到该点位置
                // 设置标志
                addMarker(latitude, longitude);
            }
        }
    }

    /**
     * Guards onReceiveLocation so a null or failed scan does not clear firstLocation.
     */
    private boolean isValidFix(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        // 61 GPS, 161 network and 66 offline are fixes; other types carry no position.
        return type == 61 || type == 161 || type == 66;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_save:
                // Edit mode: if a reverse geocode has run but a region name is empty the user is
                // asked to wait; if none has run the screen closes with no result, leaving the
                // caller's address as it was; otherwise the address is saved.
                if (hasInitialPosition) {// 编辑状态，不需要重新计算定位信息
                    if (addressResolved &&
                            (ValidateUtils.isEmpty(province) || ValidateUtils.isEmpty(city) || ValidateUtils.isEmpty(district))) {
                        AppUtils.showCenterToast(this, "正在为您解析当前位置，请稍后...");
                        break;
                    }
                    if (!addressResolved) {
                        finish();
                        break;
                    }
                    saveAddress();
                }
                // 新增地址状态，必须等待定位信息
                if (!hasInitialPosition) {
                    if (!ValidateUtils.isEmpty(province) && !ValidateUtils.isEmpty(city) && !ValidateUtils.isEmpty(district)) {
                        saveAddress();
                    } else {
                        AppUtils.showCenterToast(this, "正在为您解析当前位置，请稍后...");
                    }
                }
                break;
        }
    }

    /**
     * Coordinates are turned into strings by concatenation, e.g. 39.9 becomes "39.9"; the Intent
     * serves only as result data for the caller.
     */
    private void saveAddress() {
        SerAdderssDto bean = new SerAdderssDto();
        bean.setArea(district); // 区
        bean.setCity(city); // 城市
        bean.setProvince(province);// 省
        bean.setSubAddr(street);// 街道、小区
        bean.setLat(latitude + "");
        bean.setLng(longitude + "");
        Intent intent = new Intent(this, NewSerAddrActivity.class);
        intent.putExtra("bean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 在地图上添加可拖拽的标志，并移动到中心点
    private void addMarker(double lat, double lng) {
        // Adds without clearing, so callers wanting a single marker clear the map first; the
        // marker is draggable, which feeds onMarkerDragEnd.
        LatLng ll = new LatLng(lat, lng);
        BitmapDescriptor bdx = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_markx);
        MarkerOptions marker = new MarkerOptions().position(ll)
                .draggable(true).icon(bdx);
        baiduMap.addOverlay(marker);
        moveMapCenter(lat, lng);
    }

    // 将地图移动到某一点
    private void moveMapCenter(double lat, double lng) {
        // Zoom 18 is applied on every call, replacing whatever zoom the user had set.
        LatLng center = new LatLng(lat, lng);
        MapStatusUpdate status = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(center).zoom(18)
                        .build());
        baiduMap.setMapStatus(status);
    }

    // 查询地点建议
    protected void searchSuggestions(String keyword) {
        // 出现下拉列表，让用户选择
        if (ValidateUtils.isEmpty(city)) {
            // Suggestions are limited to the located city, or to the fixed fallback city before
            // one is known.
            suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .keyword(keyword).city("北京"));
        } else {
            suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .keyword(keyword).city(city));
        }
    }

    // 搜索地址建议查询结果
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or list leaves poiList and the popup unchanged.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        // Cleared before refilling so popup positions match the new list.
        poiList.clear();
        if (ValidateUtils.isNotEmptyCollection(res.getAllSuggestions())) {
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                PoiInfo poi = new PoiInfo();
                poi.city = info.city;
                // Suggestion fields map onto PoiInfo: pt to location, district to address, key to
                // name.
                poi.location = info.pt;
                poi.address = info.district;
                poi.name = info.key;
                // Entries without a point are dropped because selection needs coordinates; if all
                // drop, the popup opens empty.
                if (poi.location != null) {
                    poiList.add(poi);
                }
            }
        }
        poiPopup.setPoiData(poiList, 0);
        poiPopup.showAsDropDown(headerLayout);
    }

    // 拖拽标志监听
    @Override
    public void onMarkerDrag(Marker arg0) {
    }

    // 开始拖拽
    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    // 拖拽结束
    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The dropped position is stored at once; region names change only when the reverse
        // geocode returns.
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;
        LatLng ll = new LatLng(latitude, longitude);
        ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption()
                .location(ll);
        geoCoder.reverseGeoCode(reverseOption);
    }

    // 正向地址编码返回
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null
                && result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
    }

    // 反向地址编码返回
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null or failed result changes nothing, leaving region names and addressResolved as
        // they were.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        ReverseGeoCodeResult.AddressComponent comp = result.getAddressDetail();
        addressResolved = true;
        province = comp.province;
        city = comp.city;
        district = comp.district;
        street = comp.street;
        // Ends the 1000 ms scan after the first successful geocode.
        locationClient.stop();
    }

    /**
     * Releases the location client, map view and both search objects; the map view also needs the
     * resume and pause calls forwarded below.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        mapView.onDestroy();
        suggestionSearch.destroy();
        geoCoder.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
}
