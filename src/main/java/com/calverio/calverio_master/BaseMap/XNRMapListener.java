/*
 * Callbacks for a click on a marker's info window and for a camera change reported as a LatLng.
 */
package com.calverio.calverio_master.BaseMap;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public interface XNRMapListener {
    public abstract void onInfoWindowClick(Marker marker);
    public abstract void onCameraChange(LatLng latLng);
}
