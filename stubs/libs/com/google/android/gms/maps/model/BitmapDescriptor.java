// Stand-in for Google Play services maps (BitmapDescriptor): holds the marker image, or the hue of a default pin; not the real library.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The image the map draws for this descriptor (stand-in access for the renderer). */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null) { // a default pin in the given hue
            float d = Resources.getSystem().getDisplayMetrics().density;
            int w = Math.max(1, Math.round(22 * d)), h = Math.max(1, Math.round(36 * d));
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.HSVToColor(new float[]{hue, 1f, 0.9f}));
            Path pin = new Path();
            pin.moveTo(w / 2f, h);
            pin.lineTo(0, w / 2f);
            pin.lineTo(w, w / 2f);
            pin.close();
            Canvas c = new Canvas(bitmap);
            c.drawPath(pin, p);
            c.drawCircle(w / 2f, w / 2f, w / 2f, p);
        }
        return bitmap;
    }
}
