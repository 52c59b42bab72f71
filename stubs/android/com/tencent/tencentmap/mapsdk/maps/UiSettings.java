// Stand-in for the Tencent map SDK's UiSettings: the map's controls and gestures, which nothing here draws or handles.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
