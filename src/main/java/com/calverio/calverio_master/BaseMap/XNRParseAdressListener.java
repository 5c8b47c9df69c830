/*
 * Callbacks for finished address lookups: reverse geocoding (point to address) and forward
 * geocoding (address to point).
 */
package com.calverio.calverio_master.BaseMap;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;

public interface XNRParseAdressListener {

    public abstract void onRegeocodeFinish(RegeocodeResult result);

    public abstract void onGeocodeFinish(GeocodeResult result);
}
