// Stand-in for the Tencent map SDK's Marker: a point on the map shown by its icon view.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public class Marker {
    private final ImageView view;
    private final LatLng position;
    private final String contentDescription;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, ImageView view) {
        this.view = view;
        this.position = options.getPosition();
        this.contentDescription = options.getContentDescription();
        view.setContentDescription(options.getTitle());
        setIcon(options.getIcon());
    }

    public LatLng getPosition() {
        return position;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            view.setImageBitmap(icon.getBitmap());
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setStroke(4, Color.WHITE);
            dot.setSize(40, 40);
            view.setImageDrawable(dot);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Only a flag is set here and no window is drawn, while the SDK's Marker opens an info window
     * above the marker.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
