/*
 * Looks up each view the offer application form uses and stores it in the matching
 * OfferApplicationActivity field, then clears all of them on unbind. Binding happens once, in the
 * constructor. Each lookup uses findRequiredViewAsType, so a missing ID or a view of another class
 * stops binding with an IllegalStateException that names the field. unbind nulls the target
 * reference first and then all 23 fields, so the activity afterwards holds null views.
 */
package com.drameza.quavevan.perks;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.components.CustomEditText;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class OfferApplicationActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; setting it to null on unbind also marks the bindings as cleared.
   */
  private OfferApplicationActivity target;

  /**
   * Uses the window's decor view as the search root, so it can only find the form after
   * setContentView has run.
   */
  @UiThread
  public OfferApplicationActivity_ViewBinding(OfferApplicationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view that contains the form's IDs; each assignment below reads one ID and
   * casts it to the given class.
   */
  @UiThread
  public OfferApplicationActivity_ViewBinding(OfferApplicationActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message raised when the view is missing or
    // has another class.
    target.addressLineOneTextView = Utils.findRequiredViewAsType(source, R.id.offerApplicationAddressInput, "field 'addressLineOneTextView'", CustomEditText.class);
    target.addressLineTwoTextView = Utils.findRequiredViewAsType(source, R.id.offerApplicationAddressLineTwoInput, "field 'addressLineTwoTextView'", CustomEditText.class);
    target.cityTextView = Utils.findRequiredViewAsType(source, R.id.offerApplicationCity, "field 'cityTextView'", CustomEditText.class);
    target.zipCodeTextView = Utils.findRequiredViewAsType(source, R.id.offerApplicationZip, "field 'zipCodeTextView'", CustomEditText.class);
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.offerApplicationPhone, "field 'phoneNumberTextView'", CustomEditText.class);
    target.dateOfBirthTextView = Utils.findRequiredViewAsType(source, R.id.offerBirthDate, "field 'dateOfBirthTextView'", CustomEditText.class);
    // Each of the three Spinner dropdowns (country, state, vehicle) pairs with a validation
    // TextView and ImageView bound further down.
    target.countryDropDown = Utils.findRequiredViewAsType(source, R.id.countryDropDown, "field 'countryDropDown'", Spinner.class);
    target.stateDropDown = Utils.findRequiredViewAsType(source, R.id.stateDropDown, "field 'stateDropDown'", Spinner.class);
    target.applyNowButton = Utils.findRequiredViewAsType(source, R.id.offerApplicationApplyNowButton, "field 'applyNowButton'", Button.class);
    target.stateDropDownValidationTextView = Utils.findRequiredViewAsType(source, R.id.stateDropDownValidationTextView, "field 'stateDropDownValidationTextView'", TextView.class);
    target.stateDropDownValidationImage = Utils.findRequiredViewAsType(source, R.id.stateDropDownValidationImage, "field 'stateDropDownValidationImage'", ImageView.class);
    target.countryDropDownValidationTextView = Utils.findRequiredViewAsType(source, R.id.countryDropDownValidationTextView, "field 'countryDropDownValidationTextView'", TextView.class);
    target.dobLabel = Utils.findRequiredViewAsType(source, R.id.dobLabel, "field 'dobLabel'", TextView.class);
    target.countryDropDownValidationImage = Utils.findRequiredViewAsType(source, R.id.countryDropDownValidationImage, "field 'countryDropDownValidationImage'", ImageView.class);
    target.vehicleDropDownValidationImage = Utils.findRequiredViewAsType(source, R.id.vehicleDropDownValidationImage, "field 'vehicleDropDownValidationImage'", ImageView.class);
    target.vehicleDropDownValidationTextView = Utils.findRequiredViewAsType(source, R.id.vehicleDropDownValidationTextView, "field 'vehicleDropDownValidationTextView'", TextView.class);
    target.vehicleDropDownLabel = Utils.findRequiredViewAsType(source, R.id.vehicleDropDownLabel, "field 'vehicleDropDownLabel'", TextView.class);
    target.vehicleDropDown = Utils.findRequiredViewAsType(source, R.id.vehicleDropDown, "field 'vehicleDropDown'", Spinner.class);
    target.offerApplicationLicenseLabel = Utils.findRequiredViewAsType(source, R.id.offerApplicationLicenseLabel, "field 'offerApplicationLicenseLabel'", TextView.class);
    // This container is bound as a RelativeLayout, so the layout must declare that class under
    // relLayoutVehicle or binding fails.
    target.relLayoutVehicle = Utils.findRequiredViewAsType(source, R.id.relLayoutVehicle, "field 'relLayoutVehicle'", RelativeLayout.class);
    target.offerApplicationLicenseInput = Utils.findRequiredViewAsType(source, R.id.offerApplicationLicenseInput, "field 'offerApplicationLicenseInput'", CustomEditText.class);
    target.linLayoutOfferApplicationParent = Utils.findRequiredViewAsType(source, R.id.linLayoutOfferApplicationParent, "field 'linLayoutOfferApplicationParent'", LinearLayout.class);
    // The progress indicator comes from the materialloadingprogressbar library and is found under
    // R.id.fab_progress.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  /**
   * May run only once; a second call sees a null target and throws.
   */
  @Override
  public void unbind() {
    // The local copy lets this.target be nulled first while the fields below are still cleared
    // through it.
    OfferApplicationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled here in the same order, so the activity keeps
    // no view after unbind.
    target.addressLineOneTextView = null;
    target.addressLineTwoTextView = null;
    target.cityTextView = null;
    target.zipCodeTextView = null;
    target.phoneNumberTextView = null;
    target.dateOfBirthTextView = null;
    target.countryDropDown = null;
    target.stateDropDown = null;
    target.applyNowButton = null;
    target.stateDropDownValidationTextView = null;
    target.stateDropDownValidationImage = null;
    target.countryDropDownValidationTextView = null;
    target.dobLabel = null;
    target.countryDropDownValidationImage = null;
    target.vehicleDropDownValidationImage = null;
    target.vehicleDropDownValidationTextView = null;
    target.vehicleDropDownLabel = null;
    target.vehicleDropDown = null;
    target.offerApplicationLicenseLabel = null;
    target.relLayoutVehicle = null;
    target.offerApplicationLicenseInput = null;
    target.linLayoutOfferApplicationParent = null;
    target.progressBar = null;
  }
}
