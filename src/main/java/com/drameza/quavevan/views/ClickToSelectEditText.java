package com.drameza.quavevan.views;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;

/**
 * A text field that is not typed into: a tap lists the items, and the one picked becomes the text.
 * The dialog title is the field's hint.
 */
public class ClickToSelectEditText extends TextInputEditText {

  public interface OnItemSelectedListener {
    void onItemSelectedListener(Object item, int selectedIndex);
  }

  String[] items;
  OnItemSelectedListener onItemSelectedListener;

  public ClickToSelectEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    setFocusable(false);
    setClickable(true);
    setOnClickListener(v -> new AlertDialog.Builder(getContext())
        .setTitle(getHint())
        .setItems(items, (dialog, which) -> {
          setText(items[which]);
          if (onItemSelectedListener != null)
            onItemSelectedListener.onItemSelectedListener(items[which], which);
        })
        .show());
  }

  public void setItems(String[] items) {
    this.items = items;
  }

  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    onItemSelectedListener = listener;
  }
}
