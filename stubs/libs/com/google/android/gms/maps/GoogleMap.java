// Stand-in for Google Play services maps (GoogleMap): keeps markers, shapes, overlays, the camera, map type, flags and
// listeners in memory, calls the listeners when the camera moves or the view is tapped, and draws a plain background
// with the shapes and marker images over it; not the real library.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;
    private static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;
    private static final double METRES_PER_DEGREE = 111320.0;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float minZoomPreference = MIN_ZOOM, maxZoomPreference = MAX_ZOOM;
    private LatLngBounds targetBounds;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, buildingsEnabled = true, indoorEnabled = true, myLocationEnabled;
    private LocationSource locationSource;
    private Location myLocation;
    private RectF infoWindowRect;
    private float downX, downY;
    private boolean dragging;

    private OnCameraMoveStartedListener onCameraMoveStarted;
    private OnCameraMoveListener onCameraMove;
    private OnCameraMoveCanceledListener onCameraMoveCanceled;
    private OnCameraIdleListener onCameraIdle;
    private OnCameraChangeListener onCameraChange;
    private OnMapClickListener onMapClick;
    private OnMarkerClickListener onMarkerClick;
    private OnInfoWindowClickListener onInfoWindowClick;
    private OnInfoWindowCloseListener onInfoWindowClose;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMyLocationChangeListener onMyLocationChange;
    private OnMapLoadedCallback onMapLoaded;

    private final LocationSource.OnLocationChangedListener locationListener = location -> {
        myLocation = location;
        if (onMyLocationChange != null) onMyLocationChange.onMyLocationChange(location);
        view().invalidate();
    };

    GoogleMap(MapView view) { this.view = view; }

    MapView view() { return view; }
    CameraPosition camera() { return camera; }
    int[] padding() { return padding; }

    // ---- what the map holds (stand-in access for tests) ----
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    // ---- camera ----
    public CameraPosition getCameraPosition() { return camera; }
    /**
     * These bounds are fixed here; the real map's maximum zoom varies with location and map type.
     */
    public float getMinZoomLevel() { return MIN_ZOOM; }
    public float getMaxZoomLevel() { return MAX_ZOOM; }
    public void setMinZoomPreference(float z) { minZoomPreference = z; if (maxZoomPreference < z) maxZoomPreference = z; }
    public void setMaxZoomPreference(float z) { maxZoomPreference = z; if (minZoomPreference > z) minZoomPreference = z; }
    public void resetMinMaxZoomPreference() { minZoomPreference = MIN_ZOOM; maxZoomPreference = MAX_ZOOM; }
    public void setLatLngBoundsForCameraTarget(LatLngBounds b) { targetBounds = b; }
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left; padding[1] = top; padding[2] = right; padding[3] = bottom;
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding, view.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) { move(update.move.from(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null); }
    public void animateCamera(CameraUpdate update) { animateCamera(update, null); }
    public void animateCamera(CameraUpdate update, CancelableCallback callback) { move(update.move.from(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback); }
    /**
     * The duration is only checked; the move still applies at once, where the real map animates
     * over that many milliseconds.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        animateCamera(update, callback);
    }

    /** Camera moves take effect at once; the listeners hear of them on the main looper. */
    public void stopAnimation() { }

    private void move(CameraPosition next, int reason, CancelableCallback callback) {
        float zoom = Math.max(Math.max(MIN_ZOOM, minZoomPreference), Math.min(Math.min(MAX_ZOOM, maxZoomPreference), next.zoom));
        LatLng t = next.target;
        if (targetBounds != null && !targetBounds.contains(t))
            t = new LatLng(Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, t.latitude)),
                    targetBounds.contains(new LatLng(targetBounds.southwest.latitude, t.longitude)) ? t.longitude : targetBounds.getCenter().longitude);
        camera = new CameraPosition(t, zoom, next.tilt, next.bearing);
        view.invalidate();
        CameraPosition moved = camera;
        main.post(() -> {
            if (onCameraMoveStarted != null) onCameraMoveStarted.onCameraMoveStarted(reason);
            if (onCameraMove != null) onCameraMove.onCameraMove();
            if (moved != camera) { // a later move took over before this one settled
                if (onCameraMoveCanceled != null) onCameraMoveCanceled.onCameraMoveCanceled();
                if (callback != null) callback.onCancel();
                return;
            }
            if (onCameraChange != null) onCameraChange.onCameraChange(moved);
            if (callback != null) callback.onFinish();
            if (onCameraIdle != null) onCameraIdle.onCameraIdle();
        });
    }

    // ---- contents ----
    public Marker addMarker(MarkerOptions o) { Marker m = new Marker(o, markers); markers.add(m); view.invalidate(); return m; }
    public Polyline addPolyline(PolylineOptions o) { Polyline p = new Polyline(o, polylines); polylines.add(p); view.invalidate(); return p; }
    public Polygon addPolygon(PolygonOptions o) { Polygon p = new Polygon(o, polygons); polygons.add(p); view.invalidate(); return p; }
    public Circle addCircle(CircleOptions o) { Circle c = new Circle(o, circles); circles.add(c); view.invalidate(); return c; }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions o) { GroundOverlay g = new GroundOverlay(o, groundOverlays); groundOverlays.add(g); view.invalidate(); return g; }
    /**
     * Tile overlays are kept, but draw never paints them and no redraw is requested, whereas the
     * real map fetches and shows their tiles.
     */
    public TileOverlay addTileOverlay(TileOverlayOptions o) { TileOverlay t = new TileOverlay(o, tileOverlays); tileOverlays.add(t); return t; }

    public void clear() {
        markers.clear(); polylines.clear(); polygons.clear(); circles.clear(); groundOverlays.clear(); tileOverlays.clear();
        view.invalidate();
    }

    // ---- settings ----
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; view.invalidate(); }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    /**
     * Traffic, buildings and indoor flags are only stored; draw shows none of these layers, which
     * the real map renders.
     */
    public void setTrafficEnabled(boolean b) { trafficEnabled = b; }
    public boolean isBuildingsEnabled() { return buildingsEnabled; }
    public void setBuildingsEnabled(boolean b) { buildingsEnabled = b; }
    public boolean isIndoorEnabled() { return indoorEnabled; }
    /**
     * Always true, whereas the real map returns false when another map already has indoor maps on.
     */
    public boolean setIndoorEnabled(boolean b) { indoorEnabled = b; return true; }
    public UiSettings getUiSettings() { return uiSettings; }

    /** Checks a style (the plain background takes none); false when its text is not a JSON style array. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new org.json.JSONArray(style.getJson());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    /**
     * There is no location permission check and no built-in provider, so without a LocationSource
     * no fix arrives; the real map throws SecurityException without permission and uses its own
     * provider by default.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) locationSource.activate(locationListener);
            else locationSource.deactivate();
        }
        view.invalidate();
    }
    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) locationSource.deactivate();
        locationSource = source;
        if (myLocationEnabled && source != null) source.activate(locationListener);
    }
    @Deprecated public Location getMyLocation() { return myLocationEnabled ? myLocation : null; }

    // ---- listeners ----
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { onCameraMoveStarted = l; }
    public void setOnCameraMoveListener(OnCameraMoveListener l) { onCameraMove = l; }
    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener l) { onCameraMoveCanceled = l; }
    public void setOnCameraIdleListener(OnCameraIdleListener l) { onCameraIdle = l; }
    @Deprecated public void setOnCameraChangeListener(OnCameraChangeListener l) { onCameraChange = l; }
    public void setOnMapClickListener(OnMapClickListener l) { onMapClick = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClick = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClick = l; }
    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener l) { onInfoWindowClose = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }

    // The stand-in has no long presses, marker drags, points of interest, my-location button or shape hit tests,
    // so these listeners are never called and are not kept.
    public void setOnMapLongClickListener(OnMapLongClickListener l) { }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { }
    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener l) { }
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { }
    public void setOnPoiClickListener(OnPoiClickListener l) { }
    public void setOnPolygonClickListener(OnPolygonClickListener l) { }
    public void setOnPolylineClickListener(OnPolylineClickListener l) { }
    public void setOnCircleClickListener(OnCircleClickListener l) { }
    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener l) { }
    @Deprecated public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { onMyLocationChange = l; }

    /** Called once the map view has been laid out with a size (at once, on the main looper, if it already has). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        // Layout alone triggers it here, whereas the real map waits until its tiles have rendered.
        onMapLoaded = callback;
        if (view.getWidth() > 0 && view.getHeight() > 0) onLaidOut();
    }

    void onLaidOut() {
        main.post(() -> {
            OnMapLoadedCallback c = onMapLoaded;
            onMapLoaded = null;
            if (c != null) c.onMapLoaded();
        });
    }

    public void snapshot(SnapshotReadyCallback callback) { snapshot(callback, null); }

    public void snapshot(SnapshotReadyCallback callback, Bitmap bitmap) {
        main.post(() -> {
            int w = view.getWidth(), h = view.getHeight();
            Bitmap b = w == 0 || h == 0 ? null
                    : bitmap != null && bitmap.getWidth() == w && bitmap.getHeight() == h && bitmap.isMutable() ? bitmap
                    : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (b != null) draw(new Canvas(b));
            callback.onSnapshotReady(b);
        });
    }

    // ---- touch: a drag pans the camera, a tap hits a marker, its info window or the map ----
    boolean onTouch(MotionEvent e) {
        // Only one-finger panning and taps are handled; pinch and double-tap zoom, rotation and
        // tilt, which the real map supports, do nothing, and UiSettings is consulted only for
        // scrolling.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX(); downY = e.getY(); dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) return true;
                if (!uiSettings.isScrollGesturesEnabled()) return true;
                if (!dragging && onCameraMoveStarted != null) onCameraMoveStarted.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                dragging = true;
                Projection p = getProjection();
                Point c = p.toScreenLocation(camera.target);
                // A drag sets the camera directly and skips the target bounds that move enforces,
                // whereas the real map keeps gestures inside them.
                camera = new CameraPosition(p.fromScreenLocation(new Point(Math.round(c.x + downX - e.getX()), Math.round(c.y + downY - e.getY()))),
                        camera.zoom, camera.tilt, camera.bearing);
                downX = e.getX(); downY = e.getY();
                if (onCameraMove != null) onCameraMove.onCameraMove();
                view.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (onCameraChange != null) onCameraChange.onCameraChange(camera);
                    if (onCameraIdle != null) onCameraIdle.onCameraIdle();
                } else {
                    tap(e.getX(), e.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        Marker open = null;
        for (Marker m : markers) if (m.isInfoWindowShown()) open = m;
        if (open != null && infoWindowRect != null && infoWindowRect.contains(x, y)) {
            if (onInfoWindowClick != null) onInfoWindowClick.onInfoWindowClick(open);
            return;
        }
        List<Marker> byZ = new ArrayList<>(markers);
        byZ.sort(Comparator.comparingDouble(Marker::getZIndex));
        Projection p = getProjection();
        for (int i = byZ.size() - 1; i >= 0; i--) {
            Marker m = byZ.get(i);
            if (m.isVisible() && iconRect(m, p).contains(x, y)) {
                if (onMarkerClick == null || !onMarkerClick.onMarkerClick(m)) {
                    m.showInfoWindow();
                    move(new CameraPosition(m.getPosition(), camera.zoom, camera.tilt, camera.bearing), OnCameraMoveStartedListener.REASON_API_ANIMATION, null);
                }
                return;
            }
        }
        if (open != null) {
            open.hideInfoWindow();
            if (onInfoWindowClose != null) onInfoWindowClose.onInfoWindowClose(open);
        }
        if (onMapClick != null) onMapClick.onMapClick(p.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }

    private static RectF iconRect(Marker m, Projection p) {
        Bitmap b = icon(m);
        Point pt = p.toScreenLocation(m.getPosition());
        float left = pt.x - m.getOptions().getAnchorU() * b.getWidth(), top = pt.y - m.getOptions().getAnchorV() * b.getHeight();
        return new RectF(left, top, left + b.getWidth(), top + b.getHeight());
    }

    private static Bitmap icon(Marker m) {
        BitmapDescriptor d = m.getOptions().getIcon();
        return (d != null ? d : com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker()).getBitmap();
    }

    // ---- drawing ----
    void draw(Canvas c) {
        // Each map type is a single flat colour, and MAP_TYPE_NONE leaves the canvas as it is; the
        // real map draws tiles and labels.
        switch (mapType) {
            case MAP_TYPE_NONE: break;
            case MAP_TYPE_SATELLITE: case MAP_TYPE_HYBRID: c.drawColor(0xff3b4a3a); break;
            case MAP_TYPE_TERRAIN: c.drawColor(0xffdde5c9); break;
            default: c.drawColor(0xffe8e4dc);
        }
        Projection p = getProjection();
        float density = view.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Z-index orders items only within their own kind: ground overlays, polygons, circles,
        // polylines, the location dot and markers always stack in that order, whereas the real map
        // sorts all overlays by z-index together.
        List<GroundOverlay> gos = new ArrayList<>(groundOverlays);
        gos.sort(Comparator.comparingDouble(GroundOverlay::getZIndex));
        for (GroundOverlay g : gos) {
            if (!g.isVisible() || g.getOptions().getImage() == null) continue;
            LatLngBounds b = g.getBounds();
            Point sw = p.toScreenLocation(b.southwest), ne = p.toScreenLocation(b.northeast);
            paint.setAlpha(Math.round(255 * (1 - g.getTransparency())));
            c.drawBitmap(g.getOptions().getImage().getBitmap(), null, new RectF(sw.x, ne.y, ne.x, sw.y), paint);
        }
        paint.setAlpha(255);
        List<Polygon> pgs = new ArrayList<>(polygons);
        pgs.sort(Comparator.comparingDouble(Polygon::getZIndex));
        for (Polygon g : pgs) {
            if (!g.isVisible()) continue;
            Path path = path(p, g.getPoints(), true);
            for (List<LatLng> hole : g.getHoles()) path.addPath(path(p, hole, true));
            path.setFillType(Path.FillType.EVEN_ODD);
            fillAndStroke(c, paint, path, g.getFillColor(), g.getStrokeColor(), g.getStrokeWidth());
        }
        List<Circle> cs = new ArrayList<>(circles);
        cs.sort(Comparator.comparingDouble(Circle::getZIndex));
        for (Circle ci : cs) {
            if (!ci.isVisible() || ci.getCenter() == null) continue;
            Point pt = p.toScreenLocation(ci.getCenter());
            Path path = new Path();
            path.addCircle(pt.x, pt.y, (float) (ci.getRadius() / METRES_PER_DEGREE * Projection.scale(camera.zoom, density)), Path.Direction.CW);
            fillAndStroke(c, paint, path, ci.getFillColor(), ci.getStrokeColor(), ci.getStrokeWidth());
        }
        List<Polyline> pls = new ArrayList<>(polylines);
        pls.sort(Comparator.comparingDouble(Polyline::getZIndex));
        for (Polyline l : pls) if (l.isVisible()) fillAndStroke(c, paint, path(p, l.getPoints(), false), 0, l.getColor(), l.getWidth());
        // Just a dot at the fix, without the accuracy circle or bearing that the real map draws.
        if (myLocationEnabled && myLocation != null) {
            Point pt = p.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            c.drawCircle(pt.x, pt.y, 9 * density, paint);
            paint.setColor(0xff4285f4);
            c.drawCircle(pt.x, pt.y, 7 * density, paint);
        }
        List<Marker> ms = new ArrayList<>(markers);
        ms.sort(Comparator.comparingDouble(Marker::getZIndex));
        Marker open = null;
        for (Marker m : ms) {
            if (!m.isVisible()) continue;
            if (m.isInfoWindowShown()) open = m;
            Point pt = p.toScreenLocation(m.getPosition());
            paint.setAlpha(Math.round(255 * m.getAlpha()));
            c.save();
            c.rotate(m.getRotation(), pt.x, pt.y);
            c.drawBitmap(icon(m), null, iconRect(m, p), paint);
            c.restore();
        }
        infoWindowRect = open == null ? null : drawInfoWindow(c, open, p);
    }

    private RectF drawInfoWindow(Canvas c, Marker m, Projection p) {
        // The adapter is asked again on every redraw, whereas the real map asks once when the
        // window opens and shows the rendered image until it is reopened.
        View w = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(m);
        if (w == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(m);
            if (contents == null && m.getTitle() == null) return null;
            if (contents == null) {
                TextView t = new TextView(view.getContext());
                // Title and snippet share one plain black text view, unlike the real default
                // window, which styles them separately.
                t.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
                t.setTextColor(Color.BLACK);
                contents = t;
            }
            android.widget.FrameLayout frame = new android.widget.FrameLayout(view.getContext());
            frame.setBackgroundColor(Color.WHITE);
            int pad = Math.round(8 * view.getResources().getDisplayMetrics().density);
            frame.setPadding(pad, pad, pad, pad);
            frame.addView(contents);
            w = frame;
        }
        w.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.AT_MOST));
        w.layout(0, 0, w.getMeasuredWidth(), w.getMeasuredHeight());
        RectF icon = iconRect(m, p);
        float ax = icon.left + m.getOptions().getInfoWindowAnchorU() * icon.width(), ay = icon.top + m.getOptions().getInfoWindowAnchorV() * icon.height();
        RectF r = new RectF(ax - w.getWidth() / 2f, ay - w.getHeight(), ax + w.getWidth() / 2f, ay);
        c.save();
        c.translate(r.left, r.top);
        w.draw(c);
        c.restore();
        return r;
    }

    private static Path path(Projection p, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point pt = p.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(pt.x, pt.y); else path.lineTo(pt.x, pt.y);
        }
        if (close && !points.isEmpty()) path.close();
        return path;
    }

    private static void fillAndStroke(Canvas c, Paint paint, Path path, int fill, int stroke, float width) {
        if (Color.alpha(fill) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            c.drawPath(path, paint);
        }
        if (Color.alpha(stroke) != 0 && width > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setColor(stroke);
            c.drawPath(path, paint);
        }
    }

    // ---- listener and callback types ----
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }
    @Deprecated public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveCanceledListener { void onCameraMoveCanceled(); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1, REASON_API_ANIMATION = 2, REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }
    public interface OnCircleClickListener { void onCircleClick(Circle circle); }
    public interface OnGroundOverlayClickListener { void onGroundOverlayClick(GroundOverlay overlay); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowCloseListener { void onInfoWindowClose(Marker marker); }
    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener { void onMarkerDragStart(Marker marker); void onMarkerDrag(Marker marker); void onMarkerDragEnd(Marker marker); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    @Deprecated public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnPoiClickListener { void onPoiClick(PointOfInterest poi); }
    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }
}
