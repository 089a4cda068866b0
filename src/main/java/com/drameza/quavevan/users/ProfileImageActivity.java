/*
 * Turns a picked image into a square profile photo. onCreate decodes the image once, crops it and
 * shows it. onUsePhoto writes that same bitmap to a JPEG in the cache folder and returns a content
 * Uri obtained from QuavevanFileProvider. Any failure to read, write or share the image shows an
 * error toast.
 */
package com.drameza.quavevan.users;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.contentprovider.QuavevanFileProvider;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.MsgUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop step of a picked photo. The intent's data is the picked image; "Use photo" cuts its
 * centre square, at most 512 px, and returns RESULT_OK with the cropped image's content Uri as
 * data. Back returns RESULT_CANCELED.
 */
public class ProfileImageActivity extends BaseActivity {

    static final int MAX_SIZE = 512;

    /**
     * Holds the cropped bitmap between onCreate and onUsePhoto. It is set before the button gets
     * its listener, so onUsePhoto never sees it unset.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image);
        // Set up front so that leaving by any path other than a successful onUsePhoto reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(v -> finish());

        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            MsgUtil.showLongToast(this, R.string.error_api_failure);
            finish();
            return;
        }
        bitmap = crop(bitmap);
        ((ImageView) findViewById(R.id.imgCrop)).setImageBitmap(bitmap);
        findViewById(R.id.btnUsePhoto).setOnClickListener(v -> onUsePhoto());
    }

    /** The centre square, scaled down to MAX_SIZE when larger. */
    static Bitmap crop(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        // The offsets centre the square. A 1200x800 image gives size 800 and origin (200, 0). A
        // 300x500 image gives size 300 and origin (0, 100).
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
        // In those examples, the 800 square is scaled with filtering to 512x512, while the 300
        // square is returned as it is.
        return size > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
    }

    void onUsePhoto() {
        // The file name is fixed, so each use overwrites the previous file.
        File file = new File(getCacheDir(), "profile_image.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            MsgUtil.showLongToast(this, R.string.error_api_failure);
            return;
        }
        Uri uri = QuavevanFileProvider.getFileUri(this, file);
        if (uri == null) {
            MsgUtil.showLongToast(this, R.string.error_api_failure);
            return;
        }
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }
}
