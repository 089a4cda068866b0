// Stand-in for esafirm ImagePicker (ImagePicker): starts the system image picker (ACTION_GET_CONTENT, image/*) for a
// result, and turns the returned Uris into Image objects with file paths; not the real library.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import com.esafirm.imagepicker.model.Image;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private static Context appContext; // for reading the picked files' paths in getImages
    private final Activity activity;
    private boolean multiple = true;

    private ImagePicker(Activity activity) { this.activity = activity; }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public ImagePicker returnMode(ReturnMode mode) { return this; }
    public ImagePicker single() { multiple = false; return this; }
    public ImagePicker showCamera(boolean show) { return this; }
    public ImagePicker theme(int theme) { return this; }
    public ImagePicker enableLog(boolean enable) { return this; }

    public void start(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(pick, requestCode);
    }

    /** The images of a picker result: its data Uri, or its clip data's Uris; null when there are none. */
    public static List<Image> getImages(Intent data) {
        if (data == null) return null;
        List<Uri> uris = new ArrayList<>();
        if (data.getData() != null) uris.add(data.getData());
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) if (!uris.contains(clip.getItemAt(i).getUri())) uris.add(clip.getItemAt(i).getUri());
        if (uris.isEmpty()) return null;
        List<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            String path = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? mediaPath(uri) : uri.getPath();
            if (path != null) images.add(new Image(images.size(), uri.getLastPathSegment(), path));
        }
        return images;
    }

    /** The file behind a media content Uri (its _data column), or the Uri's path when the provider has none. */
    private static String mediaPath(Uri uri) {
        if (appContext != null) {
            try (Cursor c = appContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
            } catch (RuntimeException ignored) {
                // the provider has no file column
            }
        }
        return uri.getPath();
    }
}
