// Stand-in written for this project: replaces GeoCoder of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here. A reverse lookup hands on
// to Android's Geocoder (SDKInitializer's, with the context given to it) on a background thread and
// reports the first address to the listener on the main thread; without an answer the result's
// error is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(option);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "geocoder-stand-in").start();
    }

    private static ReverseGeoCodeResult lookUp(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Context context = SDKInitializer.getContext();
        if (context == null || option.location == null) {
            return result;
        }
        try {
            List<Address> addresses = SDKInitializer.getGeocoder(context)
                    .getFromLocation(option.location.latitude, option.location.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
                component.province = address.getAdminArea();
                component.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                component.district = address.getSubLocality();
                component.street = address.getThoroughfare();
                result.addressDetail = component;
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        } catch (Exception e) {
            // No geocoder answer: the result stays RESULT_NOT_FOUND.
        }
        return result;
    }

    public void destroy() {
        listener = null;
    }
}
