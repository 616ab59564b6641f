// Stand-in written for this project: replaces PoiInfo of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here. A named place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
