// Stand-in for Google Play services maps (Polygon): a polygon kept in the map's memory with its settings; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Polygon {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String id = "pg" + ids.getAndIncrement();
    private final PolygonOptions o;
    private final List<Polygon> owner;
    private Object tag;

    /** Made by the map: a copy of the options, and the map's list that remove() leaves. */
    public Polygon(PolygonOptions options, List<Polygon> owner) { o = options.copy(); this.owner = owner; }

    /** The current settings (stand-in access for the renderer and tests). */
    public PolygonOptions getOptions() { return o; }

    public String getId() { return id; }
    public void remove() { owner.remove(this); }
    public List<LatLng> getPoints() { return new ArrayList<>(o.points); }
    public void setPoints(List<LatLng> ps) { o.points = new ArrayList<>(ps); }
    public List<List<LatLng>> getHoles() { return new ArrayList<>(o.holes); }
    public void setHoles(List<? extends List<LatLng>> hs) { o.holes = new ArrayList<>(); for (List<LatLng> h : hs) o.addHole(h); }
    public float getStrokeWidth() { return o.strokeWidth; }
    public void setStrokeWidth(float w) { o.strokeWidth = w; }
    public int getStrokeColor() { return o.strokeColor; }
    public void setStrokeColor(int c) { o.strokeColor = c; }
    public int getFillColor() { return o.fillColor; }
    public void setFillColor(int c) { o.fillColor = c; }
    public float getZIndex() { return o.zIndex; }
    public void setZIndex(float z) { o.zIndex = z; }
    public boolean isVisible() { return o.visible; }
    public void setVisible(boolean v) { o.visible = v; }
    public boolean isGeodesic() { return o.geodesic; }
    public void setGeodesic(boolean g) { o.geodesic = g; }
    public boolean isClickable() { return o.clickable; }
    public void setClickable(boolean c) { o.clickable = c; }
    public int getStrokeJointType() { return o.strokeJointType; }
    public void setStrokeJointType(int j) { o.strokeJointType = j; }
    public List<PatternItem> getStrokePattern() { return o.strokePattern; }
    public void setStrokePattern(List<PatternItem> p) { o.strokePattern = p; }
    public Object getTag() { return tag; }
    public void setTag(Object t) { tag = t; }

    @Override public boolean equals(Object other) { return other instanceof Polygon && id.equals(((Polygon) other).id); }
    @Override public int hashCode() { return id.hashCode(); }
}
