/*
 * Rewrites a photo so its pixels match the orientation stored in its EXIF tag.
 * normalizeImageForUri reads the tag from the uri's path, loads the bitmap through the content
 * resolver and turns it with rotateBitmap. Only when a new bitmap comes back does saveBitmapToFile
 * write it over the same uri as a JPEG at quality 90. Bitmaps are recycled along the way, so none
 * may be reused after these calls.
 */
package com.drameza.quavevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

public class ImageUtils {

    public static void normalizeImageForUri(Context context, Uri uri) {
        try {
            // uri.getPath() is opened as a plain file name, so this works only when that path is a
            // readable file; a read failure lands in the IOException catch and leaves the image
            // untouched.
            int rotation = new android.media.ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

            Bitmap rotatedBitmap = rotateBitmap(bitmap, rotation);

            // rotateBitmap returns the same object for normal or unknown orientation and null when
            // memory runs out, and both cases skip the save.
            if (rotatedBitmap != null && !bitmap.equals(rotatedBitmap)) {
                ImageUtils.saveBitmapToFile(context, rotatedBitmap, uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps each EXIF orientation to a Matrix; e.g. ORIENTATION_TRANSPOSE rotates 90 degrees and
     * then mirrors horizontally. On success the source bitmap is recycled, and only the returned
     * one stays usable.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        switch (rotation) {
            case android.media.ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        try {
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The finally block recycles the bitmap even when opening the stream fails, so the bitmap is
     * unusable afterwards; a null uri skips both the write and the recycle.
     */
    private static void saveBitmapToFile(Context context, Bitmap bitmap, Uri uri) {
        OutputStream outputStream = null;
        if (uri != null) {
            try {
                outputStream = context.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException e) {
                Timber.e(e, "Cannot open file: %s", uri.toString());
            } finally {
                ImageUtils.closeSilently(outputStream);
                bitmap.recycle();
            }
        }

    }

    /**
     * Swallows every Throwable from close, so cleanup never hides the outcome of the write.
     */
    private static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

}
