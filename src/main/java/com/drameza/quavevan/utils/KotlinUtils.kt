/*
 * Helpers for converting dp sizes to pixels from the system display metrics, checking layout
 * direction, keeping lists and doubles in SharedPreferences, and building a small-caps styled
 * string. Lists are stored as one comma-joined string, so each getString* reader splits what a
 * putStringArray overload wrote.
 */
package com.drameza.quavevan.utils

import android.content.SharedPreferences
import android.content.res.Resources
import android.support.v4.text.TextUtilsCompat
import android.support.v4.view.ViewCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import java.io.IOException
import java.util.Locale

/**
 * Convert density pixels to pixels
 */
fun Int.dpToPx(): Int {
    // Scales by densityDpi over the 160 dpi baseline and rounds, so at 480 dpi 10 dp gives 10 *
    // 3.0 = 30 px.
    return Math.round(this * (Resources.getSystem().displayMetrics.densityDpi / 160f))
}

@JvmName("dpToPxOf") fun dpToPx(dp: Int): Int = dp.dpToPx()

fun Int.toPx(): Int {
    // Converts through the display density but truncates the float, so a result of 2.6 px becomes
    // 2, where dpToPx would round it to 3.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
}

fun isRTL(): Boolean {
    return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
}


/**
 * Shared preferences
 */

fun SharedPreferences.getStringArray(key: String): Array<String> {
    val value = getString(key, null)
    // A missing key and an empty stored string both give an empty array, and a stored element that
    // itself held a comma comes back as two elements.
    return if (value == null || value.isEmpty()) {
        arrayOf()
    } else {
        value.split(",").toTypedArray()
    }
}


fun SharedPreferences.getStringSet(key: String): Set<String> {
    val value = getString(key, null)
    return if (value == null || value.isEmpty()) {
        setOf()
    } else {
        value.split(",").toSet()
    }
}

fun SharedPreferences.getStringList(key: String): List<String> {
    val value = getString(key, null)
    return if (value == null || value.isEmpty()) {
        listOf()
    } else {
        value.split(",").toList()
    }
}

fun SharedPreferences.Editor.putStringArray(key: String, list: List<String>): SharedPreferences.Editor {
    return this.putString(key, list.joinToString(","))
}

@Throws(IOException::class)
fun SharedPreferences.Editor.putStringArray(key: String, array: Array<String>): SharedPreferences.Editor {
    return this.putString(key, array.joinToString(","))
}

fun SharedPreferences.Editor.putStringArray(key: String, set: Set<String>): SharedPreferences.Editor {
    return this.putString(key, set.joinToString(","))
}

fun SharedPreferences.Editor.putDouble(key: String, value: Double): SharedPreferences.Editor {
    // Keeps the exact bit pattern in a long, so getDouble reads back the same value.
    return this.putLong(key, value.toRawBits())
}

fun SharedPreferences.getDouble(key: String, defaultValue: Double): Double {
    // The default is turned into bits as well, so a missing key decodes back to defaultValue
    // itself.
    return java.lang.Double.longBitsToDouble(getLong(key, defaultValue.toDouble().toBits()))
}

/**
 * Creates "small caps" effect by making only the capitalized letters larger than lowercase letters
 */
fun getSmallCapsString(input: String): SpannableString {
    // Only ASCII a to z (codes 97 to 122) count as lowercase; each is uppercased in place, and
    // each run of them gets a 0.8 relative size span. For "Ab", 'b' at index 1 opens a run and
    // becomes 'B', and the end-of-input check closes the run at 2, giving "AB" with index 1
    // shrunk.
    val inputChars = input.toCharArray()
    val smallIndexes = IntArray(inputChars.size)
    val bigIndexes = IntArray(inputChars.size)

    var i = 0
    var firtBit = false
    for (indx in inputChars.indices) {
        val charVal = inputChars[indx].toInt()

        if (charVal in 97..122) { // lowercase
            if (!firtBit) {
                firtBit = true
                smallIndexes[i] = indx
            }

            inputChars[indx] = (charVal - 97 + 65).toChar() // convert to uppercase
        } else if (firtBit) {
            bigIndexes[i] = indx
            ++i
            firtBit = false
        }
    }

    // close a lowercase run that reaches the end of the input
    if (firtBit) {
        bigIndexes[i] = inputChars.size
    }

    val finalString = SpannableString(String(inputChars))
    for (n in 0 until Math.min(smallIndexes.size, bigIndexes.size)) {
        finalString.setSpan(RelativeSizeSpan(0.8f), smallIndexes[n], bigIndexes[n], Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    return finalString
}
