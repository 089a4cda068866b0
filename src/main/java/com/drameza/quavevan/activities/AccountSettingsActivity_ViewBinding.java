/*
 * Connects AccountSettingsActivity to its layout. The constructor fills nine view fields by id and
 * adds a text watcher to the account name field that calls onAccountNameChanged on every change.
 * It also attaches debounced click listeners that call onSave for the Save button and
 * onManageAccount for the manage view. unbind, allowed once, nulls the fields and removes the
 * watcher and both click listeners.
 */
package com.drameza.quavevan.activities;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.LabelValueSelector;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class AccountSettingsActivity_ViewBinding implements Unbinder {
  private AccountSettingsActivity target;

  /**
   * The name field is kept as a plain View, together with its watcher, because
   * removeTextChangedListener needs that same watcher instance.
   */
  private View view2131296778;

  private TextWatcher view2131296778TextWatcher;

  private View view2131296412;

  private View view2131296399;

  /**
   * This form searches the activity window's decor view, so it must run after setContentView.
   */
  public AccountSettingsActivity_ViewBinding(AccountSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountSettingsActivity_ViewBinding(final AccountSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.layoutAccountName = Utils.findRequiredViewAsType(source, R.id.input_layout_account_name, "field 'layoutAccountName'", TextInputLayout.class);
    // One lookup serves both the field and the listener, and castView then checks that the view is
    // a TextInputEditText.
    view = Utils.findRequiredView(source, R.id.input_account_name, "field 'accountNameEdit' and method 'onAccountNameChanged'");
    target.accountNameEdit = Utils.castView(view, R.id.input_account_name, "field 'accountNameEdit'", TextInputEditText.class);
    view2131296778 = view;
    // Only onTextChanged forwards to the activity; the other two callbacks do nothing.
    view2131296778TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAccountNameChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296778TextWatcher);
    target.servicePlan = Utils.findRequiredViewAsType(source, R.id.servicePlan, "field 'servicePlan'", LabelValueSelector.class);
    target.currentPlan = Utils.findRequiredViewAsType(source, R.id.currentPlan, "field 'currentPlan'", LabelValueSelector.class);
    target.renews = Utils.findRequiredViewAsType(source, R.id.renews, "field 'renews'", LabelValueSelector.class);
    target.creditCard = Utils.findRequiredViewAsType(source, R.id.creditCard, "field 'creditCard'", LabelValueSelector.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSave'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view2131296412 = view;
    // The debouncing listener ignores repeat taps in quick succession, so one tap on Save starts
    // one update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    target.managementFields = Utils.findRequiredViewAsType(source, R.id.management_fields, "field 'managementFields'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnManage, "method 'onManageAccount'");
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManageAccount();
      }
    });
  }

  @Override
  public void unbind() {
    AccountSettingsActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view references are dropped first; then the watcher and click listeners are
    // detached from the stored views.
    target.layoutAccountName = null;
    target.accountNameEdit = null;
    target.servicePlan = null;
    target.currentPlan = null;
    target.renews = null;
    target.creditCard = null;
    target.btnSave = null;
    target.managementFields = null;
    target.progressBar = null;

    ((TextView) view2131296778).removeTextChangedListener(view2131296778TextWatcher);
    view2131296778TextWatcher = null;
    view2131296778 = null;
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
  }
}
