/*
 * Shows the signup step where the user gives a place a name, picks its type from a list and ties
 * it to a verified address. Each time the page becomes visible, setUserVisibleHint fills the three
 * fields from the shared SignupInfo. If no address is stored, it geocodes either the saved street
 * address or the current location. Typing in the address box runs a search whose results fill a
 * drop-down, and a picked entry or a geocode result is stored through selectAddress. onDone checks
 * the fields, and complete writes name, type and address back to SignupInfo before telling the
 * listener the step is done.
 */
package com.drameza.quavevan.onboarding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.KeyboardUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Loader;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.ClickToSelectEditText;

import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The fragment is itself the item-click listener and main text watcher of the address box, so it
 * can detach itself while setting that box's text.
 */
public class SignupAddPlaceFragment extends Fragment implements AdapterView.OnItemClickListener, TextWatcher {
    static final int MAX_PLACES = 3;

    /**
     * Latest non-empty search result. The drop-down labels are built from it in the same order, so
     * a clicked position indexes it directly. It stays null until a search returns something.
     */
    private List<LocationManager.PlaceAddress> possibleAddresses;
    private String placeType;
    /**
     * Null means no verified address; onDone does not finish normally while it is null.
     */
    private LocationManager.PlaceAddress placeAddress;
    private String placeName;

    /**
     * Pending geocode started on page display or by the current-location button; geocodeSub below
     * holds the pending text search. Each callback clears its own field, and onDestroy releases
     * both.
     */
    private Subscription initialSub;
    private Subscription geocodeSub;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.input_name)
    AppCompatEditText name;

    @BindView(R.id.input_address)
    AppCompatAutoCompleteTextView addressSearch;

    @BindView(R.id.input_place_type)
    ClickToSelectEditText type;

    @BindView(R.id.input_layout_name)
    TextInputLayout nameLayout;

    @BindView(R.id.input_layout_address)
    TextInputLayout addressLayout;

    @BindView(R.id.input_layout_place_type)
    TextInputLayout typeLayout;

    @BindView(R.id.buttonCurrentLocation)
    ImageView currentLocationButton;


    /**
     * Looked up through FragmentUtils.getParent on every call rather than kept in a field.
     */
    AccountSignupListener getListener() {
        return FragmentUtils.getParent(this, AccountSignupListener.class);
    }

    public SignupAddPlaceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_add_place, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Choices for the type picker come from the place_descriptions string array.
        type.setItems(getResources().getStringArray(R.array.place_descriptions));

        // A threshold of 1 lets the drop-down appear from the first typed character.
        addressSearch.setThreshold(1);
        addressSearch.setOnItemClickListener(this);
        // Removing before adding keeps the fragment registered once if onStart runs again.
        // Removing a watcher that is not registered does nothing.
        addressSearch.removeTextChangedListener(this);
        addressSearch.addTextChangedListener(this);

        Drawable d = DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_menu_down_24dp, Color.WHITE);
        type.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        Drawable cld = DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_current_location_24dp, Color.WHITE);
        currentLocationButton.setImageDrawable(cld);

        // Clears the name error as soon as the field has text. Emptying it again shows no error
        // until onDone checks.
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(name.getText().length() > 0) {
                    nameLayout.setErrorEnabled(false);
                    nameLayout.setError(null);
                }
            }
        });

        // This watcher is separate from the fragment's own, so it still runs when
        // setAddressTextWithoutChangedEvent detaches the fragment. A geocoded address therefore
        // also clears the address error.
        addressSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(addressSearch.getText().length() > 0) {
                    addressLayout.setErrorEnabled(false);
                    addressLayout.setError(null);
                }
            }
        });

        // Any selection clears the type error, whatever item was chosen.
        type.setOnItemSelectedListener((adapterView, i) -> {
            typeLayout.setErrorEnabled(false);
            typeLayout.setError(null);
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs each time the page is shown, so the fields are refilled from SignupInfo whenever
        // the user returns to it.
        if(!isVisibleToUser) { return; }

        SignupInfo info = getListener().getSignupInfo();
        if(info.isBusiness) {
            description.setText(R.string.business_add_place_description);
        } else {
            description.setText(R.string.personal_add_place_description);
        }

        placeName = info.placeName;
        placeType = info.placeType;
        placeAddress = info.placeAddress;
        // Built only when no verified address is stored and a street is present. Street "12 Elm
        // St", city "Springfield" and state "IL" give "12 Elm St, Springfield, IL".
        String initialSearchString = "";
        if(placeAddress == null && !TextUtils.isEmpty(info.streetAddress)) {
            initialSearchString = info.streetAddress + ", " + info.city + ", " + info.state;
        }

        // An empty stored name falls back to "Business" for business accounts and "Home"
        // otherwise; the type below uses the same rule.
        if(Utils.isEmpty(info.placeName)) {
            placeName = info.isBusiness ? "Business" : "Home";
        } else {
            placeName = info.placeName;
        }
        if(Utils.isEmpty(info.placeType)) {
            placeType = info.isBusiness ? "Business" : "Home";
        } else {
            placeType = info.placeType;
        }

        name.setText(placeName);
        type.setText(placeType);
        // With a stored address no lookup runs, and the address box text is left as it is.
        if(placeAddress == null) {
            if(!TextUtils.isEmpty(initialSearchString)) {
                Loader.showLoader(getActivity());
                // Geocoding runs on the io scheduler and results arrive on the main thread.
                // toSingle turns an empty or multi-item result into onError, and the loader is
                // hidden on both outcomes.
                initialSub = LocationManager.geocode(initialSearchString)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .toSingle()
                        .subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                            @Override
                            public void onSuccess(LocationManager.PlaceAddress address) {
                                Loader.hideLoader(getActivity());
                                initialSub = null;
                                // A null result leaves placeAddress null, so onDone will still ask
                                // for an address.
                                if(address != null) {
                                    selectAddress(address);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                Loader.hideLoader(getActivity());
                                Timber.e(error, "Error geo coding specified address");
                                initialSub = null;
                            }
                        });
            } else {
                // lets get the current location as default
                Loader.showLoader(getActivity());
                // Used when neither an address nor a street is stored. Failures are not logged
                // here, unlike in the branch above.
                initialSub = LocationManager.geocodeCurrentLocation()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .toSingle()
                        .subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                            @Override
                            public void onSuccess(LocationManager.PlaceAddress placeAddress) {
                                Loader.hideLoader(getActivity());
                                initialSub = null;
                                if(placeAddress != null) {
                                    selectAddress(placeAddress);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                Loader.hideLoader(getActivity());
                                initialSub = null;
                            }
                        });
            }
        }
    }

    /**
     * Stores the value even when it is null. Only a non-null address replaces the text in the box.
     */
    private void selectAddress(LocationManager.PlaceAddress placeAddress) {
        this.placeAddress = placeAddress;
        if(placeAddress != null) {
            setAddressTextWithoutChangedEvent(placeAddress.getShortAddress());
        }
    }

    /**
     * Detaching the fragment's watcher keeps this programmatic text from starting a new
     * searchAddress call and reopening the drop-down. It is attached again right after.
     */
    private void setAddressTextWithoutChangedEvent(String text) {
        addressSearch.removeTextChangedListener(this);
        addressSearch.setText(text);
        addressSearch.addTextChangedListener(this);
    }

    @OnClick(R.id.input_address)
    void onClickAddress() {
    }

    /**
     * Looks up the current location on demand. A null result is still passed to selectAddress,
     * which then clears placeAddress and leaves the box text unchanged.
     */
    @OnClick(R.id.buttonCurrentLocation)
    void onClickCurrentLocation() {
        Loader.showLoader(getActivity());
        initialSub = LocationManager.geocodeCurrentLocation()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                    @Override
                    public void onSuccess(LocationManager.PlaceAddress address) {
                        Loader.hideLoader(getActivity());
                        initialSub = null;
                        placeAddress = address;
                        selectAddress(address);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Loader.hideLoader(getActivity());
                        initialSub = null;
                    }
                });
    }


    @OnClick(R.id.done)
    void onDone() {
        // All three checks run before any decision, so every missing field shows its error at
        // once.
        boolean complete = true;
        if (Utils.isEmpty(name.getText().toString())) {
            nameLayout.setError("Please enter a place name");
            nameLayout.setErrorEnabled(true);
            complete = false;
        }
        // Captured even when empty; the value is only used by complete.
        placeName = name.getText().toString();

        if (placeAddress == null) {
            addressLayout.setError("Please enter and verify an address");
            addressLayout.setErrorEnabled(true);
            complete = false;
        }

        if (Utils.isEmpty(type.getText().toString())) {
            typeLayout.setError("Please select the type of the place");
            typeLayout.setErrorEnabled(true);
            complete = false;
        }
        placeType = type.getText().toString();

        // A missing address overrides the other checks: the dialog appears and the method returns
        // whatever complete holds. OK keeps the user on the page. Skip blanks name, type and
        // address and finishes the step with them empty.
        if(placeAddress == null) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Add Place")
                    .setMessage("We can't verify that address, please correct and try again.")
                    .setPositiveButton("OK", (dialogInterface, i) -> {})
                    .setNeutralButton("Skip", (dialogInterface, i) -> {
                        placeAddress = null;
                        placeName = "";
                        placeType = "";
                        complete();
                    })
                    .show();
            return;
        }

        if (complete) {
            complete();
        }
    }

    /**
     * SignupInfo is updated and handed back through setSignupInfo before done() is called, so the
     * listener sees the new values when it moves on.
     */
    void complete() {
        SignupInfo info = getListener().getSignupInfo();
        info.placeAddress = placeAddress;
        info.placeType = placeType;
        info.placeName = placeName;
        getListener().setSignupInfo(info);

        getListener().done();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Closes the keyboard and the list, and releases any pending search so a late result
        // cannot reopen the list over the chosen address.
        KeyboardUtils.hideSoftKeyboard(addressSearch, getActivity());
        addressSearch.clearFocus();
        addressSearch.dismissDropDown();
        RxUtils.unsubscribe(geocodeSub);
        geocodeSub = null;
        // The position matches possibleAddresses because showGooglePlacesSuggestions built the
        // adapter from that list in order.
        LocationManager.PlaceAddress placeAddress = possibleAddresses.get(pos);
        selectAddress(placeAddress);
    }

    private void showGooglePlacesSuggestions() {
        // Nothing is shown until some search has returned results. Because empty results never
        // replace the list, an empty search shows the previous suggestions again.
        if (ListUtils.isEmpty(possibleAddresses)) {
            return;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getGooglePlaceNamesArray());
        addressSearch.setAdapter(adapter);
        addressSearch.showDropDown();
    }

    /**
     * One label per address, taken from getShortAddress in list order, so labels and addresses
     * share indexes.
     */
    private String[] getGooglePlaceNamesArray() {
        int length = possibleAddresses.size();
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            names[i] = possibleAddresses.get(i).getShortAddress();
        }
        return names;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String term = addressSearch.getText().toString();

        // isPerformingCompletion is true while the view writes a picked drop-down label into the
        // box. Returning here avoids searching again for that label.
        if(addressSearch.isPerformingCompletion()) {
            return;
        }


        // Empty text starts nothing. Otherwise the previous search is passed to
        // RxUtils.unsubscribe before a new one starts, and search errors only clear geocodeSub.
        if (!Utils.isEmpty(term)) {
            RxUtils.unsubscribe(geocodeSub);
            geocodeSub = LocationManager.searchAddress(term)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<List<LocationManager.PlaceAddress>>() {
                        @Override
                        public void onSuccess(List<LocationManager.PlaceAddress> value) {
                            geocodeSub = null;
                            if (!ListUtils.isEmpty(value)) {
                                possibleAddresses = value;
                            }
                            showGooglePlacesSuggestions();
                        }

                        @Override
                        public void onError(Throwable error) {
                            geocodeSub = null;
                        }
                    });
        }
    }

    /**
     * Both pending requests are handed to RxUtils.unsubscribe when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(initialSub);
        initialSub = null;
        RxUtils.unsubscribe(geocodeSub);
        geocodeSub = null;
    }

    /**
     * A do-nothing TextWatcher, so the anonymous watchers in onStart need to override only
     * afterTextChanged.
     */
    private static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
