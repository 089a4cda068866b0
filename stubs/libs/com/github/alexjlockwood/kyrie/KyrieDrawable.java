// Stand-in for Kyrie (KyrieDrawable): draws its path nodes, scaled from the viewport to the bounds, at the current play
// time; start() plays the path morphs with a ValueAnimator. Not the real library.
package com.github.alexjlockwood.kyrie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import java.util.ArrayList;
import java.util.List;

public final class KyrieDrawable extends Drawable implements Animatable {
    private final int width, height;
    private final float viewportWidth, viewportHeight;
    private final List<PathNode> nodes;
    private final List<Listener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private long playTime;
    private ValueAnimator animator;

    private KyrieDrawable(Builder b) {
        width = b.width;
        height = b.height;
        viewportWidth = b.viewportWidth > 0 ? b.viewportWidth : b.width;
        viewportHeight = b.viewportHeight > 0 ? b.viewportHeight : b.height;
        nodes = new ArrayList<>(b.nodes);
    }

    public static Builder builder() { return new Builder(); }

    public void addListener(Listener l) { listeners.add(l); }

    private long totalDuration() {
        long d = 0;
        for (PathNode n : nodes) d = Math.max(d, n.duration());
        return d;
    }

    public void setCurrentPlayTime(long time) {
        playTime = Math.max(0, Math.min(time, totalDuration()));
        for (Listener l : new ArrayList<>(listeners)) l.onAnimationUpdate(this);
        invalidateSelf();
    }

    @Override public void start() {
        if (isRunning()) return;
        animator = ValueAnimator.ofFloat(playTime, totalDuration());
        animator.setDuration(totalDuration() - playTime);
        animator.addUpdateListener(a -> setCurrentPlayTime((long) (float) (Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator a) { for (Listener l : new ArrayList<>(listeners)) l.onAnimationStart(KyrieDrawable.this); }
            @Override public void onAnimationCancel(Animator a) { for (Listener l : new ArrayList<>(listeners)) l.onAnimationCancel(KyrieDrawable.this); }
            @Override public void onAnimationEnd(Animator a) { animator = null; for (Listener l : new ArrayList<>(listeners)) l.onAnimationEnd(KyrieDrawable.this); }
        });
        animator.start();
    }

    @Override public void stop() { if (animator != null) animator.cancel(); }

    @Override public boolean isRunning() { return animator != null && animator.isStarted(); }

    @Override public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty() || viewportWidth <= 0 || viewportHeight <= 0) return;
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(b.width() / viewportWidth, b.height() / viewportHeight);
        for (PathNode n : nodes) n.draw(canvas, paint, playTime, alpha);
        canvas.restore();
    }

    @Override public int getIntrinsicWidth() { return width; }
    @Override public int getIntrinsicHeight() { return height; }
    @Override public void setAlpha(int a) { alpha = a; invalidateSelf(); }
    @Override public void setColorFilter(ColorFilter f) { paint.setColorFilter(f); invalidateSelf(); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    public interface Listener {
        void onAnimationStart(KyrieDrawable drawable);
        void onAnimationUpdate(KyrieDrawable drawable);
        /**
         * Pause and resume are never reported, because this stub has no pause() or resume(),
         * unlike Kyrie's KyrieDrawable, which has both.
         */
        void onAnimationPause(KyrieDrawable drawable);
        void onAnimationResume(KyrieDrawable drawable);
        void onAnimationCancel(KyrieDrawable drawable);
        void onAnimationEnd(KyrieDrawable drawable);
    }

    public static final class Builder {
        private int width = -1, height = -1;
        private float viewportWidth, viewportHeight;
        private final List<PathNode> nodes = new ArrayList<>();

        private Builder() {}

        public Builder dimensions(int w, int h) { width = w; height = h; return this; }
        public Builder viewport(float w, float h) { viewportWidth = w; viewportHeight = h; return this; }
        /**
         * Only path nodes can be children here; Kyrie also accepts groups and other kinds of node.
         */
        public Builder child(PathNode.Builder node) { nodes.add(node.build()); return this; }
        public KyrieDrawable build() { return new KyrieDrawable(this); }
    }
}
