// Stand-in written for this project: replaces MapStatusUpdate of the Baidu map SDK
// (com.baidu.mapapi), a map renderer that is not rebuilt here. A new status for the map.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
