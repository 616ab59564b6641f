// Stand-in written for this project: replaces the suggestion listener of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
