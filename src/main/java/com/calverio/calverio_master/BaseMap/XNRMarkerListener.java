/*
 * Callback invoked with the map marker that was clicked.
 */
package com.calverio.calverio_master.BaseMap;

import com.amap.api.maps2d.model.Marker;

public interface XNRMarkerListener {
    public void onClick(Marker maker);
}
