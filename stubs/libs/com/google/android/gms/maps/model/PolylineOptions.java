// Stand-in for Google Play services maps (PolylineOptions): the points and look of a polyline; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    List<LatLng> points = new ArrayList<>();
    float width = 10f, zIndex;
    int color = 0xff000000, jointType;
    boolean visible = true, geodesic, clickable;
    /**
     * Start and end caps stay null here until set, unlike the maps library, whose getStartCap and
     * getEndCap give a ButtCap by default.
     */
    Cap startCap, endCap;
    List<PatternItem> pattern;

    public PolylineOptions add(LatLng p) { points.add(p); return this; }
    public PolylineOptions add(LatLng... ps) { points.addAll(Arrays.asList(ps)); return this; }
    public PolylineOptions addAll(Iterable<LatLng> ps) { for (LatLng p : ps) points.add(p); return this; }
    public PolylineOptions width(float w) { width = w; return this; }
    public PolylineOptions color(int c) { color = c; return this; }
    public PolylineOptions zIndex(float z) { zIndex = z; return this; }
    public PolylineOptions visible(boolean v) { visible = v; return this; }
    public PolylineOptions geodesic(boolean g) { geodesic = g; return this; }
    public PolylineOptions clickable(boolean c) { clickable = c; return this; }
    public PolylineOptions startCap(Cap c) { startCap = c; return this; }
    public PolylineOptions endCap(Cap c) { endCap = c; return this; }
    public PolylineOptions jointType(int j) { jointType = j; return this; }
    public PolylineOptions pattern(List<PatternItem> p) { pattern = p; return this; }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isGeodesic() { return geodesic; }
    public boolean isClickable() { return clickable; }
    public Cap getStartCap() { return startCap; }
    public Cap getEndCap() { return endCap; }
    public int getJointType() { return jointType; }
    public List<PatternItem> getPattern() { return pattern; }

    PolylineOptions copy() {
        PolylineOptions o = new PolylineOptions().addAll(points).width(width).color(color).zIndex(zIndex).visible(visible)
                .geodesic(geodesic).clickable(clickable).startCap(startCap).endCap(endCap).jointType(jointType);
        o.pattern = pattern == null ? null : new ArrayList<>(pattern);
        return o;
    }
}
