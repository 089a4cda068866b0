// Stand-in for Kyrie (PathNode): one filled and/or stroked path of a KyrieDrawable, optionally rotated about a pivot;
// not the real library.
package com.github.alexjlockwood.kyrie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class PathNode {
    private final Builder b;

    private PathNode(Builder b) { this.b = b; }

    public static Builder builder() { return new Builder(); }

    long duration() { return b.animation == null ? 0 : b.animation.duration; }

    void draw(Canvas c, Paint paint, long time, int alpha) {
        PathData data = b.animation != null ? b.animation.valueAt(time) : b.pathData;
        if (data == null) return;
        c.save();
        c.rotate(b.rotation, b.pivotX, b.pivotY);
        if (Color.alpha(b.fillColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(b.fillColor);
            paint.setAlpha(Color.alpha(b.fillColor) * alpha / 255);
            c.drawPath(data.toPath(), paint);
        }
        if (Color.alpha(b.strokeColor) != 0 && b.strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(b.strokeWidth);
            paint.setColor(b.strokeColor);
            paint.setAlpha(Color.alpha(b.strokeColor) * alpha / 255);
            c.drawPath(data.toPath(), paint);
        }
        c.restore();
    }

    /**
     * Only these properties exist here, so a path draws with the Paint defaults; Kyrie's path node
     * builder also takes separate fill and stroke alphas, path trimming, line cap and join, and
     * fill type.
     */
    public static final class Builder {
        private PathData pathData;
        private Animation<?, PathData> animation;
        private int fillColor, strokeColor;
        private float strokeWidth, rotation, pivotX, pivotY;

        private Builder() {}

        public Builder pathData(PathData p) { pathData = p; animation = null; return this; }
        public Builder pathData(Animation<?, PathData> a) { animation = a; pathData = null; return this; }
        public Builder fillColor(int c) { fillColor = c; return this; }
        public Builder strokeColor(int c) { strokeColor = c; return this; }
        public Builder strokeWidth(float w) { strokeWidth = w; return this; }
        public Builder rotation(float r) { rotation = r; return this; }
        public Builder pivotX(float x) { pivotX = x; return this; }
        public Builder pivotY(float y) { pivotY = y; return this; }

        PathNode build() { return new PathNode(this); }
    }
}
