// Stand-in for Google Play services maps (Circle): a circle kept in the map's memory with its settings; not the real library.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Circle {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String id = "ci" + ids.getAndIncrement();
    private final CircleOptions o;
    private final List<Circle> owner;
    private Object tag;

    /** Made by the map: a copy of the options, and the map's list that remove() leaves. */
    public Circle(CircleOptions options, List<Circle> owner) { o = options.copy(); this.owner = owner; }

    /** The current settings (stand-in access for the renderer and tests). */
    public CircleOptions getOptions() { return o; }

    public String getId() { return id; }
    public void remove() { owner.remove(this); }
    public LatLng getCenter() { return o.center; }
    public void setCenter(LatLng c) { o.center = c; }
    public double getRadius() { return o.radius; }
    public void setRadius(double r) { o.radius = r; }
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
    public boolean isClickable() { return o.clickable; }
    public void setClickable(boolean c) { o.clickable = c; }
    public List<PatternItem> getStrokePattern() { return o.strokePattern; }
    public void setStrokePattern(List<PatternItem> p) { o.strokePattern = p; }
    public Object getTag() { return tag; }
    public void setTag(Object t) { tag = t; }

    @Override public boolean equals(Object other) { return other instanceof Circle && id.equals(((Circle) other).id); }
    @Override public int hashCode() { return id.hashCode(); }
}
