/*
 * A link movement method that passes a tapped link's URL to onLinkClick instead of opening it, and
 * leaves every other touch action to LinkMovementMethod.
 */
package com.drameza.quavevan.views;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class TextViewLinkHandler extends LinkMovementMethod {
  public abstract void onLinkClick(String url);

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    int action = event.getAction();

    if (action == MotionEvent.ACTION_UP) {
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Touch coordinates are relative to the widget, so padding is subtracted and scroll added to
      // get a point in the text layout's space before it is mapped to a line and a character
      // offset.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

      if (link.length != 0) {
        onLinkClick(link[0].getURL());
      }
      // The lift is consumed even when no URLSpan covers the offset. When spans overlap, only the
      // first one returned is reported.
      return true;
    } else {
      return super.onTouchEvent(widget, buffer, event);
    }
  }
}
