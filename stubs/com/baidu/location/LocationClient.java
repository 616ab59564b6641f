// Stand-in written for this project: replaces LocationClient of the Baidu location SDK
// (com.baidu.location), a device location service that is not rebuilt here. start() reports to
// the registered listeners what Android's LocationManager knows: the newest last known location
// of the enabled providers (GPS only when the option opens it), with its address from Android's
// Geocoder (SDKInitializer's) when the option asks for one. Coordinates are Android's own (WGS84).
// With a scan span of 1000 ms or more it reports again after each span until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final int LOC_TYPE_FIX = 161;
    private static final int LOC_TYPE_NONE = 62;
    private static boolean agreePrivacy;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            final LocationClientOption current = option;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BDLocation location = locate(current);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!started) {
                                return;
                            }
                            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                                listener.onReceiveLocation(location);
                            }
                            if (started && option.scanSpan >= 1000) {
                                main.postDelayed(request, option.scanSpan);
                            }
                        }
                    });
                }
            }, "location-stand-in").start();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        main.removeCallbacks(request);
        started = true;
        request.run();
    }

    public void stop() {
        started = false;
        main.removeCallbacks(request);
    }

    private BDLocation locate(LocationClientOption current) {
        BDLocation result = new BDLocation();
        result.locType = LOC_TYPE_NONE;
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                if (!current.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                try {
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null && (best == null || known.getTime() > best.getTime())) {
                        best = known;
                    }
                } catch (SecurityException e) {
                    // No location permission: this provider tells nothing.
                }
            }
        }
        if (best == null) {
            return result;
        }
        result.locType = LOC_TYPE_FIX;
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.radius = best.getAccuracy();
        if (current.isNeedAddress) {
            try {
                List<Address> addresses = SDKInitializer.getGeocoder(context)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                    result.district = address.getSubLocality();
                    result.street = address.getThoroughfare();
                    result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                // No geocoder answer: the fix is reported without an address.
            }
        }
        return result;
    }
}
