package com.drameza.quavevan.livemap

import android.content.Context
import android.graphics.Color
import com.github.alexjlockwood.kyrie.KyrieDrawable
import com.github.alexjlockwood.kyrie.PathNode
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.utils.dpToPx
import com.drabetix.materialspinner.ContextUtil

// Returns the color of the first sorted tag, or the primary color
fun VehicleLite.color(context: Context): Int {
    // With no tags, or a first tag with an empty color, the theme primary color is used.
    if (sortedTags.isEmpty()) {
        return ContextUtil.getPrimaryColor(context)
    }

    val firstTag = sortedTags.first()
    // parseColor throws IllegalArgumentException for any non-empty string it cannot parse.
    return if (firstTag.color.isEmpty()) ContextUtil.getPrimaryColor(context) else Color.parseColor(firstTag.color)
}

fun VehicleLite.plainMarker(context: Context): KyrieDrawable {
    val color = this.color(context)
    // The arrow is drawn only while the vehicle is in motion. A null location or a stopped vehicle
    // gets the plain body.
    val heading = if (location?.isInMotion == true) location?.heading else null

    // Dimensions are dp converted to pixels. The viewport stays in the units the path data uses.
    return KyrieDrawable.builder()
            .dimensions(dpToPx(MarkerGenerator.widthPlain), dpToPx(MarkerGenerator.height))
            .viewport(MarkerGenerator.widthPlain, MarkerGenerator.height)
            .child(PathNode.builder()
                    .strokeColor(color)
                    .strokeWidth(1f)
                    .fillColor(color)
                    .pathData(MarkerGenerator.largeBody))
            .also {
                if (heading != null) {
                    // The arrow turns by heading degrees about largePivot.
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
