/*
 * Hosts a MapView inside a FrameLayout, lets XNRMapManager take over the map, adds an order marker
 * and an owner marker with their listeners, and taps screen points worked out from the map's
 * projection. Tapping the order marker reports it, while tapping the owner marker does not. The
 * order's info window shows the order time, and taps on either info window reach the matching
 * listener. The info windows are found by walking the MapView's child views, since they are drawn
 * as views inside it.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.calverio.calverio_master.BaseMap.XNRMapManager;
import com.calverio.calverio_master.Model.OrderInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * XNRMapManager shows the map, adds markers, routes marker and info-window clicks and fills the
 * info window.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends ServerTestBase {

    /**
     * Depth-first search that also checks the starting view itself, and returns the first match or
     * null.
     */
    private static View find(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Same walk, matching a TextView whose text equals the given string exactly.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A down and an up at the same point 50 ms apart, then a second of main-looper time so delayed
     * click handling runs before the assertions.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void markersAndInfoWindowReportClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        MapView mapView = new MapView(activity);
        mapView.setId(R.id.map);
        holder.addView(mapView);
        activity.setContentView(holder);
        XNRMapManager manager = XNRMapManager.getInstant();
        manager.showMap(activity, null, holder);
        final List<String> clicked = new ArrayList<>();
        final List<Marker> orders = new ArrayList<>();
        LatLng orderAt = new LatLng(30.27, 120.15);
        LatLng ownerAt = new LatLng(30.28, 120.16);
        // An 8x8 bitmap is enough for an icon, and the snippet "O1" is what the listener reports.
        manager.addOrderMarkerOnMap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), orderAt, "O1",
                new XNRMapManager.XNROrderInfoWindowListener() {
                    @Override
                    public void onClick(Marker marker) {
                        clicked.add("order " + marker.getSnippet());
                        orders.add(marker);
                    }
                });
        manager.addOwnerMarkerOnMap(R.drawable.calverio_btn, ownerAt, "me", new XNRMapManager.XNROWNERInfoWindowListener() {
            @Override
            public void onClick(Marker marker) {
                clicked.add("owner");
            }
        });
        OrderInfo order = new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER));
        // Overridden so the info window's time text is known in advance.
        order.orderTime = "09:00-11:00";
        manager.setInfowindowData(order);
        manager.moveCamera(orderAt);
        settle();
        // The projection turns map coordinates into pixel positions inside the MapView, which is
        // where the taps are sent.
        Point owner = manager.getaMap().getProjection().toScreenLocation(ownerAt);
        tap(mapView, owner.x, owner.y);
        Point point = manager.getaMap().getProjection().toScreenLocation(orderAt);
        tap(mapView, point.x, point.y);
        // The owner tap came first yet added nothing, so only the order marker reports a tap on
        // the marker itself.
        assertEquals("[order O1]", clicked.toString());
        // Shown directly, because the assertions need its views to exist.
        orders.get(0).showInfoWindow();
        settle();
        View time = find(mapView, R.id.map_infowindow_time);
        assertNotNull("the order's info window is shown", time);
        assertEquals("09:00-11:00", ((TextView) time).getText().toString());
        View window = (View) time.getParent();
        // The tap goes to the centre of the time view's parent, the window that holds it, and the
        // second "order O1" comes from that tap.
        tap(mapView, window.getLeft() + window.getWidth() / 2f, window.getTop() + window.getHeight() / 2f);
        assertEquals("[order O1, order O1]", clicked.toString());
        manager.moveCamera(ownerAt);
        settle();
        // The owner marker is found among the on-screen markers by its snippet, so it can open its
        // own info window.
        for (Marker marker : manager.getaMap().getMapScreenMarkers()) {
            if ("me".equals(marker.getSnippet())) marker.showInfoWindow();
        }
        settle();
        // The owner's window is located through its "me" text, and its parent is the tap target.
        View mine = (View) findText(mapView, "me").getParent();
        tap(mapView, mine.getLeft() + mine.getWidth() / 2f, mine.getTop() + mine.getHeight() / 2f);
        // A tap on the owner's info window reaches the owner listener, unlike the earlier tap on
        // the owner marker.
        assertEquals("[order O1, order O1, owner]", clicked.toString());
    }
}
