/*
 * Wraps one AMap 2D map view for the whole app: a single eagerly created instance holds the map,
 * its markers, the listeners and the order shown in info windows. showMap must run first, because
 * it binds the MapView from the given layout, stores the application context and installs this
 * object as the marker-click, info-window and info-window-click handler; every other method uses
 * those fields. Order markers, one owner marker and one address marker are told apart by equality,
 * and clicks are routed to the listener kept for each kind. When camera tracking is on, each stop
 * of the camera reverse-geocodes its target and passes the formatted address to the address-change
 * listener.
 */
package com.calverio.calverio_master.BaseMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.R;

import java.util.ArrayList;
import java.util.List;

public class XNRMapManager implements AMap.OnCameraChangeListener
        ,XNRParseAdressListener
        ,AMap.InfoWindowAdapter
        ,AMap.OnInfoWindowClickListener
        ,AMap.OnMarkerClickListener{
    /**
     * Created when the class loads and shared by every caller, so a later showMap replaces the
     * view and map that earlier callers were using.
     */
    private static final XNRMapManager instant = new XNRMapManager();

    public static XNRMapManager getInstant(){
        return instant;
    }

    private Context context;
    private MapView mapView;
    private AMap aMap;
    /**
     * At most one of each is tracked; clicks and info windows treat any marker that equals neither
     * of them as an order marker.
     */
    private Marker ownerMarker,addressMarker;
    private List<Marker> orderMarkerList = new ArrayList<Marker>();
    /**
     * Single order whose time and type fill the info window of every order marker, set through
     * setInfowindowData.
     */
    private OrderInfo orderInfo;
    private UiSettings mUiSettings;
    /**
     * Each holds the last listener registered for its marker kind; dispatch reads them at click
     * time, not when the marker was added.
     */
    private XNROrderInfoWindowListener orderListener;
    private XNROWNERInfoWindowListener ownerListener;
    private XNRAddressInfoWindowListener addressListener;
    private XNRAdressChangeListener xnrAdressChangeListener;
    private XNRMapManager(){

    }


    public interface XNROrderInfoWindowListener{
        public abstract void onClick(Marker marker);
    }


    public interface XNROWNERInfoWindowListener{
        public abstract void onClick(Marker marker);
    }


    public interface XNRAddressInfoWindowListener{
        public abstract void onClick(Marker marker);
    }

    public interface XNRAdressChangeListener{
        public abstract void onAdressChanged(String adress);
    }


    /**
     * Loads the map at zoom 13 with the zoom buttons and the my-location button hidden. The saved
     * state is forwarded to mapView.onCreate before the map is read, and the lifecycle methods
     * below forward the later events to the same view.
     */
    public void showMap(Activity activity, Bundle savedInstanceState, View view){
        mapView = (MapView) view.findViewById(R.id.map);
        // The application context is kept rather than the Activity; it is used later to inflate
        // info windows and to create geocoders.
        context = activity.getApplicationContext();
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
    }

    /**
     * Adds an order marker centred on the point (anchor 0.5, 0.5) and keeps it in orderMarkerList.
     * Each call replaces the shared order listener, so the one passed last handles clicks on every
     * order marker.
     */
    public void addOrderMarkerOnMap(int resources,LatLng latLng,String snippet,XNROrderInfoWindowListener listener){
        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f)
                .icon(BitmapDescriptorFactory.fromResource(resources))
                .position(latLng)
                .snippet(snippet));
        orderListener = listener;
        orderMarkerList.add(marker);
    }

    /**
     * Same as the resource variant, except the icon is drawn from a bitmap.
     */
    public void addOrderMarkerOnMap(Bitmap bitmap,LatLng latLng,String snippet,XNROrderInfoWindowListener listener){
        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .position(latLng)
                .snippet(snippet));
        orderListener = listener;
        orderMarkerList.add(marker);
    }

    /**
     * Takes each tracked order marker off the map.
     */
    public void removeAllOrderMarker(){
        for(int i = 0 ; i < orderMarkerList.size() ; i++){
            orderMarkerList.get(i).remove();
        }
    }

    /**
     * The previous owner marker, if any, is removed first so only one exists on the map; the zoom
     * then returns to 13.
     */
    public void addOwnerMarkerOnMap(int resources,LatLng latLng,String snippet,XNROWNERInfoWindowListener listener){
        if(ownerMarker!= null){
            ownerMarker.remove();
        }
        ownerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f)
                .icon(BitmapDescriptorFactory.fromResource(resources))
                .position(latLng)
                .snippet(snippet));

        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        ownerListener = listener;
    }

    /**
     * Adds the address marker with its bottom centre on its point (anchor 0.5, 1), so a pin-style
     * icon points at the spot; no position is set here. Registering the camera listener starts
     * reverse geocoding at each camera stop.
     */
    public void addAdressMarker(int resources){
        addressMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,1f)
                .icon(BitmapDescriptorFactory.fromResource(resources)));
        aMap.setOnCameraChangeListener(this);
    }

    public AMap getaMap() {
        return aMap;
    }


    /**
     * These forward the host's lifecycle events to the MapView; each needs showMap to have run
     * first, since mapView is only set there.
     */
    public void saveInstanceState(Bundle outState){
        mapView.onSaveInstanceState(outState);
    }


    public void destroyMap() {
        mapView.onDestroy();
    }

    public void resumeMap() {
        mapView.onResume();
    }

    public void pauseMap() {
        mapView.onPause();
    }

    /**
     * Turns on reverse geocoding of the camera target without touching the address-change
     * listener.
     */
    public void setCameraChange(){
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Jumps without animation to the point at zoom 18, tilt 30 degrees and bearing 0 (north up).
     */
    public void moveCamera(LatLng point){
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point,18,30,0)));
    }


    /**
     * Left empty so that geocoding happens only once the camera has stopped, in
     * onCameraChangeFinish.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Reverse-geocodes the new camera target with this object as callback, using a new
     * XNRParseAdress per stop. Example: stopping at latitude 30.5, longitude 114.3 sends
     * LatLonPoint(30.5, 114.3), and the reply arrives in onRegeocodeFinish.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        XNRParseAdress xnrParseAdress = new XNRParseAdress(context);
        xnrParseAdress.getAddress(new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude),this);
    }


    /**
     * Passes the formatted address to the address-change listener; with none registered the result
     * is dropped.
     */
    @Override
    public void onRegeocodeFinish(RegeocodeResult regeocodeResult) {
        String adress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        if(xnrAdressChangeListener != null){
            xnrAdressChangeListener.onAdressChanged(adress);
        }

    }

    /**
     * Uses only the first geocode match: animates to it at zoom 15 and moves the owner marker
     * there, so addOwnerMarkerOnMap must have run before.
     */
    @Override
    public void onGeocodeFinish(GeocodeResult geocodeResult) {
        GeocodeAddress address =  geocodeResult.getGeocodeAddressList().get(0);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.convertToLatLng(address.getLatLonPoint()), 15));
        ownerMarker.setPosition(convertToLatLng(address.getLatLonPoint()));
    }

    private LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Must be set before an order marker's window is shown, since getInfoWindow reads its fields.
     */
    public void setInfowindowData(OrderInfo orderInfo){
        this.orderInfo = orderInfo;
    }

    /**
     * Inflates map_infowindow with the order's time and type for order markers only; owner and
     * address markers get null. The "" + prefix turns each field into text whatever its type.
     */
    @Override
    public View getInfoWindow(Marker marker) {

        View infoWindow = null;
        if(!marker.equals(ownerMarker) && !marker.equals(addressMarker)){
            infoWindow = LayoutInflater.from(context).inflate(R.layout.map_infowindow,null);
            TextView time = (TextView) infoWindow.findViewById(R.id.map_infowindow_time);
            time.setText(""+orderInfo.orderTime);
            TextView cost = (TextView)infoWindow.findViewById(R.id.map_infowindow_extra);
            TextView type = (TextView)infoWindow.findViewById(R.id.map_infowindow_type);
            type.setText(""+orderInfo.type);
        }
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Routes an info-window click to the listener for the marker's kind, checking address first,
     * then owner, then order.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        if(marker.equals(addressMarker)){
            addressListener.onClick(marker);
        }else if(marker.equals(ownerMarker)){
            ownerListener.onClick(marker);
        }else{
            orderListener.onClick(marker);
        }
    }

    /**
     * A tap on an order marker goes straight to the order listener; taps on owner or address
     * markers do nothing here. Returning true marks the tap as handled, so the SDK's default tap
     * handling is skipped.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if(!marker.equals(addressMarker) && !marker.equals(ownerMarker) && orderListener != null)
            orderListener.onClick(marker);
        return true;

    }

    /**
     * Stores the listener that receives each address found after the camera stops, and turns on
     * camera tracking.
     */
    public void setAdressListener(XNRAdressChangeListener adressListener){
        aMap.setOnCameraChangeListener(this);
        xnrAdressChangeListener = adressListener;
    }
}
