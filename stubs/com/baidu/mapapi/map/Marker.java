// Stand-in written for this project: replaces Marker of the Baidu map SDK (com.baidu.mapapi),
// a map renderer that is not rebuilt here. A marker on the MapView stand-in; dragging it moves it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    LatLng position;
    final boolean draggable;
    final BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.draggable = options.draggable;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
