// Stand-in written for this project: replaces the geocoder listener of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
