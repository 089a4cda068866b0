package com.drameza.quavevan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Shows a bitmap blurred: it is shrunk to an eighth and drawn back at full size with filtering.
 */
public class BlurredImageView extends AppCompatImageView {
  public BlurredImageView(Context context) {
    super(context);
  }

  public BlurredImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BlurredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Null clears the image.
   */
  @Override
  public void setImageBitmap(Bitmap bm) {
    if (bm != null) {
      Bitmap small = Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() / 8), Math.max(1, bm.getHeight() / 8), true);
      bm = Bitmap.createScaledBitmap(small, bm.getWidth(), bm.getHeight(), true);
    }
    super.setImageBitmap(bm);
  }
}
