/*
 * An image view tinted with a colour read from its XML color attribute, white when that attribute
 * is absent. It can be re-tinted at runtime with a colour value or a colour resource id.
 */
package com.drameza.quavevan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.drameza.quavevan.R;

public class TintImageView extends AppCompatImageView {
  public TintImageView(Context context) {
    super(context);

    init(null);
  }

  public TintImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(attrs);
  }

  public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(attrs);
  }

  void init(AttributeSet attrs) {
    // With a null attribute set, as from the one-argument constructor, the array holds no values,
    // so the white default applies.
    TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TintImageView, 0, 0);

    try {
      int color = ta.getColor(R.styleable.TintImageView_color, Color.WHITE);
      // SRC_IN keeps the drawable's alpha and replaces its colours, so every visible pixel takes
      // the tint colour.
      setColorFilter(color, PorterDuff.Mode.SRC_IN);
    } finally {
      ta.recycle();
    }
  }

  public void setTintColor(int color) {
    // The one-argument ImageView.setColorFilter uses SRC_ATOP, not the SRC_IN mode set in init.
    setColorFilter(color);
  }

  public void setTintColorResource(int color) {
    setColorFilter(ContextCompat.getColor(getContext(), color));
  }
}
