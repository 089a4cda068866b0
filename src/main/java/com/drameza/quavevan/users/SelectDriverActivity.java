/*
 * Lists the account's users so a driver can be picked. onCreate loads the users off the main
 * thread. showDrivers filters them and shows them with the current choice checked. A row tap
 * builds the result and closes the screen. The drivers list is shared between showDrivers and the
 * click handler, and it is what maps a row back to a User.
 */
package com.drameza.quavevan.users;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Driver picker. "driverKey" ("" for none) is shown checked. A tap returns RESULT_OK with the
 * picked User as "driver", or no "driver" for the "Unassigned" row; back returns RESULT_CANCELED.
 * Viewers cannot drive, so they are not listed.
 */
public class SelectDriverActivity extends BaseActivity {

    ListView listDrivers;
    CircleProgressBar progressBar;

    /**
     * Filled only by showDrivers. Holds the listed users in row order, shifted by one because of
     * the leading "Unassigned" row.
     */
    final List<User> drivers = new ArrayList<>();
    /**
     * The running load. It is set to null once the single delivers, so onDestroy no longer holds a
     * finished subscription.
     */
    Subscription sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_driver);
        // Default result, so leaving by back or by the toolbar arrow gives RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        listDrivers = findViewById(R.id.listDrivers);
        progressBar = findViewById(R.id.fab_progress);

        listDrivers.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // Row 0 is "Unassigned"; row n is drivers[n - 1].
            if (position > 0)
                data.putExtra("driver", drivers.get(position - 1));
            // An "Unassigned" tap still returns RESULT_OK, only without a "driver" extra, which
            // sets it apart from a cancel.
            setResult(RESULT_OK, data);
            finish();
        });

        progressBar.setVisibility(View.VISIBLE);
        // toSingle turns the user stream into one result; a stream that emits no list, or more
        // than one, ends in onError.
        sub = DataModel.getUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<User>>() {
                    @Override
                    public void onSuccess(List<User> users) {
                        sub = null;
                        progressBar.setVisibility(View.GONE);
                        showDrivers(users);
                    }

                    @Override
                    public void onError(Throwable error) {
                        sub = null;
                        progressBar.setVisibility(View.GONE);
                        // Errors are passed to UserModel.handleAuthError, and the list stays
                        // empty.
                        UserModel.handleAuthError(SelectDriverActivity.this, error);
                    }
                });
    }

    void showDrivers(List<User> users) {
        // An empty or missing driverKey leaves row 0, "Unassigned", checked.
        String driverKey = getIntent().getStringExtra("driverKey");
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.unassigned));
        int checked = 0;
        drivers.clear();
        for (User user : users) {
            // Viewer accounts get no row and are not added to drivers, so row n still maps to
            // drivers[n - 1].
            if (user.isViewer()) continue;
            drivers.add(user);
            names.add(user.getUserFullName());
            // drivers.size() after the add equals the new row's position; for example, the second
            // listed driver is row 2. If two users share the key, the later one is checked.
            if (!TextUtils.isEmpty(driverKey) && driverKey.equals(user.getKey()))
                checked = drivers.size();
        }
        listDrivers.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        listDrivers.setItemChecked(checked, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, whether by a row tap or by back, plays the slide-down exit animation.
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(sub);
        super.onDestroy();
    }
}
