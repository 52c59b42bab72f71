// Stand-in for the Tencent map SDK's TencentMap: the camera and the markers (icon views in the MapView).
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class TencentMap {
    final MapView mapView;
    CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 11f, 0, 0);
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private int minZoomLevel = 3;
    private int maxZoomLevel = 20;
    private boolean cameraChangePending;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setMinZoomLevel(int level) {
        minZoomLevel = level;
    }

    public void setMaxZoomLevel(int level) {
        maxZoomLevel = level;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    // No info window is drawn here, so the listener is never called.
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Each marker here is an Android ImageView added as a child of the MapView. It is shifted by
     * translation so that its bottom centre sits on the projected point, and a tap reaches it as a
     * view click. The real SDK draws markers on the map surface itself, not as child views.
     */
    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mapView.getContext());
        final Marker marker = new Marker(options, view);
        view.setOnClickListener(v -> onMarkerTapped(marker));
        markers.put(marker, view);
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeMarkers();
        return marker;
    }

    public void clear() {
        for (ImageView view : markers.values()) {
            mapView.removeView(view);
        }
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.position;
        float zoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, p.zoom));
        camera = new CameraPosition(p.target, zoom, p.tilt, p.bearing);
        placeMarkers();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
        cameraChangePending = true;
        if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            mapView.post(this::finishCameraChange);
        }
    }

    void finishCameraChange() {
        if (!cameraChangePending || mapView.destroyed || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return;
        }
        cameraChangePending = false;
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    void placeMarkers() {
        for (Map.Entry<Marker, ImageView> e : markers.entrySet()) {
            ImageView view = e.getValue();
            PointF p = projection.toScreen(e.getKey().getPosition());
            view.setTranslationX(p.x - view.getMeasuredWidth() / 2f);
            view.setTranslationY(p.y - view.getMeasuredHeight());
        }
    }

    private void onMarkerTapped(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }
}
