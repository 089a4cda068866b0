package com.drameza.quavevan.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.drameza.quavevan.utils.DisplayUtils;

/**
 * Map marker image for a fuel station: the pin, the station's logo in its upper part and the price
 * under the logo.
 */
public class FuelStationMarker
{
    private final Bitmap bitmap;

    public FuelStationMarker(Context context, Bitmap logo, String price, @DrawableRes int pin)
    {
        Drawable pinDrawable = ContextCompat.getDrawable(context, pin);
        int width = pinDrawable.getIntrinsicWidth();
        int height = pinDrawable.getIntrinsicHeight();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        pinDrawable.setBounds(0, 0, width, height);
        pinDrawable.draw(canvas);

        // The logo is a square of half the pin's width, centred a little below the top.
        int logoSize = width / 2;
        int left = (width - logoSize) / 2;
        int top = width / 8;
        if (logo != null)
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DisplayUtils.dpToPx(11));
        canvas.drawText(price, width / 2f, top + logoSize + paint.getTextSize(), paint);
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }
}
