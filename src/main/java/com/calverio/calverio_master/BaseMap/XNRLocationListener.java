/*
 * Callback that receives a location fix as an AMapLocation object.
 */
package com.calverio.calverio_master.BaseMap;

import com.amap.api.location.AMapLocation;

public interface XNRLocationListener {
    public abstract void onLocationResult(AMapLocation aMapLocation);
}
