// Stand-in written for this project: replaces SuggestionSearch of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here. A search hands the city
// and text on to Android's Geocoder (SDKInitializer's; from API 33 through its listener form, as
// the blocking form is deprecated there) on a background thread and reports the places found to
// the listener on the main thread: each place's name, city, district and point. With none found
// the list is empty and the error is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.sug;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SuggestionSearch {
    private static final int MAX_RESULTS = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(final SuggestionSearchOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SuggestionResult result = search(option);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetSuggestionResult(result);
                        }
                    }
                });
            }
        }, "suggestion-stand-in").start();
    }

    private static SuggestionResult search(SuggestionSearchOption option) {
        SuggestionResult result = new SuggestionResult();
        Context context = SDKInitializer.getContext();
        if (context == null || option.keyword == null) {
            return result;
        }
        String query = option.city == null ? option.keyword : option.city + " " + option.keyword;
        try {
            List<Address> addresses = find(SDKInitializer.getGeocoder(context), query);
            if (addresses != null) {
                for (Address address : addresses) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = address.getFeatureName() != null ? address.getFeatureName()
                            : address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : option.keyword;
                    info.city = address.getLocality();
                    info.district = address.getSubLocality();
                    if (address.hasLatitude() && address.hasLongitude()) {
                        info.pt = new LatLng(address.getLatitude(), address.getLongitude());
                    }
                    result.suggestions.add(info);
                }
            }
        } catch (Exception e) {
            // No geocoder answer: the list stays empty.
        }
        if (!result.suggestions.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        return result;
    }

    private static List<Address> find(Geocoder geocoder, String query) throws IOException, InterruptedException {
        if (Build.VERSION.SDK_INT < 33) {
            return geocoder.getFromLocationName(query, MAX_RESULTS);
        }
        final List<Address> found = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.addAll(addresses);
                done.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                done.countDown();
            }
        });
        done.await(30, TimeUnit.SECONDS);
        return found;
    }

    public void destroy() {
        listener = null;
    }
}
