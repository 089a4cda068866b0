/*
 * Wires ChangePasswordActivity to its layout: each required view is looked up in the source view,
 * cast and stored in the activity's fields, and the activity's handlers are attached as listeners.
 * Edits in the three password fields call onCurrentChanged, onNewChanged and onConfirmChanged, and
 * the two buttons call changePassword and cancel. The views that have listeners are kept in this
 * object along with their watchers, so unbind can detach exactly those listeners and null every
 * field. Binding must happen after the activity's content view is set, and unbind may run only
 * once.
 */
package com.drameza.quavevan.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private ChangePasswordActivity target;

  /**
   * Kept along with its watcher so that unbind can remove exactly the listener added here.
   */
  private View view2131296782;

  private TextWatcher view2131296782TextWatcher;

  private View view2131296808;

  private TextWatcher view2131296808TextWatcher;

  private View view2131296781;

  private TextWatcher view2131296781TextWatcher;

  private View view2131296425;

  private View view2131296372;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // When no source is given, the search covers the window's whole decor view, which contains the
    // layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is absent or the view has another type, and the
    // quoted text names the field and method in that error.
    target.layoutCurrentPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_current_password, "field 'layoutCurrentPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.input_current_password, "field 'currentPasswordEdit' and method 'onCurrentChanged'");
    target.currentPasswordEdit = Utils.castView(view, R.id.input_current_password, "field 'currentPasswordEdit'", TextInputEditText.class);
    view2131296782 = view;
    // Only onTextChanged forwards to the activity, and the other two callbacks are empty, so the
    // error clears on each keystroke, paste or deletion. The view is cast to TextView because
    // addTextChangedListener is declared there.
    view2131296782TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCurrentChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296782TextWatcher);
    target.layoutNewPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_new_password, "field 'layoutNewPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.input_new_password, "field 'newPasswordEdit' and method 'onNewChanged'");
    target.newPasswordEdit = Utils.castView(view, R.id.input_new_password, "field 'newPasswordEdit'", TextInputEditText.class);
    view2131296808 = view;
    view2131296808TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNewChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296808TextWatcher);
    target.layoutConfirmPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_confirm_password, "field 'layoutConfirmPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.input_confirm_password, "field 'confirmPasswordEdit' and method 'onConfirmChanged'");
    target.confirmPasswordEdit = Utils.castView(view, R.id.input_confirm_password, "field 'confirmPasswordEdit'", TextInputEditText.class);
    view2131296781 = view;
    view2131296781TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onConfirmChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296781TextWatcher);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'changePassword'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    view2131296425 = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a fast
    // double tap on Update does not start two change requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'cancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // Bound last and with no listener, because the activity only toggles its visibility.
    target.progress = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progress'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second call throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.layoutCurrentPassword = null;
    target.currentPasswordEdit = null;
    target.layoutNewPassword = null;
    target.newPasswordEdit = null;
    target.layoutConfirmPassword = null;
    target.confirmPasswordEdit = null;
    target.btnUpdate = null;
    target.btnCancel = null;
    target.progress = null;

    ((TextView) view2131296782).removeTextChangedListener(view2131296782TextWatcher);
    // The watcher is nulled only after the removal above, because the removal needs the same
    // instance that was added.
    view2131296782TextWatcher = null;
    view2131296782 = null;
    ((TextView) view2131296808).removeTextChangedListener(view2131296808TextWatcher);
    view2131296808TextWatcher = null;
    view2131296808 = null;
    ((TextView) view2131296781).removeTextChangedListener(view2131296781TextWatcher);
    view2131296781TextWatcher = null;
    view2131296781 = null;

    // Clearing the click listeners stops later taps from reaching changePassword or cancel.
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
  }
}
