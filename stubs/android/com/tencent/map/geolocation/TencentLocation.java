// Stand-in for the Tencent location SDK's TencentLocation: a position fix with its address.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;

    double getLatitude();

    double getLongitude();

    String getAddress();
}
