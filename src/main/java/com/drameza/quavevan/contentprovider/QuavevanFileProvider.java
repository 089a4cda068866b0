/*
 * Exposes app files to other apps as content URIs through the support-library FileProvider, under
 * one fixed authority.
 */
package com.drameza.quavevan.contentprovider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import timber.log.Timber;

public class QuavevanFileProvider extends FileProvider
{
    public static String AUTHORITY = "com.drameza.quavevan.file.provider";

    public static Uri getFileUri(Context context, File file)
    {
        try
        {
            return getUriForFile(context, AUTHORITY, file);
        } catch(Exception e)
        {
            // getUriForFile throws when the file is outside the provider's configured paths or the
            // authority is unknown; the error is logged and null returned, so callers must check
            // for null.
            Timber.e(e, "Error with provider: %s", file.toString());
            return null;
        }
    }
}
