// Stand-in written for this project: replaces GeoCodeResult of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here. The GeoCoder stand-in
// makes only reverse lookups, so this result type only appears in the listener interface.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
