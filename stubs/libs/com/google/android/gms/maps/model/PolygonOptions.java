// Stand-in for Google Play services maps (PolygonOptions): the outline, holes and look of a polygon; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions {
    List<LatLng> points = new ArrayList<>();
    List<List<LatLng>> holes = new ArrayList<>();
    float strokeWidth = 10f, zIndex;
    int strokeColor = 0xff000000, fillColor, strokeJointType;
    boolean visible = true, geodesic, clickable;
    List<PatternItem> strokePattern;

    public PolygonOptions add(LatLng p) { points.add(p); return this; }
    public PolygonOptions add(LatLng... ps) { points.addAll(Arrays.asList(ps)); return this; }
    public PolygonOptions addAll(Iterable<LatLng> ps) { for (LatLng p : ps) points.add(p); return this; }
    public PolygonOptions addHole(Iterable<LatLng> ps) {
        List<LatLng> hole = new ArrayList<>();
        for (LatLng p : ps) hole.add(p);
        holes.add(hole);
        return this;
    }
    public PolygonOptions strokeWidth(float w) { strokeWidth = w; return this; }
    public PolygonOptions strokeColor(int c) { strokeColor = c; return this; }
    public PolygonOptions fillColor(int c) { fillColor = c; return this; }
    public PolygonOptions zIndex(float z) { zIndex = z; return this; }
    public PolygonOptions visible(boolean v) { visible = v; return this; }
    public PolygonOptions geodesic(boolean g) { geodesic = g; return this; }
    public PolygonOptions clickable(boolean c) { clickable = c; return this; }
    public PolygonOptions strokeJointType(int j) { strokeJointType = j; return this; }
    public PolygonOptions strokePattern(List<PatternItem> p) { strokePattern = p; return this; }

    public List<LatLng> getPoints() { return points; }
    public List<List<LatLng>> getHoles() { return holes; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isGeodesic() { return geodesic; }
    public boolean isClickable() { return clickable; }
    public int getStrokeJointType() { return strokeJointType; }
    public List<PatternItem> getStrokePattern() { return strokePattern; }

    PolygonOptions copy() {
        PolygonOptions o = new PolygonOptions().addAll(points).strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor)
                .zIndex(zIndex).visible(visible).geodesic(geodesic).clickable(clickable).strokeJointType(strokeJointType);
        for (List<LatLng> h : holes) o.addHole(h);
        o.strokePattern = strokePattern == null ? null : new ArrayList<>(strokePattern);
        return o;
    }
}
