package com.calverio.calverio_master.BaseMap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Turns a coordinate into an address through AMap's reverse geocoding. Only a successful answer
 * (code 1000) reaches the listener; errors are ignored.
 */
public class XNRParseAdress implements GeocodeSearch.OnGeocodeSearchListener {

    private GeocodeSearch geocodeSearch;
    private XNRParseAdressListener listener;

    public XNRParseAdress(Context context) {
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Looks up the address within 200 m of the point; the answer comes to onRegeocodeFinish.
     */
    public void getAddress(LatLonPoint point, XNRParseAdressListener listener) {
        // Only one listener is kept: a second call before the first answer makes both answers go
        // to the later listener.
        this.listener = listener;
        // 200 is the search radius in metres.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A failed or empty lookup is dropped; the listener hears nothing.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null
                && listener != null) {
            listener.onRegeocodeFinish(result);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // No address-to-coordinate lookups are started here.
    }
}
