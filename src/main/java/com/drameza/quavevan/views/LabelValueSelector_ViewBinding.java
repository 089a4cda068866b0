/*
 * Attaches a LabelValueSelector to four child views found by id under a source view, and detaches
 * them again through unbind. The constructor fills the target's fields once. Only the first unbind
 * call succeeds, because a second call finds the stored target already cleared and throws.
 */
package com.drameza.quavevan.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class LabelValueSelector_ViewBinding implements Unbinder {
  private LabelValueSelector target;

  @UiThread
  public LabelValueSelector_ViewBinding(LabelValueSelector target) {
    // Passing the target as its own source means the lookups search the target's own view tree, so
    // its child layout must already be inflated.
    this(target, target);
  }

  @UiThread
  public LabelValueSelector_ViewBinding(LabelValueSelector target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelView'", TextView.class);
    target.valueView = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueView'", TextView.class);
    target.underlineView = Utils.findRequiredView(source, R.id.underline, "field 'underlineView'");
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LabelValueSelector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
    target.valueView = null;
    target.underlineView = null;
    target.arrowView = null;
  }
}
