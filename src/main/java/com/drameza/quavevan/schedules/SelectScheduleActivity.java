/*
 * Lists the account's schedules so the user can pick one, and returns the pick to the caller.
 * onCreate reads the current selection from the "scheduleKey" extra, getSchedules loads the list
 * on an io thread, and update hands it to a new Adapter, which appends one extra noSchedule row.
 * Tapping a row toggles its check box, whose listener returns RESULT_OK with that row's key and
 * finishes. Long-pressing or swiping a row exposes edit and delete views, which act only after the
 * row has closed. A successful edit or delete reloads the list.
 */
package com.drameza.quavevan.schedules;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.Schedule;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.Loader;
import com.drameza.quavevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectScheduleActivity extends BaseActivity {
    /**
     * Request code that addOrEdit passes to startActivityForResult and that onActivityResult
     * checks before reloading.
     */
    static final int EDIT_REQUEST = 900;
    /**
     * A shared Schedule built with no arguments and appended as the last row by every Adapter, so
     * it can be picked like any loaded schedule.
     */
    static final Schedule noSchedule = new Schedule();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    List<Schedule> schedules;
    /**
     * Key given by the caller; the row whose key equals it is shown checked, and delete resets it
     * to "" when that schedule is removed.
     */
    String selectedScheduleKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_schedule);
        ButterKnife.bind(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        selectedScheduleKey = getIntent().getStringExtra("scheduleKey");
        // Defaults the result to cancelled, so backing out reports nothing; a row pick or a delete
        // later replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        getSchedules();
    }

    void getSchedules() {
        // The loader stays up until onSuccess hides it; onError finishes the activity instead.
        Loader.showLoader(SelectScheduleActivity.this);
        DataModel.getSchedules().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle().subscribe(new SingleSubscriber<List<Schedule>>() {
            @Override
            public void onSuccess(List<Schedule> value) {
                // The whole list is replaced, and update builds a new adapter rather than changing
                // the old one.
                schedules = value;
                Loader.hideLoader(SelectScheduleActivity.this);
                update();
            }

            @Override
            public void onError(Throwable error) {
                // Any load failure is passed to the auth handler and then closes the screen,
                // keeping whatever result was last set.
                UserModel.handleAuthError(SelectScheduleActivity.this, error);
                SelectScheduleActivity.this.finish();
            }
        });
    }

    void update() {
        recyclerView.setAdapter(new Adapter(schedules));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen reloads the list; a cancelled edit leaves it
        // unchanged.
        if (requestCode == EDIT_REQUEST && resultCode == RESULT_OK) {
            getSchedules();
        }
    }

    @OnClick(R.id.btnAddNew)
    void addNewSchedule() {
        // An empty key makes addOrEdit send "" as the "scheduleKey" extra to
        // ScheduleDetailActivity.
        addOrEdit("");
    }

    void delete(final String scheduleKey) {
        new AlertDialog.Builder(this)
                .setTitle("Delete Schedule")
                .setMessage("This will remove this schedule from all vehicles on your account.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Loader.showLoader(SelectScheduleActivity.this);
                        DataModel.deleteSchdule(scheduleKey)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .toSingle().subscribe(new SingleSubscriber<Void>() {
                            @Override
                            public void onSuccess(Void value) {
                                Loader.hideLoader(SelectScheduleActivity.this);
                                // If the deleted schedule was the current selection, the selection
                                // becomes "", so the result does not name a removed key.
                                if (scheduleKey.equals(selectedScheduleKey)) {
                                    selectedScheduleKey = "";
                                }
                                // The result is set on every successful delete, so the caller
                                // learns that the list changed even if the user then backs out.
                                setResult(RESULT_OK, new Intent().putExtra("scheduleKey", selectedScheduleKey));
                                getSchedules();
                                update();
                            }

                            @Override
                            public void onError(Throwable error) {
                                UserModel.handleAuthError(SelectScheduleActivity.this, error);
                                Loader.hideLoader(SelectScheduleActivity.this);
                            }
                        });
                    }
                })
                .show();
    }

    void addOrEdit(String scheduleKey) {
        // Keys that Utils.isEmpty accepts are sent as "" and all others are sent unchanged. Both
        // branches use EDIT_REQUEST, so a successful save from either one reloads the list.
        if (Utils.isEmpty(scheduleKey)) {
            startActivityForResult(new Intent(this, ScheduleDetailActivity.class).putExtra("scheduleKey", ""), EDIT_REQUEST);
        } else {
            startActivityForResult(new Intent(this, ScheduleDetailActivity.class).putExtra("scheduleKey", scheduleKey), EDIT_REQUEST);
        }
    }

    /**
     * Row holder whose item view is itself a SwipeLayout. Its surface toggles the check box on tap
     * and opens the swipe menu on long press.
     */
    class VH extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {
        Schedule schedule;
        @BindView(R.id.scheduleName)
        TextView scheduleName;
        @BindView(R.id.scheduleSelected)
        CheckBox scheduleSelected;
        /**
         * Action to run once the swipe layout finishes closing: -1 means none, 0 means edit and 1
         * means delete. It is set by onEditClicked and onDeleteClicked.
         */
        int closeAction = -1;

        SwipeLayout swipeLayout;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            swipeLayout = (SwipeLayout) itemView;
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onClose(SwipeLayout layout) {
                    // The value is read and reset before dispatching, so a later close from an
                    // ordinary swipe does nothing. For example, after an edit tap it goes from 0
                    // to -1 and addOrEdit runs once.
                    int action = closeAction;
                    closeAction = -1;
                    switch (action) {
                        case 0:
                            addOrEdit(schedule.getKey());
                            break;
                        case 1:
                            delete(schedule.getKey());
                            break;
                    }
                }
            });
            // Set here for the first bind; bind detaches and reattaches it around every state
            // change.
            scheduleSelected.setOnCheckedChangeListener(this);

            View toggleView = swipeLayout.getSurfaceView();
            toggleView.setClickable(true);
            toggleView.setOnClickListener(this);
            toggleView.setLongClickable(true);
            toggleView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The toggle fires onCheckedChanged, so tapping any row, including the one already
            // checked, selects it and finishes.
            scheduleSelected.toggle();
        }

        @Override
        public boolean onLongClick(View view) {
            if (swipeLayout.isSwipeEnabled()) {
                swipeLayout.open();
            }
            // Returning true consumes the long press even when swiping is off.
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Runs on both checking and unchecking; either way this row's key becomes the result.
            setResult(RESULT_OK, new Intent().putExtra("scheduleKey", schedule.getKey()));
            SelectScheduleActivity.this.finish();
        }

        public void bind(Schedule schedule) {
            this.schedule = schedule;
            // Rows with an empty key cannot be swiped, so they offer no edit or delete.
            swipeLayout.setSwipeEnabled(!Utils.isEmpty(schedule.getKey()));
            scheduleName.setText(schedule.getName());
            // The listener is detached while the state is set from selectedScheduleKey. Otherwise,
            // binding the selected row would at once report a pick and finish the activity.
            scheduleSelected.setOnCheckedChangeListener(null);
            scheduleSelected.setChecked(Utils.equal(selectedScheduleKey, schedule.getKey()));
            scheduleSelected.setOnCheckedChangeListener(this);
        }

        @OnClick(R.id.edit_view)
        void onEditClicked() {
            // The row is closed first and the onClose listener does the work, so the row is shut
            // before the detail screen or dialog opens.
            closeAction = 0;
            swipeLayout.close();
        }

        @OnClick(R.id.delete_view)
        void onDeleteClicked() {
            closeAction = 1;
            swipeLayout.close();
        }
    }

    class Adapter extends RecyclerView.Adapter<VH> {
        List<Schedule> schedules = new ArrayList<>();

        /**
         * Copies the loaded list, leaving the activity's list unchanged, and appends noSchedule,
         * so the row count is the loaded size plus one; for example, three schedules give four
         * rows.
         */
        public Adapter(List<Schedule> schedules) {
            for (int i = 0; i < schedules.size(); i++) {
                this.schedules.add(schedules.get(i));
            }
            this.schedules.add(noSchedule);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(getLayoutInflater().inflate(R.layout.list_item_schedule, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bind(schedules.get(position));
        }

        @Override
        public int getItemCount() {
            return schedules.size();
        }
    }
}
