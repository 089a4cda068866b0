/*
 * Finds the repair shop screen's views in a view tree and assigns them to
 * VehicleRepairShopActivity's fields. It also sends clicks on the address text to onAddress and
 * clicks on the call button to onAppointment. unbind nulls those fields, removes both listeners
 * through the private view copies, and throws if it is called a second time.
 */
package com.drameza.quavevan.vehicle;

import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehicleRepairShopActivity_ViewBinding implements Unbinder {
  private VehicleRepairShopActivity target;

  /**
   * Kept apart from target.address so unbind can remove the click listener after the activity's
   * fields are nulled.
   */
  private View viewAddress;

  private View viewCallButton;

  public VehicleRepairShopActivity_ViewBinding(VehicleRepairShopActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VehicleRepairShopActivity_ViewBinding(final VehicleRepairShopActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingBar'", AppCompatRatingBar.class);
    // The address view is both a field, cast to TextView, and a click target; the description
    // names both for the error text.
    view = Utils.findRequiredView(source, R.id.address, "field 'address' and method 'onAddress'");
    target.address = Utils.castView(view, R.id.address, "field 'address'", TextView.class);
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddress();
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'imageView'", ImageView.class);
    target.sourceImage = Utils.findRequiredViewAsType(source, R.id.source_image, "field 'sourceImage'", ImageView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hours'", TextView.class);
    // The call button's layout id is schedule_an_appointment; castView throws if that view is not
    // a Button.
    view = Utils.findRequiredView(source, R.id.schedule_an_appointment, "field 'callButton' and method 'onAppointment'");
    target.callButton = Utils.castView(view, R.id.schedule_an_appointment, "field 'callButton'", Button.class);
    viewCallButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppointment();
      }
    });
    // Stored as a plain View because the activity only toggles its visibility.
    target.repairpalCopyright = Utils.findRequiredView(source, R.id.repairpal_copyright, "field 'repairpalCopyright'");
  }

  @Override
  public void unbind() {
    VehicleRepairShopActivity target = this.target;
    // Unbinding twice throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.name = null;
    target.ratingBar = null;
    target.address = null;
    target.phone = null;
    target.imageView = null;
    target.sourceImage = null;
    target.hours = null;
    target.callButton = null;
    target.repairpalCopyright = null;

    // Detaching the listeners drops the captured activity reference from the address and button
    // views.
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewCallButton.setOnClickListener(null);
    viewCallButton = null;
  }
}
