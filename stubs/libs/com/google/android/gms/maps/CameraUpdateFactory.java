// Stand-in for Google Play services maps (CameraUpdateFactory): builds camera moves for the stand-in map; not the real library.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition p) { return new CameraUpdate(m -> p); }

    public static CameraUpdate newLatLng(LatLng t) { return new CameraUpdate(m -> new CameraPosition(t, m.camera().zoom, m.camera().tilt, m.camera().bearing)); }

    public static CameraUpdate newLatLngZoom(LatLng t, float zoom) { return new CameraUpdate(m -> new CameraPosition(t, zoom, m.camera().tilt, m.camera().bearing)); }

    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(m -> new CameraPosition(m.camera().target, zoom, m.camera().tilt, m.camera().bearing)); }

    /** Moves the camera by a number of pixels, right and down for positive values. */
    public static CameraUpdate scrollBy(float x, float y) {
        return new CameraUpdate(m -> {
            Projection p = m.getProjection();
            Point c = p.toScreenLocation(m.camera().target);
            LatLng t = p.fromScreenLocation(new Point(Math.round(c.x + x), Math.round(c.y + y)));
            return new CameraPosition(t, m.camera().zoom, m.camera().tilt, m.camera().bearing);
        });
    }

    /** Centres the bounds at the largest zoom that fits them, with padding pixels on each side; needs the map laid out. */
    public static CameraUpdate newLatLngBounds(LatLngBounds b, int padding) {
        return new CameraUpdate(m -> {
            int[] pad = m.padding();
            int w = m.view().getWidth() - pad[0] - pad[2] - 2 * padding, h = m.view().getHeight() - pad[1] - pad[3] - 2 * padding;
            if (m.view().getWidth() == 0 || m.view().getHeight() == 0)
                throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
            double dLng = ((b.northeast.longitude - b.southwest.longitude) % 360 + 360) % 360, dLat = b.northeast.latitude - b.southwest.latitude;
            double unit = Projection.scale(0, m.view().getResources().getDisplayMetrics().density);
            double zoom = Math.min(Math.log(Math.max(w, 1) / (Math.max(dLng, 1e-9) * unit)), Math.log(Math.max(h, 1) / (Math.max(dLat, 1e-9) * unit))) / Math.log(2);
            return new CameraPosition(b.getCenter(), (float) zoom, 0, 0);
        });
    }
}
