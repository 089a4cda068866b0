/*
 * Prepares bitmaps for sharing and upload: it stamps the app logo onto a copy, and it turns a
 * bitmap into readable JPEG bytes.
 */
package com.drameza.quavevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.drameza.quavevan.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /** A copy of the picture with the app's logo in its bottom right corner, for sharing. */
    public static Bitmap overlayQuavevanLogoOnImage(Bitmap src, Context context) {
        // A mutable copy is needed because Canvas draws only into mutable bitmaps; src itself is
        // left untouched.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.quavevan_logo);
        if (logo != null) {
            int margin = DisplayUtils.dpToPx(8);
            // For example, a 1000x800 copy, a 100x50 logo and a 21 px margin put the logo's
            // top-left corner at (879, 729).
            new Canvas(result).drawBitmap(logo, result.getWidth() - logo.getWidth() - margin,
                    result.getHeight() - logo.getHeight() - margin, null);
        }
        return result;
    }

    public static ByteArrayInputStream getByteInputStreamFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90; JPEG drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
