/*
 * Connects PersonalityChangeDialog's three view fields and two click handlers to views found by
 * ID, and undoes this in unbind. The one-argument constructor searches the window's decor view;
 * the two-argument one searches any given root, such as the inflated layout that getContentView
 * binds. Each button click calls the matching dialog method through a debouncing listener, and
 * unbind clears the fields and listeners, failing if it is called twice.
 */
package com.drameza.quavevan.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class PersonalityChangeDialog_ViewBinding implements Unbinder {
  private PersonalityChangeDialog target;

  /**
   * The two button views are kept so that unbind can detach their listeners.
   */
  private View btnViewProfileView;
  private View btnSettingsView;

  @UiThread
  public PersonalityChangeDialog_ViewBinding(PersonalityChangeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalityChangeDialog_ViewBinding(final PersonalityChangeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, quoting the description string, when the ID is missing or the
    // view has the wrong type.
    target.imgPersonalityChangeBadge = Utils.findRequiredViewAsType(source, R.id.imgPersonalityChangeBadge, "field 'imgPersonalityChangeBadge'", ImageView.class);
    target.txtBadgeName = Utils.findRequiredViewAsType(source, R.id.txtBadgeName, "field 'txtBadgeName'", TextView.class);
    target.txtBadgeDescription = Utils.findRequiredViewAsType(source, R.id.txtBadgeDescription, "field 'txtBadgeDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnViewProfile, "method 'navigateToDriverProfileActivity'");
    btnViewProfileView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToDriverProfileActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSettings, "method 'onSettings'");
    btnSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalityChangeDialog target = this.target;
    // Fails fast on a second unbind, because the target reference has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPersonalityChangeBadge = null;
    target.txtBadgeName = null;
    target.txtBadgeDescription = null;

    // Removing the listeners releases their anonymous classes' reference to the dialog.
    btnViewProfileView.setOnClickListener(null);
    btnViewProfileView = null;
    btnSettingsView.setOnClickListener(null);
    btnSettingsView = null;
  }
}
