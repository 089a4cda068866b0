// Stand-in for Google Play services maps (Polyline): a polyline kept in the map's memory with its settings; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Polyline {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String id = "pl" + ids.getAndIncrement();
    private final PolylineOptions o;
    private final List<Polyline> owner;
    private Object tag;

    /** Made by the map: a copy of the options, and the map's list that remove() leaves. */
    public Polyline(PolylineOptions options, List<Polyline> owner) { o = options.copy(); this.owner = owner; }

    /** The current settings (stand-in access for the renderer and tests). */
    public PolylineOptions getOptions() { return o; }

    public String getId() { return id; }
    public void remove() { owner.remove(this); }
    public List<LatLng> getPoints() { return new ArrayList<>(o.points); }
    public void setPoints(List<LatLng> ps) { o.points = new ArrayList<>(ps); }
    public float getWidth() { return o.width; }
    public void setWidth(float w) { o.width = w; }
    public int getColor() { return o.color; }
    public void setColor(int c) { o.color = c; }
    public float getZIndex() { return o.zIndex; }
    public void setZIndex(float z) { o.zIndex = z; }
    public boolean isVisible() { return o.visible; }
    public void setVisible(boolean v) { o.visible = v; }
    public boolean isGeodesic() { return o.geodesic; }
    public void setGeodesic(boolean g) { o.geodesic = g; }
    public boolean isClickable() { return o.clickable; }
    public void setClickable(boolean c) { o.clickable = c; }
    public Cap getStartCap() { return o.startCap; }
    public void setStartCap(Cap c) { o.startCap = c; }
    public Cap getEndCap() { return o.endCap; }
    public void setEndCap(Cap c) { o.endCap = c; }
    public int getJointType() { return o.jointType; }
    public void setJointType(int j) { o.jointType = j; }
    public List<PatternItem> getPattern() { return o.pattern; }
    public void setPattern(List<PatternItem> p) { o.pattern = p; }
    public Object getTag() { return tag; }
    public void setTag(Object t) { tag = t; }

    @Override public boolean equals(Object other) { return other instanceof Polyline && id.equals(((Polyline) other).id); }
    @Override public int hashCode() { return id.hashCode(); }
}
