package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The served maps helpers (android-maps-utils, android-maps-extensions) run on the Play services map stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class MapStandInTest {
    static class Item implements ClusterItem {
        final LatLng p;
        Item(double lat, double lng) { p = new LatLng(lat, lng); }
        @Override public LatLng getPosition() { return p; }
        @Override public String getTitle() { return null; }
        @Override public String getSnippet() { return null; }
    }

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static <T extends MapView> T mapIn(Activity activity, T view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(400, 600));
        activity.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test public void clusterManagerDrawsItsItemsAsMarkers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = mapIn(activity, new MapView(activity));
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        view.getMapAsync(ready::set);
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ready.get();
        assertNotNull(map);

        ClusterManager<Item> clusters = new ClusterManager<>(activity, map);
        map.setOnCameraIdleListener(clusters);
        map.setOnMarkerClickListener(clusters);
        for (int i = 0; i < 6; i++) clusters.addItem(new Item(52.0 + i * 0.001, 4.0));
        clusters.addItem(new Item(40.0, -74.0));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46, -35), 3f));
        settle(() -> map.getMarkers().size() == 2);
        assertEquals(2, map.getMarkers().size()); // one cluster of six, one single item
        assertEquals(1, map.getMarkers().stream().filter(m -> m.getOptions().getIcon() != null).count()); // the cluster's icon
        assertEquals(3f, map.getCameraPosition().zoom, 0f);

        Point p = map.getProjection().toScreenLocation(new LatLng(46, -35));
        assertEquals(200, p.x);
        assertEquals(300, p.y);
        assertTrue(SphericalUtil.computeDistanceBetween(new LatLng(52, 4), new LatLng(40, -74)) > 5_000_000);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.0025, 4.0), 17f));
        settle(() -> map.getMarkers().size() == 7);
        assertEquals(7, map.getMarkers().size());

        AtomicReference<Item> clicked = new AtomicReference<>();
        clusters.setOnClusterItemClickListener(item -> { clicked.set(item); return true; });
        Marker first = map.getMarkers().stream().filter(m -> m.getPosition().latitude == 52.0).findFirst().get();
        Point at = map.getProjection().toScreenLocation(first.getPosition());
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
        assertEquals(52.0, clicked.get().getPosition().latitude, 0);
    }

    @Test public void extendedMapAddsMarkersToTheMap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.androidmapsextensions.MapView view = mapIn(activity, new com.androidmapsextensions.MapView(activity));
        AtomicReference<com.androidmapsextensions.GoogleMap> extended = new AtomicReference<>();
        view.getExtendedMapAsync(extended::set);
        settle(() -> extended.get() != null);
        com.androidmapsextensions.Marker m = extended.get().addMarker(new com.androidmapsextensions.MarkerOptions().position(new LatLng(1, 2)).title("here"));
        m.setData("payload");
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        view.getMapAsync(map::set);
        settle(() -> map.get() != null);
        assertEquals(1, map.get().getMarkers().size());
        assertEquals("here", map.get().getMarkers().get(0).getTitle());
        assertEquals(1, extended.get().getMarkers().size());
    }
}
