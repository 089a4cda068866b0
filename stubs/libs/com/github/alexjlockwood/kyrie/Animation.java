// Stand-in for Kyrie (Animation): a value that changes over a duration through a list of values; only path morphs
// here. Not the real library.
package com.github.alexjlockwood.kyrie;

public final class Animation<T, V> {
    private final PathData[] values;
    long duration = 300;

    private Animation(PathData[] values) { this.values = values; }

    public static Animation<PathData, PathData> ofPathMorph(PathData... values) {
        if (values.length == 0) throw new IllegalArgumentException("a morph needs at least one path");
        return new Animation<>(values);
    }

    public Animation<T, V> duration(long ms) {
        if (ms < 0) throw new IllegalArgumentException("duration must not be negative");
        duration = ms;
        return this;
    }

    /** The path at a play time in milliseconds. */
    PathData valueAt(long time) {
        if (values.length == 1) return values[0];
        float f = duration == 0 ? 1f : Math.max(0f, Math.min(1f, (float) time / duration)) * (values.length - 1);
        int i = Math.min(values.length - 2, (int) f);
        return values[i].towards(values[i + 1], f - i);
    }
}
