// Stand-in for the Tencent map SDK's Projection: map view pixels <-> LatLng (Web Mercator, 256-px tiles, camera bearing).
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.PointF;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

public class Projection {
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.mapView.getWidth();
        int h = map.mapView.getHeight();
        return new VisibleRegion(fromScreen(0, h), fromScreen(w, h), fromScreen(0, 0), fromScreen(w, 0));
    }

    /**
     * The camera's tilt is never used, so the four corners always form a flat, rotated rectangle.
     * The SDK's projection takes a tilted camera into account, where the far corners are spread
     * wider than the near ones.
     */
    LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.camera;
        double b = Math.toRadians(camera.bearing);
        double dx = x - map.mapView.getWidth() / 2.0;
        double dy = y - map.mapView.getHeight() / 2.0;
        double size = worldSize(camera.zoom);
        double wx = worldX(camera.target.longitude, size) + dx * Math.cos(b) - dy * Math.sin(b);
        double wy = worldY(camera.target.latitude, size) + dx * Math.sin(b) + dy * Math.cos(b);
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    PointF toScreen(LatLng latLng) {
        CameraPosition camera = map.camera;
        double b = Math.toRadians(camera.bearing);
        double size = worldSize(camera.zoom);
        double wx = worldX(latLng.longitude, size) - worldX(camera.target.longitude, size);
        double wy = worldY(latLng.latitude, size) - worldY(camera.target.latitude, size);
        double dx = wx * Math.cos(b) + wy * Math.sin(b);
        double dy = -wx * Math.sin(b) + wy * Math.cos(b);
        return new PointF((float) (map.mapView.getWidth() / 2.0 + dx), (float) (map.mapView.getHeight() / 2.0 + dy));
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
    }
}
