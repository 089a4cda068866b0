/*
 * Connects MyProfileActivity's fields to its views and wires user input back to its methods. The
 * constructor looks up each view by id and stores it in the activity. It attaches a debounced
 * click listener to the link account, profile image, change password and save views. It attaches a
 * watcher to each of the name, email and phone inputs that calls the matching ...Changed method on
 * every edit. The views that carry listeners are also kept here, so unbind can detach exactly
 * those listeners after clearing the activity's fields. unbind may be called only once.
 */
package com.drameza.quavevan.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/**
 * Binds the profile screen's views, its four text watchers and its four click handlers. unbind()
 * detaches them all again.
 */
public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the marker that the bindings were released.
   */
  private MyProfileActivity target;

  /**
   * Kept apart from the activity's fields because unbind nulls those first and still needs these
   * views to remove the listeners.
   */
  private View linkAccountView;
  private View profileImageView;
  private View changePasswordView;
  private View saveProfileView;
  private View firstNameView;
  /**
   * Each watcher is stored next to its view so that removeTextChangedListener gets the same
   * instance that was added; a new instance would not be found and removed.
   */
  private TextWatcher firstNameWatcher;
  private View lastNameView;
  private TextWatcher lastNameWatcher;
  private View emailView;
  private TextWatcher emailWatcher;
  private View phoneView;
  private TextWatcher phoneWatcher;

  @UiThread
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description in its message, when the id is missing from
    // the layout. A layout change therefore fails at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.linkAccount, "field 'btnLinkAccount' and method 'onLinkAccountPressed'");
    // castView checks that the found view is a Button; the description names the field for the
    // error message.
    target.btnLinkAccount = Utils.castView(view, R.id.linkAccount, "field 'btnLinkAccount'", Button.class);
    linkAccountView = view;
    // The debouncing listener drops taps that arrive before the main thread has finished handling
    // the first one, so a quick double tap calls onLinkAccountPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view; the other three click handlers take no
        // argument.
        target.onLinkAccountPressed(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'imgUserPic' and method 'handleUserImageViewPress'");
    target.imgUserPic = Utils.castView(view, R.id.profile_image, "field 'imgUserPic'", ImageView.class);
    profileImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleUserImageViewPress();
      }
    });
    view = Utils.findRequiredView(source, R.id.changePassword, "field 'btnChangePwd' and method 'onChangePasswordButton'");
    target.btnChangePwd = Utils.castView(view, R.id.changePassword, "field 'btnChangePwd'", Button.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_profile, "field 'btnSave' and method 'handleSaveButtonPress'");
    target.btnSave = Utils.castView(view, R.id.save_profile, "field 'btnSave'", Button.class);
    saveProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSaveButtonPress();
      }
    });
    target.layoutFirstName = Utils.findRequiredViewAsType(source, R.id.input_layout_first_name, "field 'layoutFirstName'", TextInputLayout.class);
    target.layoutLastName = Utils.findRequiredViewAsType(source, R.id.input_layout_last_name, "field 'layoutLastName'", TextInputLayout.class);
    target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'layoutEmail'", TextInputLayout.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.input_layout_phone_number, "field 'layoutPhone'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.input_first_name, "field 'firstNameEdit' and method 'firstNameChanged'");
    target.firstNameEdit = Utils.castView(view, R.id.input_first_name, "field 'firstNameEdit'", TextInputEditText.class);
    firstNameView = view;
    // Only onTextChanged forwards to the activity, so firstNameChanged runs on every edit,
    // including setText calls made from code.
    firstNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.firstNameChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(firstNameWatcher);
    view = Utils.findRequiredView(source, R.id.input_last_name, "field 'lastNameEdit' and method 'lastNameChanged'");
    target.lastNameEdit = Utils.castView(view, R.id.input_last_name, "field 'lastNameEdit'", TextInputEditText.class);
    lastNameView = view;
    lastNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.lastNameChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(lastNameWatcher);
    view = Utils.findRequiredView(source, R.id.input_email, "field 'emailEdit' and method 'emailChanged'");
    target.emailEdit = Utils.castView(view, R.id.input_email, "field 'emailEdit'", TextInputEditText.class);
    emailView = view;
    emailWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.emailChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(emailWatcher);
    view = Utils.findRequiredView(source, R.id.input_phone_number, "field 'phoneEdit' and method 'phoneChanged'");
    target.phoneEdit = Utils.castView(view, R.id.input_phone_number, "field 'phoneEdit'", TextInputEditText.class);
    phoneView = view;
    phoneWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.phoneChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileActivity target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the views, so any use of them
    // after unbind fails with a null reference.
    target.btnLinkAccount = null;
    target.progressBar = null;
    target.imgUserPic = null;
    target.btnChangePwd = null;
    target.btnSave = null;
    target.layoutFirstName = null;
    target.layoutLastName = null;
    target.layoutEmail = null;
    target.layoutPhone = null;
    target.firstNameEdit = null;
    target.lastNameEdit = null;
    target.emailEdit = null;
    target.phoneEdit = null;

    // Clearing the click listeners removes the references the views hold back to the activity
    // through the anonymous listener classes.
    linkAccountView.setOnClickListener(null);
    linkAccountView = null;
    profileImageView.setOnClickListener(null);
    profileImageView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    saveProfileView.setOnClickListener(null);
    saveProfileView = null;
    ((TextView) firstNameView).removeTextChangedListener(firstNameWatcher);
    // The watcher was removed just above through the saved view, before its reference is dropped.
    firstNameWatcher = null;
    firstNameView = null;
    ((TextView) lastNameView).removeTextChangedListener(lastNameWatcher);
    lastNameWatcher = null;
    lastNameView = null;
    ((TextView) emailView).removeTextChangedListener(emailWatcher);
    emailWatcher = null;
    emailView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
    phoneWatcher = null;
    phoneView = null;
  }
}
