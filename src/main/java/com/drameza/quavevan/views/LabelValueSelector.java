package com.drameza.quavevan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabetix.materialspinner.ContextUtil;
import com.drameza.quavevan.R;

/**
 * A label above a value, with an arrow and an underline. The whole view is the click target; the
 * label comes from android:label and a first value from android:text.
 */
public class LabelValueSelector extends RelativeLayout {
  TextView labelView;
  TextView valueView;
  View underlineView;
  ImageView arrowView;

  public LabelValueSelector(Context context) {
    this(context, null);
  }

  public LabelValueSelector(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LabelValueSelector(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Inflated into this view, so the binding finds the children at once.
    LayoutInflater.from(context).inflate(R.layout.view_label_value_selector, this, true);
    ButterKnife.bind(this);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelValueSelector);
    labelView.setText(a.getString(R.styleable.LabelValueSelector_android_label));
    valueView.setText(a.getString(R.styleable.LabelValueSelector_android_text));
    a.recycle();

    underlineView.setBackgroundColor(ContextUtil.getPrimaryColor(context));
  }

  public void setValue(String value) {
    valueView.setText(value);
  }
}
