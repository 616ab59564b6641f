// Stand-in written for this project: replaces BDLocation of the Baidu location SDK
// (com.baidu.location), a device location service that is not rebuilt here. One result of the
// LocationClient stand-in: Android's last known location and, when asked for, its address from
// Android's Geocoder. The locType is 161 for a fix and 62 when there is none.
package com.baidu.location;

public class BDLocation {
    int locType;
    double latitude;
    double longitude;
    float radius;
    String province;
    String city;
    String district;
    String street;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
