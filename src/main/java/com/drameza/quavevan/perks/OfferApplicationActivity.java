/*
 * Runs an Android form where the user applies for a partner offer, prefilled from their stored
 * offer profile and sent to the backend on submit. On creation it reads the offer from the
 * launching intent and, for insurance offers, reveals the date-of-birth, vehicle and licence-plate
 * fields plus any checkbox custom fields. It then fetches the country list and the user profile
 * together; when both arrive it fills the fields, attaches the validators and builds the country
 * spinner, whose selection fills the state spinner. Pressing the apply button runs full-page
 * validation, builds an OfferApp from the screen, fires a profile create or update without waiting
 * for it, and posts the application. A successful post opens the confirmation screen and closes
 * this one.
 */
package com.drameza.quavevan.perks;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.components.CustomCheckBox;
import com.drameza.quavevan.components.CustomEditText;
import com.drameza.quavevan.constants.Enums;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.entities.offers.Country;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.entities.offers.OfferApp;
import com.drameza.quavevan.entities.offers.OfferResponse;
import com.drameza.quavevan.entities.offers.State;
import com.drameza.quavevan.entities.offers.UserProfile;
import com.drameza.quavevan.interfaces.TextValidationListener;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Screen state lives in instance fields shared by the network callbacks, validators and spinner
 * listeners, and all of those callbacks run on the main thread.
 */
public class OfferApplicationActivity extends BaseActionBarActivity {


    /**
     * **********
     * CONSTANTS
     * **********
     */
    static final String OFFER_BUNDLE_KEY = "offer";
    /**
     * Country preselected when the profile has no country, or an empty one; it must equal a
     * Country full name exactly to be picked.
     */
    static final String UNITED_STATES_VALUE = "United States of America";

    /**
     * Five digits, optionally followed by a hyphen or whitespace and four more digits, so "12345"
     * and "12345-6789" pass but "1234" fails.
     */
    static final String ZIP_REGEX = "^\\d{5}(?:[-\\s]\\d{4})?$";
    /**
     * Exactly ten digits with no separators, so "5551234567" passes and "555-123-4567" fails.
     */
    static final String PHONE_REGEX = "^\\d{10}$";
    /**
     * Accepts years 1900 to 2099, months 01 to 12 and days 01 to 31, with "-", space, "/" or "."
     * as separators. It does not check days per month, and it matches the yyyy-MM-dd text written
     * by updateDob and prepopulateScreens.
     */
    static final String DATE_REGEX = "^(19|20)\\d\\d[- /.](0[1-9]|1[012])[- /.](0[1-9]|[12][0-9]|3[01])$";

    /**
     * Shown while the initial requests and the submit call are running; see showBusy.
     */
    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    @BindView(R.id.offerApplicationApplyNowButton)
    Button applyNowButton;

    /**
     * Container that addCheckBox appends the generated custom-field checkboxes to.
     */
    @BindView(R.id.linLayoutOfferApplicationParent)
    LinearLayout linLayoutOfferApplicationParent;

    @BindView(R.id.offerApplicationAddressInput)
    CustomEditText addressLineOneTextView;

    @BindView(R.id.offerApplicationAddressLineTwoInput)
    CustomEditText addressLineTwoTextView;

    @BindView(R.id.offerApplicationCity)
    CustomEditText cityTextView;

    @BindView(R.id.offerApplicationZip)
    CustomEditText zipCodeTextView;

    @BindView(R.id.offerApplicationPhone)
    CustomEditText phoneNumberTextView;

    @BindView(R.id.dobLabel)
    TextView dobLabel;
    @BindView(R.id.offerBirthDate)
    CustomEditText dateOfBirthTextView;

    @BindView(R.id.vehicleDropDownLabel)
    TextView vehicleDropDownLabel;
    /**
     * Position 0 is always a blank entry, so vehicle index i sits at spinner position i + 1; every
     * lookup into vehiclesList subtracts 1.
     */
    @BindView(R.id.vehicleDropDown)
    Spinner vehicleDropDown;
    @BindView(R.id.vehicleDropDownValidationImage)
    ImageView vehicleDropDownValidationImage;
    @BindView(R.id.vehicleDropDownValidationTextView)
    TextView vehicleDropDownValidationTextView;
    @BindView(R.id.relLayoutVehicle)
    RelativeLayout relLayoutVehicle;

    @BindView(R.id.offerApplicationLicenseLabel)
    TextView offerApplicationLicenseLabel;
    @BindView(R.id.offerApplicationLicenseInput)
    CustomEditText offerApplicationLicenseInput;

    @BindView(R.id.stateDropDown)
    Spinner stateDropDown;

    @BindView(R.id.stateDropDownValidationImage)
    ImageView stateDropDownValidationImage;
    @BindView(R.id.stateDropDownValidationTextView)
    TextView stateDropDownValidationTextView;

    @BindView(R.id.countryDropDown)
    Spinner countryDropDown;

    @BindView(R.id.countryDropDownValidationImage)
    ImageView countryDropDownValidationImage;
    @BindView(R.id.countryDropDownValidationTextView)
    TextView countryDropDownValidationTextView;


    /**
     * ********
     * OBJECTS
     * ********
     */
    SimpleTextValidator addressLineOneValidator;
    /**
     * The validators double as live listeners on their fields and as the checks run by
     * doFullPageValidation.
     */
    ZipCodeValidator zipCodeValidator;
    SimpleTextValidator cityValidator;
    SimpleTextValidator addressLineTwoValidator;
    PhoneNumberValidator phoneNumberValidator;
    DateValidator dateOfBirthValidator;
    /**
     * Created only in updateUIForInsuranceForm, so it is null on non-insurance forms;
     * doFullPageValidation reaches it only on the insurance path.
     */
    LicensePlateValidator licensePlateValidator;
    User user;
    Offer offer;
    /**
     * True only for insurance offers that carry custom fields, and only then is checkboxList
     * non-null.
     */
    boolean areCustomFieldsAvailable;

    /**
     * Profile as fetched from the server, or null when none exists; it is the baseline that
     * shouldUpdateUserProfile compares against.
     */
    UserProfile userProfile;
    /**
     * Set to true by prepopulateScreens when no profile came back, which makes submit create a
     * profile instead of updating one.
     */
    Boolean mustCreateUserProfile = false;

    StateDropdownValidationListener stateDropDownValidationListener;

    /**
     * Holds the fetched vehicles once loaded, with the spinner's blank entry excluded.
     */
    List<VehicleLite> vehiclesList;
    List<Country> countries;
    /**
     * States of the currently selected country, replaced on every populateStateDropDown call.
     */
    List<State> states;

    /**
     * Checkboxes created for custom fields, in creation order; each one's tag is its custom field
     * id.
     */
    ArrayList<CustomCheckBox> checkboxList;
    /**
     * Full name of the country whose states are shown. It starts empty, so the first real country
     * selection always triggers a state reload.
     */
    String currentCountry = "";


    /*********************************** INIT ***********************************/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view binding and field setup below must run in this order before any bound view is
        // touched.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_application);
        ButterKnife.bind(this);
        areCustomFieldsAvailable = false;

        // Supplies the key for the profile and apply requests, plus the name and email copied into
        // the application.
        user = UserModel.user();

        // offer passed into activity
        offer = (Offer) getIntent().getSerializableExtra(OFFER_BUNDLE_KEY);

        // validators
        addressLineOneValidator = new SimpleTextValidator();
        addressLineTwoValidator = new SimpleTextValidator();
        cityValidator = new SimpleTextValidator();
        zipCodeValidator = new ZipCodeValidator();
        dateOfBirthValidator = new DateValidator();
        phoneNumberValidator = new PhoneNumberValidator();

        applyNowButton.setOnClickListener(new ApplyButtonListener());
        applyNowButton.setText(offer.getActionText());

        // Matches the category name case-insensitively against either label, so "INSURANCE" also
        // enables the extra fields.
        boolean updateUIForInsuranceForm = (offer.getCategory().getName().equalsIgnoreCase("insurance") || offer.getCategory().getName().equalsIgnoreCase("Versicherung"));
        updateUIForInsuranceForm(updateUIForInsuranceForm);

        // The progress bar is turned on here while the profile and countries load.
        showBusy(true);
        // get user profile, countries and import them onto the relevant dropdowns.
        makeRequests();
    }

    /**
     * @param show whether to show the insurance-only fields
     */
    void updateUIForInsuranceForm(boolean show) {
        // Non-insurance forms keep the layout defaults and get no license validator, vehicle list
        // or custom fields.
        if (!show) {
            return;
        }

        dobLabel.setVisibility(View.VISIBLE);
        dateOfBirthTextView.setVisibility(View.VISIBLE);

        vehicleDropDownLabel.setVisibility(View.VISIBLE);
        relLayoutVehicle.setVisibility(View.VISIBLE);

        offerApplicationLicenseLabel.setVisibility(View.VISIBLE);
        offerApplicationLicenseInput.setVisibility(View.VISIBLE);

        // Prompt date picker dialog when user clicks Date of birth
        dateOfBirthTextView.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDob();
            }
        });

        licensePlateValidator = new LicensePlateValidator();
        offerApplicationLicenseInput.setTextValidationListener(licensePlateValidator);

        // The vehicle spinner loads asynchronously and is empty until DataModel answers.
        populateVehicleDropDown();
        // Custom fields are only honoured on insurance forms, because this method returns early
        // for other offers.
        if (!ListUtils.isEmpty(offer.getCustomFields())) {
            areCustomFieldsAvailable = true;
            addCustomFields(offer.getCustomFields());
        }
    }

    /**
     * Opens the picker at the date currently in the field, or today when that text does not parse;
     * see getDob.
     */
    void promptDob() {
        final Calendar myCalendar = getDob();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Starts from the current time and overwrites year, month and day. The zero-based
                // month from the picker matches Calendar.MONTH, and the leftover time of day is
                // dropped by the yyyy-MM-dd format.
                Calendar calObj = Calendar.getInstance();
                calObj.set(Calendar.YEAR, year);
                calObj.set(Calendar.MONTH, monthOfYear);
                calObj.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDob(calObj);
            }
        };

        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
        new DatePickerDialog(OfferApplicationActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Only entries whose type is "checkbox", in any case, get a view. Other types produce no
     * control and are left out of getCustomFieldValue.
     */
    void addCustomFields(List<Offer.CustomFields> cusPropertyList) {
        checkboxList = new ArrayList<>();
        for (Offer.CustomFields obj : cusPropertyList) {
            // Each checkbox is appended to the bottom of the form in list order.
            if (obj.getType().equalsIgnoreCase("checkbox")) {
                addCheckBox(linLayoutOfferApplicationParent, obj.getId(), obj.isRequired(), obj
                        .getDescription());
            }
        }
    }

    void addCheckBox(LinearLayout layout, String id, boolean isRequired, String
            textDescription) {

        RelativeLayout relLayout = new RelativeLayout(this);
        // The wrapper is tagged "rel" plus the field id, so it can be told apart from the checkbox
        // itself, which carries the bare id.
        relLayout.setTag("rel" + id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android
                .widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout
                .LayoutParams.WRAP_CONTENT);

        // Gives 10 dp of margin on the left, top and right, and none at the bottom.
        int marginBetweenChecks = DisplayUtils.dpToPx(10);
        layoutParams.setMargins(marginBetweenChecks, marginBetweenChecks, marginBetweenChecks, 0);

        relLayout.setLayoutParams(layoutParams);

        CustomCheckBox customCheckBox = new CustomCheckBox(this);
        customCheckBox.setIsRequired(isRequired);
        // getCustomFieldValue reads this tag back as the customFieldId when the form is submitted.
        customCheckBox.setTag(id);

        customCheckBox.setLabel(textDescription);
        // Registering the checkbox here makes it part of both validation and the submitted values.
        checkboxList.add(customCheckBox);
        android.widget.RelativeLayout.LayoutParams params = new android.widget
                .RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

        customCheckBox.setLayoutParams(params);

        relLayout.addView(customCheckBox);
        layout.addView(relLayout);
    }

    /**
     * Called once both initial requests succeed, so userProfile already reflects the server
     * answer.
     */
    void prepopulateScreens() {
        // populate fields
        if (userProfile != null) {
            if (userProfile.getDob() != null) {
                // Formats the date as yyyy-MM-dd so it satisfies DATE_REGEX and can be parsed back
                // by getDob and getOfferApplicationFromScreen.
                String dob = new SimpleDateFormat("yyyy-MM-dd").format(userProfile.getDob());
                addValidatorAndSetDefaultText(dateOfBirthTextView, dob, dateOfBirthValidator);
            }
            // Null or empty profile values leave the field as it is but still attach its
            // validator.
            addValidatorAndSetDefaultText(cityTextView, userProfile.getCity(), cityValidator);
            addValidatorAndSetDefaultText(zipCodeTextView, userProfile.getZipCode(), zipCodeValidator);
            addValidatorAndSetDefaultText(addressLineOneTextView, userProfile.getAddressLine1(), addressLineOneValidator);
            addValidatorAndSetDefaultText(addressLineTwoTextView, userProfile.getAddressLine2(), addressLineTwoValidator);
            addValidatorAndSetDefaultText(phoneNumberTextView, userProfile.getPrimaryPhone(), phoneNumberValidator);
        } else {
            // flag that we need to create the user profile
            mustCreateUserProfile = true;
            // add validators
            addressLineOneTextView.setTextValidationListener(addressLineOneValidator);
            addressLineTwoTextView.setTextValidationListener(addressLineTwoValidator);
            cityTextView.setTextValidationListener(cityValidator);
            zipCodeTextView.setTextValidationListener(zipCodeValidator);
            phoneNumberTextView.setTextValidationListener(phoneNumberValidator);
            dateOfBirthTextView.setTextValidationListener(dateOfBirthValidator);
        }

    }

    /**
     * Waits for both the country list and the user profile and combines them into one map. Either
     * request failing lands in onError and nothing is prefilled.
     */
    void makeRequests() {
        Observable.zip(
                DataModel.getOfferLocationCountries(),
                QuavevanRetrofit.getOfferUserProfile(user.getKey()),
                new Func2<List<Country>, UserProfile, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(List<Country> countries, UserProfile userProfile) {
                        // The keys used here must match the ones read back in onSuccess.
                        return new HashMap<String, Object>() {{
                            put("countries", countries);
                            put("user_profile", userProfile);
                        }};
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> stringObjectMap) {
                        // The unchecked casts rely on the map built by the zip function just
                        // above.
                        countries = (List<Country>) stringObjectMap.get("countries");
                        userProfile = (UserProfile) stringObjectMap.get("user_profile");
                        // prepopulateScreens must run before populateCountries, which reads
                        // userProfile to choose the default country and state.
                        prepopulateScreens();
                        populateCountries();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Auth handling runs first, then the error is logged and a generic offer
                        // failure toast is shown.
                        UserModel.handleAuthError(OfferApplicationActivity.this, error);
                        Timber.e(error, "OFFERS");
                        MsgUtil.showShortToast(OfferApplicationActivity.this, getString(R.string
                                .offer_exception));
                    }
                });
    }


    /**
     * Builds the request body from the current screen contents; it expects doFullPageValidation to
     * have passed first.
     */
    OfferApp getOfferApplicationFromScreen() {
        OfferApp offerApplication = new OfferApp();
        offerApplication.setAddressLine1(addressLineOneTextView.getText());
        offerApplication.setAddressLine2(addressLineTwoTextView.getText());
        offerApplication.setCity(cityTextView.getText());
        offerApplication.setPhoneNumber(phoneNumberTextView.getText());
        offerApplication.setZipCode(zipCodeTextView.getText());

        // This branch keys on isInsurance(), while the layout and validation decisions key on the
        // category name.
        if (offer.getCategory().isInsurance()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dob = null;
            try {
                // Unparsable text is ignored, so the birth date is sent as null.
                dob = sdf.parse(dateOfBirthTextView.getText());
            } catch (ParseException e) {
            }
            offerApplication.setBirthDate(dob);

            // The position minus 1 skips the blank spinner entry. Vehicle key and VIN are only set
            // when the chosen vehicle has a VIN.
            if (!Utils.isEmpty(vehiclesList.get(vehicleDropDown.getSelectedItemPosition() - 1).getVin())) {
                offerApplication.setVehicleKey(Utils.validateEmptyString(String.valueOf(vehiclesList
                        .get(vehicleDropDown.getSelectedItemPosition() - 1).getKey()), ""));
                offerApplication.setVIN(Utils.validateEmptyString(String.valueOf(vehiclesList.get(vehicleDropDown
                        .getSelectedItemPosition() - 1).getVin()), ""));
            }
            // An empty plate is sent as "", since a plate is optional when the vehicle has a VIN.
            offerApplication.setLicensePlateNo(Utils.validateEmptyString(offerApplicationLicenseInput
                    .getText(), ""));

            if (areCustomFieldsAvailable) {
                offerApplication.setCustomFieldValues(getCustomFieldValue());
            }
        }

        // The spinners hold String items, so the selected display names are sent directly as state
        // and country.
        offerApplication.setState((String) stateDropDown.getSelectedItem());
        offerApplication.setCountry((String) countryDropDown.getSelectedItem());

        // Name and email come from the signed-in user rather than from form input.
        offerApplication.setFirstName(user.getFirstName());
        offerApplication.setLastName(user.getLastName());
        offerApplication.setEmail(user.getEmail());
        return offerApplication;
    }

    /**
     * Produces one map per checkbox, for example {"customFieldId": "12", "value": "true"} for a
     * checked box tagged "12"; unchecked boxes send "false".
     */
    List<Map<String, String>> getCustomFieldValue() {
        List<Map<String, String>> customFieldList = new ArrayList<>();
        for (CustomCheckBox item : checkboxList) {
            Map<String, String> checkParamMap = new HashMap<>();
            checkParamMap.put("customFieldId", "" + item.getTag());
            checkParamMap.put("value", item.isChecked() ? "true" : "false");
            customFieldList.add(checkParamMap);
        }
        return customFieldList;
    }

    /**
     * Reached only after doFullPageValidation succeeds, via ApplyButtonListener.
     */
    void handleSubmitButtonClick() {
        //get entity
        OfferApp offerApplication = getOfferApplicationFromScreen();

        //create the user profile, or update it if it changed
        createOrUpdateUserProfile(offerApplication);

        showBusy(true);
        // The partner name, offer id and user key select the endpoint, and the OfferApp built from
        // the screen is the body.
        QuavevanRetrofit.applyPartnerOffer(offer.getPartner().getName(), offer.getId(), user.getKey(), offerApplication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<OfferResponse>() {

                    @Override
                    public void onSuccess(OfferResponse offerResponse) {
                        OfferApplicationActivity.this.showBusy(false);
                        Bundle extras = new Bundle();
                        Intent offerConfirmationIntent = new Intent(OfferApplicationActivity
                                .this, OfferServiceConfirmationActivity.class);
                        // The confirmation screen receives the same offer under the same key.
                        extras.putSerializable(OFFER_BUNDLE_KEY, offer);
                        offerConfirmationIntent.putExtras(extras);
                        startActivity(offerConfirmationIntent);
                        // Finishing removes the form from the back stack, so Back from the
                        // confirmation does not return to it.
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(OfferApplicationActivity.this, error);
                        // On failure the form stays open with its input, so the user can retry.
                        showBusy(false);
                        Timber.e(error, "OFFERS");
                        MsgUtil.showShortToast(OfferApplicationActivity.this, getString(R.string
                                .offer_exception));
                    }
                });
    }


    /**
     * ********************
     * User Profile Calls
     * ********************
     */


    UserProfile mapOfferApplicationToUserProfile(OfferApp offerApp) {
        // Copies the address, contact, birth date and location data from the application into a
        // profile tied to the user's id and key.
        return new UserProfile()
                .setId(user.getId())
                .setEntityKey(user.getKey())
                .setAddressLine1(offerApp.getAddressLine1())
                .setAddressLine2(offerApp.getAddressLine2())
                .setCity(offerApp.getCity())
                .setCountry(offerApp.getCountry())
                .setDob(offerApp.getBirthDate())
                .setPrimaryPhone(offerApp.getPhoneNumber())
                .setZipCode(offerApp.getZipCode())
                .setStateProvince(offerApp.getState());
    }

    /**
     * Creation wins when no profile existed at load time; otherwise an update is sent only when
     * some field differs from the loaded profile.
     */
    void createOrUpdateUserProfile(OfferApp offerApp) {
        UserProfile userProfile = this.mapOfferApplicationToUserProfile(offerApp);

        if (mustCreateUserProfile) {
            startCreateUserProfileCall(userProfile);
        } else if (shouldUpdateUserProfile(userProfile)) {
            startUpdateUserProfileCall(userProfile);
        }
    }


    /**
     * Returns true when any compared field differs from the loaded userProfile, and false when all
     * match. The birth dates count as equal when both are null.
     */
    Boolean shouldUpdateUserProfile(UserProfile offerApp) {

        return userProfile.getAddressLine1().equals(offerApp.getAddressLine1())
                && userProfile.getAddressLine2().equals(offerApp.getAddressLine2())
                && userProfile.getCity().equals(offerApp.getCity())
                && userProfile.getCountry().equals(offerApp.getCountry())
                && (userProfile.getDob() == null ? offerApp.getDob() == null
                        : userProfile.getDob().equals(offerApp.getDob()))
                && userProfile.getPrimaryPhone().equals(offerApp.getPrimaryPhone())
                && userProfile.getZipCode().equals(offerApp.getZipCode())
                && userProfile.getStateProvince().equals(offerApp.getStateProvince())
                ? false : true;
    }


    /**
     * Fire-and-forget: success and failure are only logged, with auth errors handled first.
     */
    void startCreateUserProfileCall(UserProfile userProfile) {
        QuavevanRetrofit.newOfferUserProfile(userProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        Timber.i("User Profile created");
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(OfferApplicationActivity.this, error);
                        Timber.e(error, "User Profile create failed");
                    }
                });
    }

    /**
     * Same pattern as startCreateUserProfileCall but hits the update endpoint.
     */
    void startUpdateUserProfileCall(UserProfile userProfile) {
        QuavevanRetrofit.updateOfferUserProfile(userProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        Timber.i("User Profile updated");

                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(OfferApplicationActivity.this, error);
                        Timber.e(error, "User Profile update failed");
                    }
                });
    }

    public void showBusy(boolean busy) {
        // Uses INVISIBLE rather than GONE, so the bar keeps its layout space when hidden.
        progressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns "" when no country's full name matches, and the last match when several do.
     */
    String getIdFromCountryName(String countryName) {
        String id = "";
        for (Country country : countries) {
            if (country.getFullName().equals(countryName)) {
                id = country.getId();
            }
        }
        return id;
    }

    /**
     * Returns null when no country matches; the last match wins when names repeat.
     */
    Country getCountryFromCountryName(String countryName) {
        Country certainCountry = null;
        for (Country country : countries) {
            if (country.getFullName().equals(countryName)) {
                certainCountry = country;
            }
        }
        return certainCountry;
    }

    /**
     * Rebuilds the state spinner for currentCountry; if that name matches no country, the spinner
     * is left as it was.
     */
    void populateStateDropDown() {
        ArrayList<String> stateNames = new ArrayList<>();
        // The blank first entry means nothing is chosen; doFullPageValidation rejects it.
        stateNames.add("");
        Country certainCountry = getCountryFromCountryName(currentCountry);
        if (certainCountry != null) {
            states = certainCountry.getStates();
            int position = 0;
            int count = 0;
            for (State state : states) {
                stateNames.add(state.getFullName());
                count++;
                // count is incremented before the comparison, so position already includes the
                // blank entry. For states [A, B, C] with profile state B, the names are ["", A, B,
                // C] and position is 2.
                if (userProfile != null && userProfile.getStateProvince().equals(state
                        .getFullName())) {
                    position = count;
                }
            }
            ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(OfferApplicationActivity.this,
                    android.R.layout.simple_spinner_item, stateNames);
            stateAdapter.setDropDownViewResource(android.R.layout
                    .simple_spinner_dropdown_item);
            stateDropDown.setAdapter(stateAdapter);

            // Selects the profile's state, or the blank entry when no state matched.
            stateDropDown.setSelection(position, true);
            stateDropDownValidationListener = new StateDropdownValidationListener();
            stateDropDown.setOnItemSelectedListener(new StateDropdownValidationListener());
            // A preselected state shows the OK marker right away, while a blank selection starts
            // in the neutral state with no marker.
            if (position != 0) {
                stateDropDownValidationListener.onItemSelected(null, null, position, 0);
            } else {
                unalteredStateDropDown();
            }
        }

    }

    /**
     * Replaces vehiclesList with a fresh empty list and fills the spinner once DataModel returns
     * vehicles.
     */
    void populateVehicleDropDown() {
        vehiclesList = new ArrayList<>();
        DataModel.getVehiclesLite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<VehicleLite>>() {
                    @Override
                    public void onSuccess(List<VehicleLite> vehiclesList) {
                        ArrayList<String> spinnerArray = new ArrayList<>();
                        // The blank first entry is why position i maps to vehiclesList.get(i - 1).
                        spinnerArray.add("");
                        // get vehicleLite from vehicles
                        OfferApplicationActivity.this.vehiclesList = vehiclesList;
                        for (VehicleLite vehicle : OfferApplicationActivity.this.vehiclesList) {
                            spinnerArray.add(vehicle.getNickname());
                            // The adapter, selection, listener and neutral styling are reapplied
                            // on every pass, so the last pass leaves the full list shown with the
                            // blank entry selected.
                            ArrayAdapter<String> vehicleAdapter = new ArrayAdapter<>(
                                    OfferApplicationActivity.this, android.R.layout
                                    .simple_spinner_item, spinnerArray);
                            vehicleAdapter.setDropDownViewResource(android.R.layout
                                    .simple_spinner_dropdown_item);
                            vehicleDropDown.setAdapter(vehicleAdapter);
                            vehicleDropDown.setSelection(0, true);
                            vehicleDropDown.setOnItemSelectedListener(new
                                    VehicleDropdownValidationListener());
                            unalteredVehicleDropDown();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Only auth errors are handled; on other failures the vehicle spinner is
                        // left unfilled.
                        UserModel.handleAuthError(OfferApplicationActivity.this, error);
                    }
                });
    }


    void updateDob(Calendar myCalendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Writes the date as yyyy-MM-dd, which DateValidator accepts.
        dateOfBirthTextView.setText(sdf.format(myCalendar.getTime()));
    }

    Calendar getDob() {
        Date date1 = null;
        try {
            // Falls back to today when the field is empty or not in yyyy-MM-dd form.
            date1 = new SimpleDateFormat("yyyy-MM-dd").parse(dateOfBirthTextView.getText());
        } catch (ParseException e) {
            date1 = new Date();
        }
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTime(date1);
        return myCalendar;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.offers);
    }

    /**
     * Respond to press of UP caret (like hitting back)
     */
    @Override
    public void onUpPressed() {
        super.onUpPressed();
        // Reports a cancelled result to the caller before closing.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * @param fieldToChange Textview to be updated
     * @param value         Value to update textview with
     * @param validator     Validator to send the textview when setting the text. This will validate
     *                      the text as user types.
     */
    void addValidatorAndSetDefaultText(CustomEditText fieldToChange, String value,
                                       TextValidationListener validator) {
        fieldToChange.setTextValidationListener(validator);
        // Empty or null values leave the field untouched; the validator is attached in every case.
        if (value != null && !value.equals("")) {
            fieldToChange.setText(value);
        }
    }

    /**
     * Runs every check even after one fails, so all error markers show at once, and collects the
     * validators' messages into one string whose emptiness means those fields passed.
     */
    Boolean doFullPageValidation() {
        boolean isValidationCorrect = true;
        String errorMessages = "";

        // Street
        errorMessages += addressLineOneValidator.validateText(addressLineOneTextView.getText(),
                addressLineOneTextView);
        // Each field's text is set back to its current value after its validator runs.
        addressLineOneTextView.setText(addressLineOneTextView.getText());

        // Street
        errorMessages += addressLineTwoValidator.validateText(addressLineTwoTextView.getText(),
                addressLineTwoTextView);
        addressLineTwoTextView.setText(addressLineTwoTextView.getText());

        // City
        errorMessages += cityValidator.validateText(cityTextView.getText(),
                cityTextView);
        cityTextView.setText(cityTextView.getText());

        // Zip code
        errorMessages += zipCodeValidator.validateText(zipCodeTextView.getText(),
                zipCodeTextView);
        zipCodeTextView.setText(zipCodeTextView.getText());

        // Phone Number
        errorMessages += phoneNumberValidator.validateText(phoneNumberTextView.getText(),
                phoneNumberTextView);
        phoneNumberTextView.setText(phoneNumberTextView.getText());


        boolean isVehicleAndLicenseValid = true;
        // Uses the same category-name test as onCreate, so the extra checks run exactly when the
        // extra fields are visible.
        if (offer.getCategory().getName().equalsIgnoreCase("insurance") || offer.getCategory()
                .getName().equalsIgnoreCase("Versicherung")) {
            // Date of birth
            errorMessages += dateOfBirthValidator.validateText(dateOfBirthTextView.getText(),
                    dateOfBirthTextView);
            dateOfBirthTextView.setText(dateOfBirthTextView.getText());

            if (areCustomFieldsAvailable) {
                // Only required checkboxes are asked to validate and show the missing message.
                validateCustomFields();
            }

            // License plate number
            errorMessages += licensePlateValidator.validateText(offerApplicationLicenseInput
                    .getText(), offerApplicationLicenseInput);
            offerApplicationLicenseInput.setText(offerApplicationLicenseInput.getText());

            // The blank entry at position 0 counts as no vehicle chosen.
            if (Utils.isEmpty((String) vehicleDropDown.getSelectedItem())) {
                showVehicleDropDownValidationError();
                isVehicleAndLicenseValid = false;
            } else {
                hideVehicleDropDownValidationError();
            }
        }

        // Passing needs no collected validator message, a non-blank state, valid custom fields
        // and, on insurance forms, a chosen vehicle. A blank country only shows its error marker
        // and does not change the result.
        isValidationCorrect = (errorMessages.equals("") && !stateDropDown.getSelectedItem().equals("") && areCustomFieldsDataValid() && isVehicleAndLicenseValid) ? true : false;

        if (!Utils.isEmpty((String) vehicleDropDown.getSelectedItem()) && vehicleDropDown.getSelectedItem
                ().equals("")) {
            showVehicleDropDownValidationError();
        }

        // These markers are set after the result is computed, so they are display only.
        if (stateDropDown.getSelectedItem().equals("")) {
            showStateDropDownValidationError();
        }

        if (countryDropDown.getSelectedItem().equals("")) {
            showCountryDropDownValidationError();
        }

        return isValidationCorrect;
    }

    /**
     * Each required checkbox gets the missing-value message prefixed with "*"; its validity is
     * later read by areCustomFieldsDataValid.
     */
    void validateCustomFields() {
        Iterator<CustomCheckBox> iterator = checkboxList.iterator();
        while (iterator.hasNext()) {
            CustomCheckBox customCheckBox = iterator.next();
            if (customCheckBox.isRequired()) {
                String message = getString(R.string.offer_invalid_missing);
                customCheckBox.validate("*" + message);
            }
        }
    }

    /**
     * Returns true when there are no custom fields, and otherwise false as soon as one checkbox
     * reports itself invalid.
     */
    boolean areCustomFieldsDataValid() {
        if (!areCustomFieldsAvailable) {
            return true;
        }

        for (CustomCheckBox customCheckBox : checkboxList) {
            if (!customCheckBox.isValid()) {
                return false;
            }
        }
        return true;
    }

    void populateCountries() {
        // This local shadows the field of the same name; it only picks the initial selection, and
        // the field is updated by the listener below.
        String currentCountry = (userProfile != null &&
                userProfile.getCountry() != null &&
                !userProfile.getCountry().equals("")) ? userProfile
                .getCountry() : UNITED_STATES_VALUE;

        ArrayList<String> spinnerArray = new ArrayList<>();
        // Stays -1 when the default country is not in the list, in which case no explicit
        // selection is made and the spinner shows its first entry.
        int position = -1;
        int count = 0;
        // The country list has no blank entry, unlike the state and vehicle spinners.
        for (Country country : countries) {
            spinnerArray.add(country.getFullName());
            if (currentCountry.equals(country.getFullName())) {
                position = count;
            }
            count++;
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryDropDown.setAdapter(spinnerArrayAdapter);
        // Selections, including the initial one, reach this listener, which validates the choice
        // and reloads states when the country changes.
        countryDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                doCountryValidaiton(countryDropDown, pos);
                // Despite its name, this holds the country's display name, which is compared with
                // the currentCountry field.
                String currentCountryId = (String) countryDropDown.getItemAtPosition(pos);
                if (!currentCountryId.equals(OfferApplicationActivity.this.currentCountry)) {
                    OfferApplicationActivity.this.currentCountry = currentCountryId;
                    String countryId = getIdFromCountryName(currentCountryId);
                    // States are reloaded only for a country whose name resolves to a non-empty
                    // id; reselecting the same country does nothing.
                    if (countryId != null && !countryId.equals("")) {
                        populateStateDropDown();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (position != -1) {
            //Set the country in dropdown
            countryDropDown.setSelection(position, false);
        }

    }

    /**
     * Shows the error marker for an empty country name and the OK marker otherwise.
     */
    void doCountryValidaiton(Spinner countrySpinner, int pos) {
        if (((String) countrySpinner.getItemAtPosition(pos)).equals("")) {
            showCountryDropDownValidationError();
        } else {
            hideCountryDropDownValidationError();
        }
    }

    void showStateDropDownValidationError() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) stateDropDown
                .getLayoutParams();
        // Every shown marker reserves 40 dp on the right of the spinner for the status icon.
        marginLayoutParams.rightMargin = getPxForDp(40);
        stateDropDown.setLayoutParams(marginLayoutParams);
        stateDropDownValidationImage.setImageResource(R.drawable.edit_text_error);
        stateDropDownValidationImage.setVisibility(View.VISIBLE);
        stateDropDownValidationTextView.setVisibility(View.VISIBLE);
    }

    void hideStateDropDownValidationError() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup
                .MarginLayoutParams) stateDropDown.getLayoutParams();
        marginLayoutParams.rightMargin = getPxForDp(40);
        stateDropDown.setLayoutParams(marginLayoutParams);
        // The hide variants swap to the OK icon and keep it visible; only the message text is
        // removed.
        stateDropDownValidationImage.setImageResource(R.drawable.edit_text_ok);
        stateDropDownValidationImage.setVisibility(View.VISIBLE);
        stateDropDownValidationTextView.setVisibility(View.GONE);
    }

    void showVehicleDropDownValidationError() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup
                .MarginLayoutParams) vehicleDropDown.getLayoutParams();
        marginLayoutParams.rightMargin = getPxForDp(40);
        vehicleDropDown.setLayoutParams(marginLayoutParams);
        vehicleDropDownValidationImage.setImageResource(R.drawable.edit_text_error);
        vehicleDropDownValidationImage.setVisibility(View.VISIBLE);
        vehicleDropDownValidationTextView.setVisibility(View.VISIBLE);
    }

    void hideVehicleDropDownValidationError() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup
                .MarginLayoutParams) vehicleDropDown.getLayoutParams();
        marginLayoutParams.rightMargin = getPxForDp(40);
        vehicleDropDown.setLayoutParams(marginLayoutParams);
        vehicleDropDownValidationImage.setImageResource(R.drawable.edit_text_ok);
        vehicleDropDownValidationImage.setVisibility(View.VISIBLE);
        vehicleDropDownValidationTextView.setVisibility(View.GONE);
    }

    void unalteredStateDropDown() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup
                .MarginLayoutParams) stateDropDown.getLayoutParams();
        // The neutral state removes the reserved margin along with the icon and message; it is
        // used before the user interacts.
        marginLayoutParams.rightMargin = getPxForDp(0);
        stateDropDown.setLayoutParams(marginLayoutParams);
        stateDropDownValidationImage.setImageResource(R.drawable.edit_text_ok);
        stateDropDownValidationImage.setVisibility(View.GONE);
        stateDropDownValidationTextView.setVisibility(View.GONE);
    }

    void unalteredVehicleDropDown() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup
                .MarginLayoutParams) vehicleDropDown.getLayoutParams();
        marginLayoutParams.rightMargin = getPxForDp(0);
        vehicleDropDown.setLayoutParams(marginLayoutParams);
        vehicleDropDownValidationImage.setImageResource(R.drawable.edit_text_ok);
        vehicleDropDownValidationImage.setVisibility(View.GONE);
        vehicleDropDownValidationTextView.setVisibility(View.GONE);
    }

    void showCountryDropDownValidationError() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup
                .MarginLayoutParams) countryDropDown.getLayoutParams();
        marginLayoutParams.rightMargin = getPxForDp(40);
        countryDropDown.setLayoutParams(marginLayoutParams);
        countryDropDownValidationImage.setImageResource(R.drawable.edit_text_error);
        countryDropDownValidationImage.setVisibility(View.VISIBLE);
        countryDropDownValidationTextView.setVisibility(View.VISIBLE);
    }

    void hideCountryDropDownValidationError() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup
                .MarginLayoutParams) countryDropDown.getLayoutParams();
        marginLayoutParams.rightMargin = getPxForDp(40);
        countryDropDown.setLayoutParams(marginLayoutParams);
        countryDropDownValidationImage.setImageResource(R.drawable.edit_text_ok);
        countryDropDownValidationImage.setVisibility(View.VISIBLE);
        countryDropDownValidationTextView.setVisibility(View.GONE);
    }

    /**
     * Converts dp to pixels. For example, 40 dp at density 2.0 gives 80 px, and the fraction is
     * truncated.
     */
    int getPxForDp(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Submits only when full-page validation passes; otherwise the error markers set during
     * validation stay on screen.
     */
    class ApplyButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (doFullPageValidation()) {
                handleSubmitButtonClick();
            }
        }
    }

    /**
     * Used as a live listener and as the submit check for the address and city fields.
     */
    class SimpleTextValidator implements TextValidationListener {

        /**
         * Validates a text that should not be empty
         *
         * @param text              Enter text
         * @param customEditText    The instance of custom edit text
         * @return Returns an empty string if valid
         */
        @Override
        public String validateText(String text, CustomEditText customEditText) {
            // An empty address line one, city or address line two each return their own message.
            // An empty value in any other field returns "" and leaves its state unchanged.
            if (text.length() <= 0) {
                if (customEditText.getId() == addressLineOneTextView.getId()) {
                    customEditText.setIsValid(Enums.TextValidationType.INVALID);
                    return getString(R.string.offer_invalid_missing_address_one);
                } else if (customEditText.getId() == cityTextView.getId()) {
                    customEditText.setIsValid(Enums.TextValidationType.INVALID);
                    return getString(R.string.offer_invalid_missing_city);
                } else if (customEditText.getId() == addressLineTwoTextView.getId()) {
                    customEditText.setIsValid(Enums.TextValidationType.INVALID);
                    return getString(R.string.offer_invalid_missing_address_two);
                }
            } else {
                // Any non-empty text, even whitespace, counts as valid.
                customEditText.setIsValid(Enums.TextValidationType.VALID);
            }
            return "";
        }
    }

    class ZipCodeValidator implements TextValidationListener {

        /**
         * @param text           Entered text
         * @param customEditText The instance of custom edit text
         * @return Returns empty string if correct. String with error if invalid.
         */
        @Override
        public String validateText(String text, CustomEditText customEditText) {
            // String.matches needs the whole text to fit ZIP_REGEX.
            if (!text.matches(ZIP_REGEX)) {
                customEditText.setIsValid(Enums.TextValidationType.INVALID);
                return getString(R.string.offer_invalid_zip);
            } else {
                customEditText.setIsValid(Enums.TextValidationType.VALID);
                return "";
            }
        }
    }

    class PhoneNumberValidator implements TextValidationListener {

        @Override
        public String validateText(String text, CustomEditText customEditText) {
            // Formatted numbers such as "(555) 123-4567" fail, because only ten bare digits are
            // accepted.
            if (!text.matches(PHONE_REGEX)) {
                customEditText.setIsValid(Enums.TextValidationType.INVALID);
                return getString(R.string.offer_invalid_phone);
            } else {
                customEditText.setIsValid(Enums.TextValidationType.VALID);
                return "";
            }
        }
    }

    class DateValidator implements TextValidationListener {

        @Override
        public String validateText(String text, CustomEditText customEditText) {
            // Validates the shape only; a date such as 2001-02-31 passes here but is then handled
            // by SimpleDateFormat parsing when the application is built.
            if (!text.matches(DATE_REGEX)) {
                customEditText.setIsValid(Enums.TextValidationType.INVALID);
                return getString(R.string.offer_invalid_date);
            } else {
                customEditText.setIsValid(Enums.TextValidationType.VALID);
                return "";
            }
        }
    }

    class LicensePlateValidator implements TextValidationListener {

        @Override
        public String validateText(String text, CustomEditText customEditText) {
            // Reads the vehicle spinner, so the result depends on the current vehicle choice as
            // well as the text.
            String vehicleIdentificationNumber = "";
            int selectedItemPosition = vehicleDropDown.getSelectedItemPosition();
            // Position 0 is the blank entry, which leaves the VIN empty and so requires a plate.
            if (selectedItemPosition > 0) {
                vehicleIdentificationNumber = vehiclesList.get(selectedItemPosition - 1).getVin();
            }
            // a license plate is only required when the selected vehicle has no VIN
            if (Utils.isEmpty(vehicleIdentificationNumber) && text.length() <= 0) {
                customEditText.setIsValid(Enums.TextValidationType.INVALID);
                return getString(R.string.offer_invalid_missing_license_plate);
            } else {
                customEditText.setIsValid(Enums.TextValidationType.VALID);
            }
            return "";
        }
    }

    class StateDropdownValidationListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the blank first entry counts as an error.
            if (((String) stateDropDown.getItemAtPosition(position)).equals("")) {
                showStateDropDownValidationError();
            } else {
                hideStateDropDownValidationError();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class VehicleDropdownValidationListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Utils.isEmpty treats the blank first entry as no vehicle chosen.
            if (Utils.isEmpty((String) vehicleDropDown.getItemAtPosition(position))) {
                showVehicleDropDownValidationError();
            } else {
                hideVehicleDropDownValidationError();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
