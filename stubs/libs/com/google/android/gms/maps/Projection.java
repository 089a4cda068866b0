// Stand-in for Google Play services maps (Projection): a plain linear mapping between lat/lng and screen pixels,
// fixed at the camera and view size of the moment it was taken; not the real library.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final LatLng target;
    private final double scale; // pixels per degree
    private final double cx, cy;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        target = camera.target;
        scale = scale(camera.zoom, density);
        this.width = width;
        this.height = height;
        cx = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        cy = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    /** Pixels per degree at a zoom: the world is 256 dp wide at zoom 0 and doubles with each level. */
    static double scale(float zoom, float density) { return 256.0 * density * Math.pow(2, zoom) / 360.0; }

    public Point toScreenLocation(LatLng p) {
        double dLng = ((p.longitude - target.longitude) % 360 + 540) % 360 - 180;
        return new Point((int) Math.round(cx + dLng * scale), (int) Math.round(cy - (p.latitude - target.latitude) * scale));
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(target.latitude - (p.y - cy) / scale, target.longitude + (p.x - cx) / scale);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height)), nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0)), farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
