/*
 * Connects the debug layout to DebugFragment. The constructor looks up eight views by id, stores
 * them in the fragment's package-private fields and wires each to its handler method:
 * checked-change listeners for the five switches and debounced click listeners for the three
 * buttons. It keeps its own reference to every view so unbind can later detach the listeners.
 * unbind clears both the fragment's fields and the listeners and may run only once.
 */
package com.drameza.quavevan.debug;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.SmartSwitch;

public class DebugFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields and handlers are bound; set to null by unbind, which is how a second
   * unbind is detected.
   */
  private DebugFragment target;

  /**
   * Each view is kept here as well as in the fragment's field, so unbind can still remove its
   * listener after the fragment's fields are cleared.
   */
  private View toggleLocationTrackingView;

  private View toggleTouchTrackingView;

  private View exportView;

  private View clearView;

  private View invalidateTokenView;

  private View toggleLocationPermissionsView;

  private View toggleWritePermissionsView;

  private View toggleCameraPermissionsView;

  @UiThread
  public DebugFragment_ViewBinding(final DebugFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description if the id is missing from the
    // inflated layout, and castView does the same if the view isn't a SmartSwitch.
    view = Utils.findRequiredView(source, R.id.toggle_location_tracking, "field 'toggleLocationTracking' and method 'onLocationTrackingChanged'");
    target.toggleLocationTracking = Utils.castView(view, R.id.toggle_location_tracking, "field 'toggleLocationTracking'", SmartSwitch.class);
    toggleLocationTrackingView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes each checked-state change through unchanged to the fragment's handler.
        target.onLocationTrackingChanged(p0, p1);
      }
    });
    // The toggle_system_window switch backs the field toggleTouchTracking, whose handler opens the
    // overlay permission screen.
    view = Utils.findRequiredView(source, R.id.toggle_system_window, "field 'toggleTouchTracking' and method 'onDistractionTrackingChanged'");
    target.toggleTouchTracking = Utils.castView(view, R.id.toggle_system_window, "field 'toggleTouchTracking'", SmartSwitch.class);
    toggleTouchTrackingView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onDistractionTrackingChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.export, "field 'export' and method 'export'");
    target.export = Utils.castView(view, R.id.export, "field 'export'", Button.class);
    exportView = view;
    // Buttons use Butter Knife's debouncing listener, so a rapid repeat click is dropped; the
    // switches have no such guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.export();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clear'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", Button.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.invalidate_token, "field 'invalidateToken' and method 'invalidateToken'");
    target.invalidateToken = Utils.castView(view, R.id.invalidate_token, "field 'invalidateToken'", Button.class);
    invalidateTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invalidateToken();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_location_permissions, "field 'toggleLocationPermissions' and method 'onLocationPermissions'");
    target.toggleLocationPermissions = Utils.castView(view, R.id.toggle_location_permissions, "field 'toggleLocationPermissions'", SmartSwitch.class);
    toggleLocationPermissionsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onLocationPermissions(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_write_permissions, "field 'toggleWritePermissions' and method 'onWritePermissions'");
    target.toggleWritePermissions = Utils.castView(view, R.id.toggle_write_permissions, "field 'toggleWritePermissions'", SmartSwitch.class);
    toggleWritePermissionsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onWritePermissions(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_camera_permissions, "field 'toggleCameraPermissions' and method 'onCameraPermissions'");
    target.toggleCameraPermissions = Utils.castView(view, R.id.toggle_camera_permissions, "field 'toggleCameraPermissions'", SmartSwitch.class);
    toggleCameraPermissionsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCameraPermissions(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugFragment target = this.target;
    // unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated call fail at the check above.
    this.target = null;

    // Nulling the fragment's view fields keeps it from holding the old view hierarchy once its
    // view is gone.
    target.toggleLocationTracking = null;
    target.toggleTouchTracking = null;
    target.export = null;
    target.clear = null;
    target.invalidateToken = null;
    target.toggleLocationPermissions = null;
    target.toggleWritePermissions = null;
    target.toggleCameraPermissions = null;

    ((CompoundButton) toggleLocationTrackingView).setOnCheckedChangeListener(null);
    toggleLocationTrackingView = null;
    ((CompoundButton) toggleTouchTrackingView).setOnCheckedChangeListener(null);
    toggleTouchTrackingView = null;
    // Each listener is detached before its view reference is dropped; otherwise the views would
    // keep the anonymous listeners, and through them the fragment, reachable.
    exportView.setOnClickListener(null);
    exportView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    invalidateTokenView.setOnClickListener(null);
    invalidateTokenView = null;
    ((CompoundButton) toggleLocationPermissionsView).setOnCheckedChangeListener(null);
    toggleLocationPermissionsView = null;
    ((CompoundButton) toggleWritePermissionsView).setOnCheckedChangeListener(null);
    toggleWritePermissionsView = null;
    ((CompoundButton) toggleCameraPermissionsView).setOnCheckedChangeListener(null);
    toggleCameraPermissionsView = null;
  }
}
