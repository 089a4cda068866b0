/*
 * A RelativeLayout that tries to measure itself square by passing the same measure spec for both
 * dimensions.
 */
package com.drameza.quavevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
  public SquareRelativeLayout(Context context) {
    super(context);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Math.min compares the packed spec ints, mode bits included. When both specs share a mode,
    // the smaller size wins: EXACTLY 300 wide and EXACTLY 200 high gives 200 by 200.
    super.onMeasure(
        Math.min(widthMeasureSpec, heightMeasureSpec),
        Math.min(widthMeasureSpec, heightMeasureSpec)
    );
  }
}
