/*
 * Builds the live map's marker graphics as Kyrie vector drawables and renders them into Maps SDK
 * bitmap descriptors. Every shape is an SVG-style path written in the coordinates of one fixed
 * viewport, and the dimensions call scales that viewport to dp. A path therefore only lines up
 * inside the viewport it was written for. Vehicle pins come in a large selected form and a small
 * unselected form, optionally with an arrow rotated by heading, and animated markers morph between
 * the two. The object also holds geometry helpers that jitter a point within a radius and clamp a
 * point into bounds.
 */
package com.drameza.quavevan.livemap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.location.Location
import android.util.Size
import android.view.LayoutInflater
import android.widget.TextView
import com.github.alexjlockwood.kyrie.Animation
import com.github.alexjlockwood.kyrie.KyrieDrawable
import com.github.alexjlockwood.kyrie.PathData
import com.github.alexjlockwood.kyrie.PathNode
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.drameza.quavevan.R
import com.drameza.quavevan.entities.Place
import com.drameza.quavevan.utils.dpToPx
import java.util.Collections
import java.util.Random
import com.drameza.quavevan.entities.VehicleLite
import com.drabetix.materialspinner.ContextUtil

// Returns the color of the first sorted tag, or the primary color
fun VehicleLite.color(context: Context): Int {
    // A vehicle with no tags gets the theme's primary color.
    if (sortedTags.isEmpty()) {
        return ContextUtil.getPrimaryColor(context)
    }

    val firstTag = sortedTags.first()
    // Only the first sorted tag decides the color. An empty color string falls back to the primary
    // color, while a non-empty string that parseColor cannot read makes it throw
    // IllegalArgumentException.
    return if (firstTag.color.isEmpty()) ContextUtil.getPrimaryColor(context) else Color.parseColor(firstTag.color)
}

/**
 * Builds the large pin alone in a widthPlain by height (43 x 59) viewport, with no shadow. The
 * arrow is added only while the location reports motion, so a stopped vehicle shows a bare body
 * even if it has a heading.
 */
fun VehicleLite.plainMarker(context: Context): KyrieDrawable {
    val color = this.color(context)
    val heading = if (location?.isInMotion == true) location?.heading else null

    return KyrieDrawable.builder()
            .dimensions(dpToPx(MarkerGenerator.widthPlain), dpToPx(MarkerGenerator.height))
            .viewport(MarkerGenerator.widthPlain.toFloat(), MarkerGenerator.height.toFloat())
            .child(PathNode.builder()
                    .strokeColor(color)
                    .strokeWidth(1f)
                    .fillColor(color)
                    .pathData(MarkerGenerator.largeBody))
            .also {
                // The arrow turns by heading degrees about largePivot, which is the centre of the
                // large pin's head, so it spins in place inside the head.
                if (heading != null) {
                    it.child(PathNode.builder()
                            .strokeColor(MarkerGenerator.borderColor)
                            .strokeWidth(1f)
                            .fillColor(Color.WHITE)
                            .pathData(MarkerGenerator.largeArrow)
                            .rotation(heading.toFloat())
                            .pivotX(MarkerGenerator.largePivot.x)
                            .pivotY(MarkerGenerator.largePivot.y))
                }
            }
            .build()
}


/**
 * The sizes are vars and are read on every build call, so changing one affects every marker built
 * afterwards.
 */
object MarkerGenerator {

    /**
     * Length in milliseconds of each path morph in newAnimatedMarker.
     */
    internal var animationDuration: Long = 200L
    /**
     * Width by height (72 x 59) is the viewport of the selected pin and of both morph directions.
     * It is wider than largeBody, which spans x 0.5 to 42.5, so the shadow to the pin's right has
     * room.
     */
    internal var width: Int = 72
    internal var height: Int = 59
    /**
     * Viewport for cluster markers, which fill largeCircle.
     */
    internal var widthCluster: Int = 60
    internal var heightCluster: Int = 60
    internal val borderColor: Int = Color.parseColor("#FFFFFFFF")
    /**
     * Fill used for the shadow paths under pins.
     */
    internal val shadowColor: Int = Color.parseColor("#9F9F9F9F")
    /**
     * Fill of place pins. It is read each time newPlaceMarker runs, so set it before rendering
     * place descriptors.
     */
    internal var placeColor: Int = Color.BLACK

    /**
     * Small pin body in the 72 x 59 viewport. Its tip sits at (21.5, 58.5) exactly as largeBody's
     * does, so a morph keeps the tip fixed while the head grows or shrinks. Each morph pair shares
     * the command sequence M, four C, Z, which lets the paths be interpolated point by point.
     */
    internal val smallBody: PathData =
        PathData.parse(
            "M 12.5 42.5 " +
                "C 12.5 37 17 33.501 21.5 33.501 " +
                "C 26 33.501 30.5 37 30.5 42.5 " +
                "C 30.5 49.5 22.5 58.5 21.5 58.5 " +
                "C 20.5 58.5 12.5 49.5 12.5 42.5 Z"
        )

    internal val largeBody: PathData =
        PathData.parse(
            "M 0.5 21.5 " +
                "C 0.5 8.5 11.073 0.5 21.536 0.5 " +
                "C 32 0.5 42.5 8.5 42.5 21.5 " +
                "C 42.5 35.5 22.5 58.5 21.5 58.5 " +
                "C 20.5 58.5 0.5 35.5 0.5 21.5 Z"
        )

    /**
     * Small and large shadows lie to the lower right of the pin tip and match each other command
     * for command, so they morph together with the bodies.
     */
    internal val smallShadow: PathData =
        PathData.parse(
            "M 23.863 52.999 " +
                "C 27.333 51.166 34.041 50 38.541 50 " +
                "C 43.041 50 45.333 51.166 41.863 52.999 " +
                "C 37.447 55.331 23.769 58.33 22.769 58.33 " +
                "C 21.769 58.33 19.447 55.331 23.863 52.999 Z"
        )

    internal val largeShadow: PathData =
        PathData.parse(
            "M 25.894 45.999 " +
                "C 34.356 41.666 50.136 39 60.6 39 " +
                "C 71.064 39 76.356 41.666 67.894 45.999 " +
                "C 58.78 50.665 23.809 58.33 22.809 58.33 " +
                "C 21.809 58.33 16.78 50.665 25.894 45.999 Z"
        )

    /**
     * Arrow sized for the small head. It is rotated about smallPivot, the centre of smallCircle.
     */
    internal val smallArrow: PathData =
        PathData.parse(
            "M 21.315 36.31 " +
                "L 25.587 47.008 " +
                "L 21.444 43.737 " +
                "L 17.789 47.143 Z"
        )

    /**
     * At heading 0 the tip (20.992, 6) points straight up from largePivot. Rotation is clockwise
     * on screen, so heading 90 points right.
     */
    internal val largeArrow: PathData =
        PathData.parse(
            "M 20.992 6 " +
                "L 32.494 34.804 " +
                "L 21.341 25.997 " +
                "L 11.5 35.166 Z"
        )

    /**
     * Circle of radius 6.5 centred on (21.5, 42.5), built from eight cubic segments.
     */
    internal val smallCircle: PathData =
        PathData.parse(
            "M 21.5 36 " +
                "C 19.777 36 18.122 36.685 16.904 37.904 " +
                "C 15.685 39.122 15 40.777 15 42.5 " +
                "C 15 44.223 15.685 45.878 16.904 47.096 " +
                "C 18.122 48.315 19.777 49 21.5 49 " +
                "C 23.223 49 24.878 48.315 26.096 47.096 " +
                "C 27.315 45.878 28 44.223 28 42.5 " +
                "C 28 40.777 27.315 39.122 26.096 37.904 " +
                "C 24.878 36.685 23.223 36 21.5 36 Z"
        )

    /**
     * Circle of radius 17.5 centred on (21.5, 22.5). It fills the large pin's head and is also the
     * whole cluster marker.
     */
    internal val largeCircle: PathData =
        PathData.parse(
            "M 21.5 40 " +
                "C 26.14 40 30.594 38.155 33.874 34.874 " +
                "C 37.155 31.594 39 27.14 39 22.5 " +
                "C 39 17.86 37.155 13.406 33.874 10.126 " +
                "C 30.594 6.845 26.14 5 21.5 5 " +
                "C 16.86 5 12.406 6.845 9.126 10.126 " +
                "C 5.845 13.406 4 17.86 4 22.5 " +
                "C 4 27.14 5.845 31.594 9.126 34.874 " +
                "C 12.406 38.155 16.86 40 21.5 40 Z"
        )

    /**
     * Rotation centres for the arrows; each equals the centre of the matching circle.
     */
    internal val smallPivot: PointF = PointF(21.5f, 42.5f)
    internal val largePivot: PointF = PointF(21.5f, 22.5f)

    /**
     * Returns an unstarted drawable; callers such as TransitionMarkerView start it. The animated
     * drawable holds only the shadow and body nodes.
     */
    fun newAnimatedMarker(
        fromSelected: Boolean,
        toSelected: Boolean,
        heading: Int?,
        color: Int
    ): KyrieDrawable {
        val shadow: Animation<PathData, PathData>
        val body: Animation<PathData, PathData>
        val circle: Animation<PathData, PathData>

        // When the states match there is nothing to animate, so a static marker is returned. For
        // example, false to false gives the 32 x 26 standalone pin, not the 72 x 59 animated one.
        if (toSelected == fromSelected) return newMarker(toSelected, heading, color)

        // fromSelected true shrinks large to small; false grows small to large.
        if (fromSelected) {
            shadow = Animation.ofPathMorph(largeShadow, smallShadow)
            body = Animation.ofPathMorph(largeBody, smallBody)
            circle = Animation.ofPathMorph(largeCircle, smallCircle)
        } else {
            shadow = Animation.ofPathMorph(smallShadow, largeShadow)
            body = Animation.ofPathMorph(smallBody, largeBody)
            circle = Animation.ofPathMorph(smallCircle, largeCircle)
        }

        // Both directions use the 72 x 59 viewport because the small paths are written in the same
        // coordinates as the large ones.
        return KyrieDrawable.builder()
            .dimensions(dpToPx(width), dpToPx(height))
            .viewport(
                width.toFloat(), height.toFloat()
            )
            .child(
                PathNode.builder()
                    .fillColor(shadowColor)
                    .pathData(shadow.duration(animationDuration))
            )
            .child(
                PathNode.builder()
                    .strokeColor(borderColor)
                    .strokeWidth(1f)
                    .fillColor(color)
                    .pathData(body.duration(animationDuration))
            )
            .build()
    }

    /**
     * Viewport width for plainMarker. 43 holds largeBody's x range of 0.5 to 42.5 with no room for
     * a shadow.
     */
    internal var widthPlain = 43

    /**
     * Each standalone path is the matching small pin path shifted by (-12, -33) into a 32 x 26
     * viewport. For example, smallBody's tip (21.5, 58.5) becomes (9.5, 25.5).
     */
    internal val smallStandaloneShadow: PathData =
            PathData.parse(
                    "M 11.863 19.999 " +
                            "C 15.333 18.166 22.041 17 26.541 17 " +
                            "C 31.041 17 33.333 18.166 29.863 19.999 " +
                            "C 25.447 22.331 11.769 25.33 10.769 25.33 " +
                            "C 9.769 25.33 7.447 22.331 11.863 19.999 Z"
            )

    internal val smallStandaloneBody: PathData =
            PathData.parse(
                    "M 0.5 9.5 " +
                            "C 0.5 4 5 0.501 9.5 0.501 " +
                            "C 14 0.501 18.5 4 18.5 9.5 " +
                            "C 18.5 16.5 10.5 25.5 9.5 25.5 " +
                            "C 8.5 25.5 0.5 16.5 0.5 9.5 Z"
            )

    internal val smallStandaloneCircle: PathData =
            PathData.parse(
                    "M 9.5 3 " +
                            "C 7.777 3 6.122 3.685 4.904 4.904 " +
                            "C 3.685 6.122 3 7.777 3 9.5 " +
                            "C 3 11.223 3.685 12.878 4.904 14.096 " +
                            "C 6.122 15.315 7.777 16 9.5 16 " +
                            "C 11.223 16 12.878 15.315 14.096 14.096 " +
                            "C 15.315 12.878 16 11.223 16 9.5 " +
                            "C 16 7.777 15.315 6.122 14.096 4.904 " +
                            "C 12.878 3.685 11.223 3 9.5 3 Z"
            )

    // smallArrow translated into the small standalone viewport
    internal val smallStandaloneArrow: PathData =
            PathData.parse(
                    "M 9.315 3.31 " +
                            "L 13.587 14.008 " +
                            "L 9.444 10.737 " +
                            "L 5.789 14.143 Z"
            )

    /**
     * Viewport for unselected vehicle pins and place pins. A height of 26 clears the body tip at y
     * 25.5.
     */
    internal var smallWidth = 32
    internal var smallHeight = 26
    /**
     * Pivot for rotating smallStandaloneArrow in unselected pins.
     */
    internal val smallStandalonePivot: PointF = PointF(9.25f, 9.5f)

    /**
     * Anchors are fractions of the bitmap size, as Maps SDK marker anchors take them. With
     * markerAnchor, x 0.3 lands near the pin tip on both pins: 0.3 x 72 = 21.6 against a tip at
     * 21.5, and 0.3 x 32 = 9.6 against 9.5. y 1.0 is the bottom edge.
     */
    val markerAnchor: PointF = PointF(0.3f, 1.0f)
    /**
     * labelAnchor (0.5, 0.0) is the top centre, so a label hangs below its point.
     */
    val labelAnchor: PointF = PointF(0.5f, 0.0f)
    val clusterAnchor: PointF = PointF(0.5f, 0.4f)

    /**
     * Selected gives the 72 x 59 large pin; otherwise the 32 x 26 standalone small pin. Children
     * draw in the order they are added, so the shadow sits under the body and the arrow, added
     * last, sits on top. A null heading means no arrow.
     */
    fun newMarker(selected: Boolean, heading: Int?, color: Int): KyrieDrawable {
        var nodeBuilder =
            KyrieDrawable.builder()
        if (selected) {
            nodeBuilder
                .dimensions(dpToPx(width), dpToPx(height))
                .viewport(
                    width.toFloat(), height.toFloat()
                )
                .child(PathNode.builder().fillColor(shadowColor).pathData(largeShadow))
                .child(
                    PathNode.builder()
                        .strokeColor(Color.WHITE)
                        .strokeWidth(1f)
                        .fillColor(color)
                        .pathData(largeBody)
                )
        } else {
            nodeBuilder
                .dimensions(dpToPx(smallWidth), dpToPx(smallHeight))
                .viewport(
                    smallWidth.toFloat(), smallHeight.toFloat()
                )
                .child(PathNode.builder().fillColor(shadowColor).pathData(smallStandaloneShadow))
                .child(
                    PathNode.builder()
                        .strokeColor(Color.WHITE)
                        .strokeWidth(1f)
                        .fillColor(color)
                        .pathData(smallStandaloneBody)
                )
        }

        if (heading != null) {
            if (selected) {
                nodeBuilder.child(
                    PathNode.builder()
                        .strokeColor(Color.WHITE)
                        .strokeWidth(1f)
                        .fillColor(Color.WHITE)
                        .pathData(largeArrow)
                        .rotation(heading.toFloat())
                        .pivotX(largePivot.x)
                        .pivotY(largePivot.y)
                )
            } else {
                // The transparent stroke leaves only the white fill of the small arrow visible.
                nodeBuilder.child(
                    PathNode.builder()
                        .strokeColor(Color.TRANSPARENT)
                        .strokeWidth(1f)
                        .fillColor(Color.WHITE)
                        .pathData(smallStandaloneArrow)
                        .rotation(heading.toFloat())
                        .pivotX(smallStandalonePivot.x)
                        .pivotY(smallStandalonePivot.y)
                )
            }

        }

        return nodeBuilder.build()
    }

    /**
     * A single node: largeCircle filled with the given color and outlined in white, in a 60 x 60
     * viewport.
     */
    fun newClusterMarker(color: Int): KyrieDrawable {
        return KyrieDrawable.builder()
            .dimensions(dpToPx(widthCluster), dpToPx(heightCluster))
            .viewport(
                widthCluster.toFloat(), heightCluster.toFloat()
            )
            .child(
                PathNode.builder()
                    .strokeColor(Color.WHITE)
                    .strokeWidth(1f)
                    .fillColor(color)
                    .pathData(largeCircle)
            )
            .build()
    }

    /**
     * Same small pin as an unselected vehicle, but filled with placeColor and carrying a white,
     * black-outlined circle in its head instead of an arrow.
     */
    fun newPlaceMarker(): KyrieDrawable {
        return KyrieDrawable.builder()
                .dimensions(dpToPx(smallWidth), dpToPx(smallHeight))
                .viewport(
                        smallWidth.toFloat(), smallHeight.toFloat()
                )
                .child(PathNode.builder().fillColor(shadowColor).pathData(smallStandaloneShadow))
                .child(
                        PathNode.builder()
                                .strokeColor(Color.WHITE)
                                .strokeWidth(1f)
                                .fillColor(placeColor)
                                .pathData(smallStandaloneBody)
                )
                .child(
                        PathNode.builder()
                                .strokeColor(Color.BLACK)
                                .strokeWidth(1f)
                                .fillColor(Color.WHITE)
                                .pathData(smallStandaloneCircle)
                )
                .build()
    }

    /**
     * Dark grey place pin without a shadow, sharing the 32 x 26 viewport.
     */
    fun plainPlaceMarker(): KyrieDrawable {
        return KyrieDrawable.builder()
                .dimensions(dpToPx(smallWidth), dpToPx(smallHeight))
                .viewport(
                        smallWidth.toFloat(), smallHeight.toFloat()
                )
                .child(
                        PathNode.builder()
                                .strokeColor(Color.DKGRAY)
                                .strokeWidth(1f)
                                .fillColor(Color.DKGRAY)
                                .pathData(smallStandaloneBody)
                )
                .child(
                        PathNode.builder()
                                .strokeColor(Color.DKGRAY)
                                .strokeWidth(1f)
                                .fillColor(Color.WHITE)
                                .pathData(smallStandaloneCircle)
                )
                .build()
    }

    /**
     * The bitmap takes the drawable's intrinsic size, which is the dp dimensions passed through
     * dpToPx. The returned Size is therefore in pixels.
     */
    fun getBitmapDescriptor(
        heading: Int?,
        color: Int,
        selected: Boolean
    ): MarkerDescriptor {
        // Render the vector drawable into a bitmap that can be used as a map marker.
        val drawable =
            newMarker(selected, heading, color)
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds must be set before draw so the viewport is scaled to fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        // The size travels with the descriptor because a BitmapDescriptor does not expose its
        // dimensions.
        val size = Size(bitmap.width, bitmap.height)
        return MarkerDescriptor(
            BitmapDescriptorFactory.fromBitmap(bitmap),
            size
        )
    }

    /**
     * This overload takes only a color and renders a cluster marker, not a vehicle pin.
     */
    fun getBitmapDescriptor(color: Int): MarkerDescriptor {
        // Render the vector drawable into a bitmap that can be used as a map marker.
        val drawable =
            newClusterMarker(color)
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        val size = Size(bitmap.width, bitmap.height)
        return MarkerDescriptor(
            BitmapDescriptorFactory.fromBitmap(bitmap),
            size
        )
    }

    /**
     * Renders newPlaceMarker with whatever placeColor holds at call time and returns the
     * descriptor without a Size.
     */
    fun getBitmapPlaceDescriptor(def: Place?): BitmapDescriptor {
        val drawable = newPlaceMarker()
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Label bitmaps come from an inflated TextView rather than a vector, so their width follows
     * the text length.
     */
    fun getBitmapDescriptorLabel(
        context: Context,
        text: String
    ): MarkerDescriptor {
        val bitmap =
            getBitmapFromView(
                context,
                text
            )
        val size = Size(bitmap.width, bitmap.height)
        return MarkerDescriptor(
            BitmapDescriptorFactory.fromBitmap(bitmap),
            size
        )
    }

    /**
     * Draws ten random points spread evenly over a disk of the given radius in metres and returns
     * the one closest to the centre point. The result is therefore pulled toward the centre. A
     * radius of 0 returns the point itself.
     */
    fun getRandomLocation(point: LatLng, radius: Int): LatLng {
        val randomPoints: MutableList<LatLng> =
            ArrayList()
        val randomDistances: MutableList<Float> =
            ArrayList()
        val myLocation = Location("")
        myLocation.latitude = point.latitude
        myLocation.longitude = point.longitude

        //This is to generate 10 random points
        for (i in 0..9) {
            val x0 = point.latitude
            val y0 = point.longitude
            val random = Random()

            // Convert radius from meters to degrees
            val radiusInDegrees = radius / 111000f
            // Taking sqrt(u) makes points uniform by area instead of crowding the centre.
            val u = random.nextDouble()
            val v = random.nextDouble()
            val w: Double = radiusInDegrees * Math.sqrt(u)
            val t = 2 * Math.PI * v
            val x = w * Math.cos(t)
            val y = w * Math.sin(t)

            // Adjust the east-west offset for the shrinking of the east-west distances
            val new_x = y / Math.cos(Math.toRadians(x0))
            val foundLatitude = x + x0
            val foundLongitude = new_x + y0
            val randomLatLng =
                LatLng(
                    foundLatitude,
                    foundLongitude
                )
            randomPoints.add(randomLatLng)
            val l1 = Location("")
            l1.latitude = randomLatLng.latitude
            l1.longitude = randomLatLng.longitude
            randomDistances.add(
                l1.distanceTo(myLocation)
            )
        }
        // Get nearest point for the given radius
        val indexOfNearestPoint: Int =
            randomDistances.indexOf(
                Collections.min(randomDistances)
            )
        return randomPoints[indexOfNearestPoint]
    }

    //Convert 'View' to Bitmap object
    private fun getBitmapFromView(
        context: Context?,
        label: String
    ): Bitmap {
        // Inflated with a null parent, so the XML root's layout params are not applied.
        val viewLabel =
            LayoutInflater.from(context).inflate(
                R.layout.view_map_label,
                null
            ) as TextView
        viewLabel.text = label
        // A spec of 0 means UNSPECIFIED, so the label measures to its natural text size. Layout
        // then gives it bounds to draw into.
        viewLabel.measure(0, 0)
        viewLabel.layout(
            0, 0, viewLabel.measuredWidth,
            viewLabel.measuredHeight
        )
        viewLabel.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(
            viewLabel.measuredWidth, viewLabel.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val bgDrawable =
            viewLabel.background
        bgDrawable?.draw(canvas)
        viewLabel.draw(canvas)
        return bitmap
    }

    /**
     * Clamps latitude and longitude separately into the bounds; a point already inside is returned
     * unchanged. For example, bounds of lat 10 to 20 and lng 30 to 40 with point (25, 35) give
     * (20, 35).
     */
    fun getNearestPointInPerimeter(point: LatLng, boundry: LatLngBounds): LatLng{
        if(boundry.contains(point)) return point
        var newLatitude = 0.0;
        var newLongitude = 0.0

        newLatitude =
                if(boundry.northeast.latitude < point.latitude) boundry.northeast.latitude
        else if(boundry.southwest.latitude > point.latitude) boundry.southwest.latitude
        else point.latitude

        newLongitude =
                if(boundry.northeast.longitude < point.longitude) boundry.northeast.longitude
        else if(boundry.southwest.longitude > point.longitude) boundry.southwest.longitude
        else point.longitude

        return LatLng(newLatitude, newLongitude);
    }

    /**
     * Pairs a rendered marker with its pixel size.
     */
    data class MarkerDescriptor(val bitmapDescriptor: BitmapDescriptor, val size: Size)


}
