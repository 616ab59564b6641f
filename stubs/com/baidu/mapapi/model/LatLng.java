// Stand-in written for this project: replaces LatLng of the Baidu map SDK (com.baidu.mapapi),
// a map service that is not rebuilt here. A plain coordinate pair.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
