// Stand-in written for this project: replaces ReverseGeoCodeOption of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here. The point to look up.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
