// Stand-in written for this project: replaces MapStatusUpdateFactory of the Baidu map SDK
// (com.baidu.mapapi), a map renderer that is not rebuilt here.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
