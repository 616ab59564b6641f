// Stand-in written for this project: replaces SuggestionSearchOption of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here. The text and city to
// search.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String keyword;
    String city;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }
}
