// Stand-in for the Tencent location SDK's TencentLocationRequest: update interval and cache use.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 10000;
    private boolean allowCache = true;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isAllowCache() {
        return allowCache;
    }
}
