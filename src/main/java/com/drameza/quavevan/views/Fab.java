package com.drameza.quavevan.views;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.gordonwong.materialsheetfab.AnimatedFab;

/**
 * Floating action button that a MaterialSheetFab can morph into its sheet and back.
 */
public class Fab extends FloatingActionButton implements AnimatedFab {
  public Fab(Context context) {
    super(context);
  }

  public Fab(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void show() {
    show(0, 0);
  }

  /**
   * The sheet animation moves the button itself, so only the visibility changes here.
   */
  @Override
  public void show(float translationX, float translationY) {
    setVisibility(VISIBLE);
  }

  @Override
  public void hide() {
    setVisibility(INVISIBLE);
  }
}
