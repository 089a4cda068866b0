/*
 * Each call replaces the one held bitmap, so Picasso transformations and rotations chain and
 * bitmap() reads the final result.
 */
package com.drameza.quavevan.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

/**
 * Applies Picasso transformations and rotations to a bitmap in a chain.
 */
public class BitmapTransformer {

    private Bitmap bitmap;

    public BitmapTransformer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapTransformer transform(Transformation transformation) {
        bitmap = transformation.transform(bitmap);
        return this;
    }

    public BitmapTransformer rotate(float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself, as with an identity rotation, so recycling is
        // skipped then; otherwise the old bitmap, even the constructor's, is recycled and must not
        // be used again.
        if (rotated != bitmap) bitmap.recycle();
        bitmap = rotated;
        return this;
    }

    public Bitmap bitmap() {
        return bitmap;
    }
}
