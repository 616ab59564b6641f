// Stand-in written for this project: replaces the listener of the Baidu location SDK
// (com.baidu.location), a device location service that is not rebuilt here.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
