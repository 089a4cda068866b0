// Stand-in for Kyrie (PathData): SVG path data, parsed into path commands that can be drawn and morphed; not the real library.
package com.github.alexjlockwood.kyrie;

import android.graphics.Path;
import android.support.v4.graphics.PathParser;

public final class PathData {
    final PathParser.PathDataNode[] nodes;

    private PathData(PathParser.PathDataNode[] nodes) { this.nodes = nodes; }

    public static PathData parse(String pathData) { return new PathData(PathParser.createNodesFromPathData(pathData)); }

    Path toPath() {
        Path path = new Path();
        PathParser.PathDataNode.nodesToPath(nodes, path);
        return path;
    }

    /** The shape a fraction of the way to another one; the end shape when the two cannot morph. */
    PathData towards(PathData to, float fraction) {
        if (fraction >= 1f || !PathParser.canMorph(nodes, to.nodes)) return fraction >= 1f ? to : this;
        PathParser.PathDataNode[] out = PathParser.deepCopyNodes(nodes);
        for (int i = 0; i < out.length; i++) out[i].interpolatePathDataNode(nodes[i], to.nodes[i], fraction);
        return new PathData(out);
    }
}
