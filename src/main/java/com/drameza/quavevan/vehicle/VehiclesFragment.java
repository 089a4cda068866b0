/*
 * Lists the user's vehicles in a pull-to-refresh RecyclerView, and reloads on taps that return
 * edits, long-press deletes and an activation broadcast. The field sub marks a load or delete in
 * flight. getVehicles returns early while it is set, and every callback clears it, so overlapping
 * triggers from resume, swipe, broadcast and edit results collapse into one request. An empty
 * result swaps the list for a take-a-drive hint or an activation prompt, chosen by the stored
 * activation phase. Each row shows status icons and resolves its vehicle's address with its own
 * geocode subscription.
 */
package com.drameza.quavevan.vehicle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.device.ActivationActivity;
import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.fragments.base.BaseFragmentWithToolbar;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.PreferencesUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.PromptAskActivateKeyView;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehiclesFragment extends BaseFragmentWithToolbar implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the edit screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    static final int EDIT_VEHICLE_REQUEST = 10001;

    /**
     * Replaced by a new adapter on each non-empty load rather than updated in place.
     */
    VehicleListAdapter vehicleListAdapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.promptAskActivateKeyView)
    PromptAskActivateKeyView promptAskActivateKeyView;
    @BindView(R.id.fabAddNewVehicle)
    FloatingActionButton fabAdd;
    @BindView(R.id.txtTakeADrive)
    TextView txtTakeADrive;

    Subscription sub;

    /**
     * Reloads on the local "activation_flow_done" broadcast; registered in onCreateView and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("activation_flow_done")) {
                onRefresh();
            }
        }
    };

    public VehiclesFragment() {
        this.title = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_vehicles, container, false);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("activation_flow_done"));
        // Binding happens before the view is returned, so the @BindView fields are set by the time
        // onViewCreated uses them.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Non-admins never see the add button: the scroll listener and the load callback both
        // re-check isAdmin before showing it.
        if (!UserModel.user().isAdmin()) {
            fabAdd.hide();
        }

        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setColorSchemeColors(Color.WHITE);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (dy > 0) hides a visible add button, and scrolling up shows it
                // again for admins only; a dy of 0 changes nothing.
                if(dy > 0 && fabAdd.getVisibility() == View.VISIBLE)
                    fabAdd.hide();
                else if (dy < 0 && fabAdd.getVisibility() != View.VISIBLE && UserModel.user().isAdmin())
                    fabAdd.show();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // onResume calls getVehicles again later; the sub guard drops that call while this first
        // load is still running.
        getVehicles();
    }

    @OnClick(R.id.btnActivate)
    public void onActivateKey(){
        startActivity(new Intent(getActivity(), ActivationActivity.class));
    }


    public void getVehicles(){
        // A call while sub is set is dropped rather than queued; the running request decides what
        // the list shows.
        if(sub!=null)
            return;
        // Set here for refreshes not started by a swipe; both callbacks switch it off.
        swipeRefreshLayout.setRefreshing(true);


        sub = DataModel.getRefreshedVehiclesLite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<VehicleLite>>() {
                    @Override
                    public void onSuccess(List<VehicleLite> vehicles) {
                        // Cleared first so any later trigger can start a new load.
                        sub = null;
                        swipeRefreshLayout.setRefreshing(false);
                        if(ListUtils.isEmpty(vehicles)) {
                            // With no vehicles, phase "activation_drive" shows the take-a-drive
                            // text and any other phase shows the activation prompt; both hide the
                            // list and the add button.
                            if(PreferencesUtil.getActivationPhase().equals("activation_drive")) {
                                txtTakeADrive.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                promptAskActivateKeyView.setVisibility(View.GONE);
                                fabAdd.hide();
                            } else {
                                txtTakeADrive.setVisibility(View.GONE);
                                promptAskActivateKeyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                fabAdd.hide();
                            }
                        }
                        else {
                            // A fresh adapter holds the new list; the add button comes back only
                            // for admins.
                            vehicleListAdapter = new VehicleListAdapter(vehicles);
                            recyclerView.setAdapter(vehicleListAdapter);
                            if(UserModel.user().isAdmin())
                                fabAdd.show();
                            recyclerView.setVisibility(View.VISIBLE);
                            promptAskActivateKeyView.setVisibility(View.GONE);
                            txtTakeADrive.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        sub = null;
                        // On failure the views keep their previous state, so the last loaded
                        // vehicles stay on screen.
                        UserModel.handleAuthError(getContext(), error);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Serves rows straight from the list it was built with; a null list counts as zero items.
     */
    class VehicleListAdapter extends RecyclerView.Adapter<VH> {
        List<VehicleLite> vehicles;

        VehicleListAdapter(List<VehicleLite> vehicles) {
            this.vehicles = vehicles;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicles, null));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bind(vehicles.get(position));
        }

        @Override
        public int getItemCount() {
            return vehicles != null ? vehicles.size() : 0;
        }
    }

    /**
     * A click opens the edit screen for the bound vehicle, and a long press may offer deletion.
     * Holders are reused, so bind resets every part of the row it fills.
     */
    class VH extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.txtVehicleName)
        TextView txtVehicleName;
        @BindView(R.id.txtDriverName)
        TextView txtDriverName;
        @BindView(R.id.txtVehicleAddress)
        TextView txtVehicleAddress;
        @BindView(R.id.imgMotionMonitor)
        ImageView imgMotionMonitor;
        @BindView(R.id.imgEngine)
        ImageView imgEngine;
        @BindView(R.id.imgBattery)
        ImageView imgBattery;
        VehicleLite vehicle;

        /**
         * The geocode request for the vehicle now bound; bind cancels the previous one so a late
         * address for an earlier vehicle cannot land on this reused row.
         */
        Subscription locationSub;

        VH(View view) {
            super(view);
            // Views and listeners are attached once per holder; bind only updates content.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bind(VehicleLite vehicle) {
            this.vehicle = vehicle;
            String imgUrl = vehicle.getMarkerImage();
            // Without an image URL, any pending load for this view is cancelled before the
            // placeholder is set, so an earlier vehicle's image cannot replace it later.
            if (!Utils.isEmpty(imgUrl)) {
                Picasso.with(getContext()).load(imgUrl).into(imgIcon);
            } else {
                Picasso.with(getContext()).cancelRequest(imgIcon);
                imgIcon.setImageResource(R.drawable.vehicles_placeholder_icon);
            }

            txtVehicleName.setText(vehicle.getNickname());

            if(vehicle.getDriver()==null) {
                txtDriverName.setText(R.string.no_primary_driver);
            }
            else {
                txtDriverName.setText(vehicle.getDriver().getUserFullName());
            }
            // Cleared so a reused row does not show the previous vehicle's address; it stays blank
            // when the vehicle has no location.
            txtVehicleAddress.setText("");

            RxUtils.unsubscribe(locationSub);
            locationSub = null;
            if(vehicle.hasLocation())
                locationSub = LocationManager.geocode(vehicle.getLocation().getLatLng())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .toSingle()
                        .subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                            @Override
                            public void onSuccess(LocationManager.PlaceAddress placeAddress) {
                                // A null address and a geocode error both show "Unknown".
                                if (placeAddress != null) {
                                    txtVehicleAddress.setText(placeAddress.getShortAddress());
                                } else {
                                    txtVehicleAddress.setText("Unknown");
                                }
                                locationSub = null;
                            }

                            @Override
                            public void onError(Throwable error) {
                                txtVehicleAddress.setText("Unknown");
                                locationSub = null;
                            }
                        });

            // The motion monitor icon is hidden for every vehicle.
            imgMotionMonitor.setVisibility(View.GONE);

            // Case-insensitive: "green" hides the engine icon, "yellow" shows the yellow one, and
            // any other value, for example "orange", shows red.
            if(vehicle.getEngineImageColor().equalsIgnoreCase("green")) {
                imgEngine.setVisibility(View.GONE);
            } else {
                imgEngine.setVisibility(View.VISIBLE);
                imgEngine.setImageResource(vehicle.getEngineImageColor().equalsIgnoreCase("yellow") ? R.drawable.vehicle_widget_icon_engine_yellow : R.drawable.vehicle_widget_icon_engine_red);
            }
            // Same pattern for the battery: "green" hides it, "red" shows red, and anything else
            // shows gray.
            if(vehicle.getBatteryImageColor().equalsIgnoreCase("green")) {
                imgBattery.setVisibility(View.GONE);
            } else {
                imgBattery.setVisibility(View.VISIBLE);
                imgBattery.setImageResource(vehicle.getBatteryImageColor().equalsIgnoreCase("red") ? R.drawable.vehicle_widget_icon_battery_red : R.drawable.vehicle_widget_icon_battery_gray);
            }
        }

        @Override
        public void onClick(View view) {
            // Uses the vehicle from the latest bind, so the key matches what the row currently
            // shows.
            onEditVehiclePressed(vehicle.getKey());
        }

        @Override
        public boolean onLongClick(View view) {
            // Only the account owner gets the delete dialog; returning false leaves the long press
            // unconsumed for everyone else.
            if (UserModel.isAccountOwner()) {
                showDeleteItemDialog(vehicle);
                return true;
            }

            return false;
        }
    }

    private void onEditVehiclePressed(String vehicleKey) {
        Intent intent = new Intent(getActivity(), VehicleEditActivity.class);
        intent.putExtra("vehicleKey", vehicleKey);
        // Started for result so a successful edit triggers a reload in onActivityResult.
        startActivityForResult(intent, EDIT_VEHICLE_REQUEST);
    }

    @Override
    public void onRefresh() {
        getVehicles();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, including the return from the edit or activation screens; the
        // sub guard skips it if a request is still running.
        getVehicles();

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results pass to super without a reload.
        if(requestCode == EDIT_VEHICLE_REQUEST && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showDeleteItemDialog(VehicleLite v) {
        // Not cancelable by back or an outside touch, so the user must pick yes, which deletes, or
        // no.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(R.string.want_to_delete_vehicle))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                    deleteVehicle(v);
                })
                .setNegativeButton(getString(R.string.no), (dialog, id) -> {
                    dialog.cancel();
                })
                .show();
    }

    void deleteVehicle(VehicleLite vehicle) {
        // The spinner stays on until a delete callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        // Holding sub blocks getVehicles until the delete finishes. A load still in flight is
        // dropped first; the delete reloads the list when it succeeds.
        RxUtils.unsubscribe(sub);
        sub = DataModel.deleteVehicle(vehicle.getKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // sub is cleared before onRefresh, otherwise getVehicles would see it set
                        // and skip the reload.
                        sub = null;
                        swipeRefreshLayout.setRefreshing(false);
                        onRefresh();
                    }

                    @Override
                    public void onError(Throwable error) {
                        sub = null;
                        swipeRefreshLayout.setRefreshing(false);
                        // A failed delete does not reload, so the list stays as it was.
                        UserModel.handleAuthError(getContext(), error);
                    }
                });
    }

    @Override
    public boolean isActionBarShown() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.txt_btn_your_vehicles_label);
    }

    @Override
    public void onDestroy() {
        // Stops a pending load or delete so its callbacks do not touch destroyed views, and
        // removes the receiver registered in onCreateView.
        RxUtils.unsubscribe(sub);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
