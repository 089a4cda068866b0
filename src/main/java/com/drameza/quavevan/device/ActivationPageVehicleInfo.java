/*
 * Wizard page that collects a vehicle's nickname, odometer, primary driver, tags and group into
 * the wizard model. The name and odometer live in edit texts and are copied into the model by
 * isComplete, which runs each time the page reports a change. Driver, tags and group are chosen in
 * separate activities and come back through onActivityResult, matched by request code. The
 * driver's display name loads asynchronously in activitySub; each new lookup cancels the previous
 * one, and onDestroyView cancels it before unbinding the views.
 */
package com.drameza.quavevan.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.GroupUse;
import com.drameza.quavevan.entities.TagUse;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.groups.GroupSelectionActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.tag.TagSelectionActivity;
import com.drameza.quavevan.users.SelectDriverActivity;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.LabelValueSelector;

import java.util.ArrayList;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("ConstantConditions")
public class ActivationPageVehicleInfo extends ActivationPage {
    /**
     * These request codes tell the three picker results apart in onActivityResult, so each must
     * stay distinct.
     */
    private static final int PRIMARY_DRIVER_REQUEST = 987;
    private static final int VEHICLE_TAGS_REQUEST = 994;
    private static final int VEHICLE_GROUPS_REQUEST = 993;
    /**
     * The driver-name lookup still running, or null when none is.
     */
    Subscription activitySub;
    /**
     * Kept so onDestroyView can release the bound views.
     */
    private Unbinder unbinder;

    @BindView(R.id.input_layout_name)
    TextInputLayout nameLayout;

    @BindView(R.id.input_name)
    AppCompatEditText name;

    @BindView(R.id.input_layout_odometer)
    TextInputLayout odometerLayout;

    @BindView(R.id.input_odometer)
    AppCompatEditText odometer;


    @BindView(R.id.selectorDriver)
    LabelValueSelector driverSelector;
    @BindView(R.id.selectorTags)
    LabelValueSelector selectorTags;
    @BindView(R.id.selectorGroups)
    LabelValueSelector selectorGroups;

    @Override
    void onUpdatePage() {
        // Read first: setting the odometer re-runs isComplete, which copies the still empty name
        // field into the model.
        String nick = getWizard().getModel().getVehicleNick();
        updateDriverName(getWizard().getModel().getDriverKey());

        // A null odometer means none was entered, so the field is left empty.
        if (getWizard().getModel().getOdometer() != null)
            odometer.setText(Integer.toString(getWizard().getModel().getOdometer()));
        else
            odometer.setText("");

        if (!Utils.isEmpty(nick))
            name.setText(nick);
    }

    @Override
    boolean isComplete() {
        // Besides returning the result, this copies both fields into the model; an empty odometer
        // is stored as null.
        getWizard().getModel().setVehicleNick(name.getText().toString());
        if (!Utils.isEmpty(odometer.getText().toString()))
            getWizard().getModel().setOdometer(Integer.parseInt(odometer.getText().toString()));
        else
            getWizard().getModel().setOdometer(null);

        // Only the nickname decides completeness; the odometer, driver, tags and group are
        // optional.
        return !Utils.isEmpty(getWizard().getModel().getVehicleNick());
    }

    @Override
    String getTitle() {
        return "Add Your Vehicle";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_vehicle_info, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The lookup is cancelled before unbinding, so a late result cannot reach driverSelector
        // after the views are released.
        RxUtils.unsubscribe(activitySub);
        activitySub = null;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows an error under the name field when it is empty and clears it otherwise, then asks
        // the wizard to re-check the page.
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (name.getText().length() <= 0) {
                    nameLayout.setErrorEnabled(true);
                    nameLayout.setError(getString(R.string.error_enter_nickname));
                } else {
                    nameLayout.setErrorEnabled(false);
                    nameLayout.setError(null);
                }

                getWizard().pageStatusChanged(ActivationPageVehicleInfo.this);
            }
        });

        // The tag and group selectors are hidden when the data model has none.
        if (DataModel.hasVehicleTags()) {
            selectorTags.setValue("Select Vehicle Tags...");
        } else {
            selectorTags.setVisibility(View.GONE);
        }

        if (DataModel.hasGroups()) {
            selectorGroups.setValue(UserModel.account().getAccountName());
        } else {
            selectorGroups.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.selectorDriver)
    void navigateToSpinnerActivity() {
        startActivityForResult(
                new Intent(getContext(), SelectDriverActivity.class)
                        .putExtra("driverKey", getWizard().getModel().getDriverKey()),
                PRIMARY_DRIVER_REQUEST);
    }

    @OnClick(R.id.selectorGroups)
    void selectGroup() {
        startActivityForResult(new Intent(getActivity(), GroupSelectionActivity.class)
                .putExtra("select", GroupSelectionActivity.SELECT_SINGLE)
                .putExtra("group_key", getWizard().getModel().getGroupKey()), VEHICLE_GROUPS_REQUEST);
    }

    @OnClick(R.id.selectorTags)
    void selectTags() {
        startActivityForResult(new Intent(getActivity(), TagSelectionActivity.class)
                .putExtra("type", "Car")
                .putExtra("single_select", false)
                .putExtra("tag_keys", getWizard().getModel().getTagKeys()), VEHICLE_TAGS_REQUEST);
    }

    private void onGroupChanged(Intent data) {
        final ArrayList<GroupUse> groups = data.<GroupUse>getParcelableArrayListExtra("groups");

        // either cleaning or selecting account level group
        if (groups.size() == 0 || (groups.size() == 1) && TextUtils.isEmpty(groups.get(0).getKey())) {
            if (DataModel.hasGroups()) {
                selectorGroups.setValue(UserModel.account().getAccountName() + " (Your Account)");
                getWizard().getModel().setGroupKey("");
            } else {
                // If groups are no longer available, the selector is hidden instead.
                selectorGroups.setVisibility(View.GONE);
            }
        } else {
            selectorGroups.setValue(groups.get(0).getName());
            getWizard().getModel().setGroupKey(groups.get(0).getKey());
        }
    }

    private void onTagsChanged(Intent data) {
        ArrayList<TagUse> tags = data.getParcelableArrayListExtra("tags");
        // The returned list is stored in the model as is, even when it is empty.
        getWizard().getModel().setTags(tags);

        if (tags.size() > 0) {
            // Values are joined with ", ", so tags "Van" and "Fleet" show as "Van, Fleet".
            StringBuilder tagValues = new StringBuilder(tags.get(0).getValue());
            for (int i = 1; i < tags.size(); ++i) {
                tagValues.append(", ").append(tags.get(i).getValue());
            }
            selectorTags.setValue(tagValues.toString());
        } else {
            selectorTags.setValue("Select Tags...");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the model and the selectors unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case PRIMARY_DRIVER_REQUEST:
                // A null driver from the picker means unassigned, so the stored key becomes empty.
                User driver = data.getParcelableExtra("driver");
                if (driver == null) {
                    getWizard().getModel().setDriverKey("");
                    driverSelector.setValue("Unassigned");
                } else {
                    getWizard().getModel().setDriverKey(driver.getKey());
                    driverSelector.setValue(driver.getUserFullName());
                }
                break;
            case VEHICLE_TAGS_REQUEST:
                onTagsChanged(data);
                break;
            case VEHICLE_GROUPS_REQUEST:
                onGroupChanged(data);
                break;
        }
    }

    @OnTextChanged(R.id.input_odometer)
    void onOdometerChanged(CharSequence s) {
        // This only notifies the wizard; the odometer value reaches the model when isComplete
        // runs.
        getWizard().pageStatusChanged(this);
    }

    void updateDriverName(String driverKey) {
        // Cancels any earlier lookup, so a slower earlier result cannot overwrite the newer
        // driver's name.
        RxUtils.unsubscribe(activitySub);
        activitySub = null;
        if (!TextUtils.isEmpty(driverKey)) {
            // The query runs on the io scheduler, and results are delivered on the main thread so
            // the selector can be updated.
            activitySub = DataModel.getUserByKey(driverKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // The reference is cleared once the lookup finishes, leaving nothing
                            // for onDestroyView to cancel.
                            activitySub = null;
                            if (user != null) {
                                driverSelector.setValue(user.getUserFullName());
                            } else {
                                driverSelector.setValue("");
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            activitySub = null;
                            // Errors go to the shared auth error handler, and the selector keeps
                            // its previous text.
                            UserModel.handleAuthError(getActivity(), error);
                        }
                    });
        } else {
            // With no driver key, the unassigned label is shown without a lookup.
            driverSelector.setValue(getString(R.string.unassigned));
        }
    }

    /**
     * A no-op TextWatcher, so the anonymous watcher in onViewCreated overrides only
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
