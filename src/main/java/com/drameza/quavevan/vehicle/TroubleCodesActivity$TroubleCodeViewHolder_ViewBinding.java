/*
 * Looks up the code, date and description text views of one trouble-code row inside the row's
 * inflated view and stores them on that row's holder. Calling unbind later nulls the three
 * references, so the holder no longer points at the row's views.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class TroubleCodesActivity$TroubleCodeViewHolder_ViewBinding implements Unbinder {
  private TroubleCodesActivity.TroubleCodeViewHolder target;

  @UiThread
  public TroubleCodesActivity$TroubleCodeViewHolder_ViewBinding(TroubleCodesActivity.TroubleCodeViewHolder target,
      View source) {
    this.target = target;

    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TroubleCodesActivity.TroubleCodeViewHolder target = this.target;
    // A second call to unbind fails here, because the first call already cleared the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.code = null;
    target.date = null;
    target.description = null;
  }
}
