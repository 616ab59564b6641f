// Stand-in written for this project: replaces ReverseGeoCodeResult of the Baidu map SDK
// (com.baidu.mapapi.search), a map web service that is not rebuilt here. The address parts that
// Android's Geocoder gave for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    AddressComponent addressDetail;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }
}
