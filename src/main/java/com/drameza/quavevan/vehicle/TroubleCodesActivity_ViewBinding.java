/*
 * Binds the trouble codes activity's views and click handler with ButterKnife. The one-argument
 * constructor searches the activity's window decor view, and the two-argument constructor fills
 * the activity's fields from the given view. The find-repair-shop view is wired to
 * onFindRepairShop through a debouncing click listener. unbind nulls every field, then detaches
 * that listener.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.commit451.adapterlayout.AdapterLinearLayout;
import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class TroubleCodesActivity_ViewBinding implements Unbinder {
  private TroubleCodesActivity target;

  private View findRepairShopButton;

  @UiThread
  public TroubleCodesActivity_ViewBinding(TroubleCodesActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TroubleCodesActivity_ViewBinding(final TroubleCodesActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.heading = Utils.findRequiredView(source, R.id.heading, "field 'heading'");
    target.engineIcon = Utils.findRequiredViewAsType(source, R.id.engine_icon, "field 'engineIcon'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.vehicleTextView = Utils.findRequiredViewAsType(source, R.id.vehicle, "field 'vehicleTextView'", TextView.class);
    target.adapterLayout = Utils.findRequiredViewAsType(source, R.id.touble_code_list, "field 'adapterLayout'", AdapterLinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    // The repair shop view is not a field on the activity. It is kept here in findRepairShopButton
    // so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.find_a_repair_shop, "method 'onFindRepairShop'");
    findRepairShopButton = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so one
    // tap starts the repair shop screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindRepairShop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TroubleCodesActivity target = this.target;
    // A second call to unbind fails here, because the first call already cleared the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.content = null;
    target.heading = null;
    target.engineIcon = null;
    target.titleTextView = null;
    target.vehicleTextView = null;
    target.adapterLayout = null;
    target.progressBar = null;

    // Removing the listener drops the anonymous listener's reference to the activity along with
    // the view.
    findRepairShopButton.setOnClickListener(null);
    findRepairShopButton = null;
  }
}
