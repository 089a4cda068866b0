// Stand-in for Google Play services maps (MapView): a FrameLayout that owns one stand-in GoogleMap, hands it over through
// getMapAsync on the main looper, draws it, and passes touches to it; the lifecycle calls have nothing to do. Not the real library.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) { this(context, (AttributeSet) null); }
    public MapView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MapView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setWillNotDraw(false); }
    public MapView(Context context, GoogleMapOptions options) { this(context); }

    private GoogleMap map() {
        if (map == null) map = new GoogleMap(this);
        return map;
    }

    /** Hands the map to the callback on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map()));
    }

    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }
    public void onLowMemory() { }
    public void onSaveInstanceState(Bundle outState) { }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) map().onLaidOut();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map().draw(canvas);
    }

    @Override public boolean onTouchEvent(MotionEvent event) { return isEnabled() && map().onTouch(event); }
}
