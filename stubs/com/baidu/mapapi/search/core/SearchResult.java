// Stand-in written for this project: replaces SearchResult of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here. Whether a search found
// anything.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
