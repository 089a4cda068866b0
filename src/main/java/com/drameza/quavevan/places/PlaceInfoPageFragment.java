/*
 * Edits the name, category and alert settings of the Place held by the parent PlaceActivity, as
 * one page of a stepped flow. onCreateView builds the category list and attaches listeners that
 * write each change straight into that shared Place. setUserVisibleHint copies the Place back into
 * the widgets whenever the page becomes visible. onSave checks the name and reports the step
 * complete to the activity. The start and end time pickers collapse, and opening one closes the
 * other.
 */
package com.drameza.quavevan.places;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.constants.Enums;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.ViewUtil;
import com.savvyapps.togglebuttonlayout.Toggle;
import com.savvyapps.togglebuttonlayout.ToggleButtonLayout;
import com.drabetix.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PlaceInfoPageFragment extends Fragment {

    /**
     * The view fields below are filled by PlaceInfoPageFragment_ViewBinding when onCreateView
     * binds the inflated layout, so they are null before that point.
     */
    Toolbar toolbar;

    ScrollView scrollView;

    TextInputEditText inputName;

    TextInputLayout inputLayoutName;

    MaterialSpinner placeType;

    SwitchCompat enableAlerts;

    SwitchCompat arrivalNotifications;

    SwitchCompat departureNotifications;

    View alertsContainer;

    ToggleButtonLayout days;

    TimePicker start;

    TextView labelDays;

    TextView starttime;

    LinearLayout editStart;

    TextView endtime;

    LinearLayout editEnd;

    TimePicker end;

    FrameLayout buttonContainer;

    Button btnSave;

    /**
     * Sorted category names with the "other" entry appended last; it stays null until
     * onCreateView, and setUserVisibleHint uses that null to tell that the views are not ready
     * yet.
     */
    String[] placeTypes;

    /**
     * Renders times as 12-hour text, so 14:05 prints as "2:05 PM".
     */
    DateTimeFormatter timeFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_place_info_page, container, false);

        // Binding must come first, because every view field used below is null until this call
        // assigns it.
        ButterKnife.bind(this, v);

        placeTypes = getResources().getStringArray(R.array.place_types);
        // Sorting happens before "other" is appended so that entry always ends up last, e.g.
        // {"Work","Home"} becomes {"Home","Work",other}.
        Arrays.sort(placeTypes);

        List plcList = Arrays.asList(placeTypes);
        // Arrays.asList gives a fixed-size view that rejects add, so the names are copied into an
        // ArrayList before appending.
        List place_types = new ArrayList(plcList);
        place_types.add(getString(R.string.place_other));
        placeTypes = (String[]) place_types.toArray(new String[place_types.size()]);

        toolbar.setTitle("Place Details");

        timeFormat = DateTimeFormat.forPattern("h:mm a");

        inputName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the "required" error that onSave sets, as soon as the user edits the
                // name.
                inputLayoutName.setError(null);
                inputLayoutName.setErrorEnabled(false);
            }
        });

        placeType.setItems(placeTypes);
        placeType.setLabel("Type");
        placeType.setPrompt("Type");
        placeType.setOnItemSelectedListener((spinner, position) -> {
            // Negative positions are skipped because they cannot index placeTypes.
            if (position >= 0)
                getPlace().setCategory(placeTypes[position]);
        });

        // A null setting counts as on; an explicit false leaves the switch as the layout inflated
        // it. These run before the change listeners are attached, so they do not write back into
        // the Place.
        if (getPlace().getNotifyArrival() == null) {
            arrivalNotifications.setChecked(true);
        } else if (getPlace().getNotifyArrival()) {
            arrivalNotifications.setChecked(true);
        }

        if (getPlace().getNotifyDeparture() == null) {
            departureNotifications.setChecked(true);
        } else if (getPlace().getNotifyDeparture()) {
            departureNotifications.setChecked(true);
        }

        // The flag is stored on the Place and the per-alert settings are shown only while alerts
        // are on.
        enableAlerts.setOnCheckedChangeListener((button, isChecked) -> {
            getPlace().enableNotifications(isChecked);
            alertsContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        arrivalNotifications.setOnCheckedChangeListener((button, isChecked) ->
                getPlace().enableArrivalNotifications(isChecked));

        departureNotifications.setOnCheckedChangeListener((button, isChecked) ->
                getPlace().enableDepartureNotifications(isChecked));

        days.setOnToggledListener((toggle, isOn) -> {
            selectDayToggle(toggle, isOn);
            // The toggle listener is a Kotlin-style function type that expects a return value, so
            // null is returned.
            return null;
        });

        start.setOnTimeChangedListener((timePicker, hour, minutes) -> {
            LocalTime time = new LocalTime(hour, minutes);
            getPlace().setFromTime(time);
            starttime.setText(timeFormat.print(time));
        });

        end.setOnTimeChangedListener((timePicker, hour, minutes) -> {
            LocalTime time = new LocalTime(hour, minutes);
            getPlace().setToTime(new LocalTime(hour, minutes));
            endtime.setText(timeFormat.print(time));
        });

        // If the page is already visible when the view is created, the earlier visibility call
        // skipped the refresh because placeTypes was null; calling it again now fills the widgets.
        if (getUserVisibleHint())
            setUserVisibleHint(true);

        PlaceActivity.enableButton(btnSave, true);
        return v;
    }

    /**
     * Refreshes every field from the Place each time the page becomes visible. Before onCreateView
     * has run this is skipped, and onCreateView performs the refresh once the page is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers can call this before onCreateView, when placeTypes is still null and the views
        // are unbound, so the refresh waits for the call made at the end of onCreateView.
        if (isVisibleToUser && placeTypes != null) {
            Place place = getPlace();
            inputName.setText(place.getName());

            // Matching ignores case, and index 0 is the fallback when nothing matches; a null
            // category never matches because equalsIgnoreCase(null) is false.
            int selection = 0;
            for (int i = 0; i < placeTypes.length; i++) {
                if (placeTypes[i].equalsIgnoreCase(place.getCategory())) {
                    selection = i;
                    break;
                }
            }
            placeType.setSelectedIndex(selection);

            setAlerts(place);
        }
    }

    /**
     * Maps a day toggle to its DayOfWeek and adds or removes that day's value in the Place's
     * active days. Toggles with any other id are ignored.
     */
    void selectDayToggle(Toggle toggle, Boolean isOn) {
        Enums.DayOfWeek dow;
        switch (toggle.getId()) {
            case R.id.monday:
                dow = Enums.DayOfWeek.Monday;
                break;
            case R.id.tuesday:
                dow = Enums.DayOfWeek.Tuesday;
                break;
            case R.id.wednesday:
                dow = Enums.DayOfWeek.Wednesday;
                break;
            case R.id.thursday:
                dow = Enums.DayOfWeek.Thursday;
                break;
            case R.id.friday:
                dow = Enums.DayOfWeek.Friday;
                break;
            case R.id.saturday:
                dow = Enums.DayOfWeek.Saturday;
                break;
            case R.id.sunday:
                dow = Enums.DayOfWeek.Sunday;
                break;
            default:
                return;
        }

        Place place = getPlace();
        if (isOn) {
            // The contains check keeps each day in the list only once, however often it is toggled
            // on.
            if (!place.getActiveWeekDays().contains(dow.getValue())) {
                place.getActiveWeekDays().add(dow.getValue());
            }

        } else {
            // The cast to Integer selects List.remove(Object), which removes the day's value; the
            // int overload would remove whatever element sits at that index instead.
            place.getActiveWeekDays().remove((Integer) dow.getValue());
        }
    }

    void onSave() {
        String placename = inputName.getText().toString();
        // An empty name shows an error on the field and keeps the user on this page; the watcher
        // on inputName clears the error once they type.
        if (TextUtils.isEmpty(placename)) {
            inputLayoutName.setError("Place Name is required");
            return;
        }

        getPlace().setName(placename);
        // The name is stored only here, on save, unlike the other fields, which are written as
        // they change.
        FragmentUtils.getParent(this, PlaceActivity.class).stepComplete(this);
    }

    /**
     * Opening the start picker flips its arrow to "up" and hides the end picker so only one is
     * expanded. The scroll runs 250 ms later, after the newly shown picker has had time to be laid
     * out, bringing the label into view.
     */
    void onClickStart() {
        if (start.getVisibility() == View.GONE) {
            start.setVisibility(View.VISIBLE);
            starttime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_up_24dp, 0);
            if (end.getVisibility() == View.VISIBLE)
                end.setVisibility(View.GONE);
            starttime.postDelayed(() -> ViewUtil.scrollToView(scrollView, starttime), 250);
        } else {
            start.setVisibility(View.GONE);
            starttime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_down_24dp, 0);
        }
    }

    /**
     * Mirrors onClickStart for the end picker, closing the start picker when this one opens.
     */
    void onClickEnd() {
        if (end.getVisibility() == View.GONE) {
            end.setVisibility(View.VISIBLE);
            endtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_up_24dp, 0);
            if (start.getVisibility() == View.VISIBLE)
                start.setVisibility(View.GONE);
            endtime.postDelayed(() -> ViewUtil.scrollToView(scrollView, endtime), 250);
        } else {
            end.setVisibility(View.GONE);
            endtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_down_24dp, 0);
        }
    }

    /**
     * Every read and write in this page goes to the single Place owned by the parent
     * PlaceActivity, so the edits are shared with the other steps rather than copied.
     */
    private Place getPlace() {
        PlaceActivity activity = FragmentUtils.getParent(this, PlaceActivity.class);
        return activity.getPlace();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies the Place's alert flag, active days and time window into the widgets; setChecked here
     * also fires the enableAlerts listener, which writes the same value back.
     */
    void setAlerts(Place place) {
        enableAlerts.setChecked(place.areNotificationsEnabled());
        alertsContainer.setVisibility(place.areNotificationsEnabled() ? View.VISIBLE : View.GONE);

        days.setToggled(R.id.monday, place.getActiveWeekDays().contains(Enums.DayOfWeek.Monday.getValue()));
        days.setToggled(R.id.tuesday, place.getActiveWeekDays().contains(Enums.DayOfWeek.Tuesday.getValue()));
        days.setToggled(R.id.wednesday, place.getActiveWeekDays().contains(Enums.DayOfWeek.Wednesday.getValue()));
        days.setToggled(R.id.thursday, place.getActiveWeekDays().contains(Enums.DayOfWeek.Thursday.getValue()));
        days.setToggled(R.id.friday, place.getActiveWeekDays().contains(Enums.DayOfWeek.Friday.getValue()));
        days.setToggled(R.id.saturday, place.getActiveWeekDays().contains(Enums.DayOfWeek.Saturday.getValue()));
        days.setToggled(R.id.sunday, place.getActiveWeekDays().contains(Enums.DayOfWeek.Sunday.getValue()));

        LocalTime time = place.getFromTime();
        if (time != null) {
            starttime.setText(timeFormat.print(time));
            // TimePicker.setHour and setMinute exist only from API 23, so on older devices the
            // label shows the saved time while the picker keeps its own value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                start.setHour(time.getHourOfDay());
                start.setMinute(time.getMinuteOfHour());
            }
        } else {
            // With no saved start time, both the label and the picker default to midnight.
            starttime.setText("12:00 am");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                start.setHour(00);
                start.setMinute(00);
            }
        }
        start.setIs24HourView(false);
        starttime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_down_24dp, 0);

        time = place.getToTime();
        if (time != null) {
            endtime.setText(timeFormat.print(time));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                end.setHour(time.getHourOfDay());
                end.setMinute(time.getMinuteOfHour());
            }
        } else {
            endtime.setText("12:00 am");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                end.setHour(00);
                end.setMinute(00);
            }
        }
        end.setIs24HourView(false);
        endtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_down_24dp, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
