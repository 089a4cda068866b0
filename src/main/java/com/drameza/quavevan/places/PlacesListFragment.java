/*
 * Shows the user's places in a pull-to-refresh RecyclerView, loading them through DataModel on an
 * IO thread and handling the result on the main thread. Each row shows the name, the address, a
 * geofence label and a tinted category icon. Tapping a "Point" place opens PlaceActivity for
 * editing, tapping any other geometry shows an info dialog, and a long press asks before deleting.
 * A successful edit, add or delete reloads the list without the cache. The add button starts
 * hidden for non-admins, and placesSub holds the running request so that onDestroy can cancel it.
 */
package com.drameza.quavevan.places;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.fragments.base.BaseFragmentWithToolbar;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlacesListFragment extends BaseFragmentWithToolbar
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * This request code is used when launching both a new place and an edit, so onActivityResult
     * reloads after either one.
     */
    static int PLACES_REQUEST = 2000;

    /**
     * Maps category strings to icon resources and is filled in onViewCreated. A category that is
     * not a key falls back to the "other" icon in getPlaceDrawable.
     */
    HashMap<String, Integer> placeTypeIconsMap = new HashMap<>();
    FloatingActionButton fabAdd;
    TextView txtAddPlacesEmpty;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created on the first successful load and reused after that, so later loads only swap its
     * list.
     */
    PlacesAdapter adapter;
    /**
     * Shared by loads and deletes. It is set when a request starts and cleared in both callbacks,
     * so it only refers to the most recent request.
     */
    Subscription placesSub;

    public PlacesListFragment() {
        // Left empty because getTitle returns the localized title instead.
        this.title = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_places_list, container, false);
        // Assigns fabAdd, txtAddPlacesEmpty, recyclerView and swipeRefreshLayout, which
        // onViewCreated needs. The add button's click is also wired here to newPlace.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Put into the map again each time the view is created. Repeated keys simply overwrite the
        // same values.
        placeTypeIconsMap.put("home", R.drawable.ic_place_home_24dp);
        placeTypeIconsMap.put("business", R.drawable.ic_place_business_24dp);
        placeTypeIconsMap.put("other", R.drawable.ic_place_other_24dp);
        placeTypeIconsMap.put("school", R.drawable.ic_place_school_24dp);
        placeTypeIconsMap.put("work", R.drawable.ic_place_work_24dp);

        // When no user is signed in or the user is not an admin, the add button starts hidden.
        if (UserModel.user() == null || !UserModel.user().isAdmin()) {
            fabAdd.hide();
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hide the add button while scrolling down, show it again when scrolling up
                if (dy > 0 && fabAdd.getVisibility() == View.VISIBLE) {
                    fabAdd.hide();
                } else if (dy < 0 && fabAdd.getVisibility() != View.VISIBLE
                        && UserModel.user() != null && UserModel.user().isAdmin()) {
                    // The admin check is repeated here so that scrolling up never reveals the
                    // button to other users.
                    fabAdd.show();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // The first load may be served from the cache.
        getPlaces(false);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void getPlaces(boolean ignoreCache) {
        // Every path through the callbacks below turns the refresh indicator off again.
        swipeRefreshLayout.setRefreshing(true);
        // toSingle expects exactly one emitted list. No emission or several emissions go to
        // onError instead of onSuccess.
        placesSub = DataModel.getPlaces(ignoreCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<Place>>() {
                    @Override
                    public void onSuccess(List<Place> places) {
                        // Clears the reference so it no longer names a finished request.
                        placesSub = null;
                        swipeRefreshLayout.setRefreshing(false);
                        onPlacesLoaded(places);
                    }

                    @Override
                    public void onError(Throwable error) {
                        placesSub = null;
                        swipeRefreshLayout.setRefreshing(false);
                        // Failures are passed to UserModel.handleAuthError, and the list keeps
                        // whatever it showed before.
                        UserModel.handleAuthError(getContext(), error);
                    }
                });
    }

    /**
     * Has no "place" extra, so PlaceActivity opens for a new place. The add button's binding calls
     * this method.
     */
    void newPlace() {
        startActivityForResult(
                new Intent(getActivity(), PlaceActivity.class), PlacesListFragment.PLACES_REQUEST);
    }

    private void editPlace(Place place) {
        // Only point geofences can be edited. For example, a "Polygon" place shows
        // place_polygon_info with "Polygon" formatted into the message.
        if (TextUtils.equals(place.getPlaceGeometry().getType(), "Point")) {
            startActivityForResult(
                    new Intent(getContext(), PlaceActivity.class).putExtra("place", place), PlacesListFragment.PLACES_REQUEST);
        } else {
            // The dialog needs an activity, so nothing is shown while the fragment is detached.
            if (getActivity() != null) {
                String message = getString(R.string.place_polygon_info, place.getPlaceGeometry().getType());
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }
        }
    }


    Drawable getPlaceDrawable(Place place) {
        // Both branches use colorPrimary as the tint, so only the icon changes. For example,
        // "school" gives ic_place_school_24dp, while "" or an unknown category such as "garden"
        // keeps ic_place_other_24dp.
        @DrawableRes int drawableRes = R.drawable.ic_place_other_24dp;
        @ColorInt int tint = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
        if (!TextUtils.isEmpty(place.getPlaceCategory()) &&
                placeTypeIconsMap.containsKey(place.getPlaceCategory())) {
            drawableRes = placeTypeIconsMap.get(place.getPlaceCategory());
            tint = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
        }

        return DrawableUtils.getTintedDrawable(getContext(), drawableRes, tint);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes do nothing. A confirmed add or edit reloads
        // the list while skipping the cache.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLACES_REQUEST) {
                getPlaces(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels any running load or delete so its callbacks do not reach the views after the
        // fragment is gone.
        RxUtils.unsubscribe(placesSub);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh behaves like the first load and allows cached data.
        getPlaces(false);
    }

    private void onPlacesLoaded(List<Place> places) {
        swipeRefreshLayout.setRefreshing(false);

        // Either the list or the empty-state text is shown, never both.
        if (!ListUtils.isEmpty(places)) {
            recyclerView.setVisibility(View.VISIBLE);
            txtAddPlacesEmpty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txtAddPlacesEmpty.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            // The adapter is attached only once. Later results go through updatePlaces, which
            // keeps the same RecyclerView adapter.
            adapter = new PlacesAdapter(places);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updatePlaces(places);
        }
    }

    /**
     * Each row is bound from its own copy of the list, so changes the caller later makes to the
     * list it passed in do not affect the rows.
     */
    public class PlacesAdapter extends RecyclerView.Adapter<PlaceViewHolder> {

        List<Place> places;
        PlacesAdapter(List<Place> places) {
            super();
            this.places = new ArrayList<>(places);
        }

        @Override
        public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaceViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(PlaceViewHolder holder, int position) {
            holder.bind(places.get(position));
        }

        void updatePlaces(List<Place> places) {
            this.places = new ArrayList<>(places);
            // Rebinds every row and does not compute a per-item diff.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return places.size();
        }
    }

    /**
     * An inner class, so its rows can call the fragment's editPlace, promptDeletePlace,
     * getPlaceDrawable and resources.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;

        TextView txtPlaceName;

        TextView txtPlaceAddress;

        TextView txtPlacePolygonType;
        /**
         * Set in bind and read by the listeners only when clicked, so a recycled holder always
         * acts on the place it currently shows.
         */
        Place place;

        PlaceViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_place, parent, false));
            ButterKnife.bind(this, itemView);
            // The listeners are registered once per holder rather than on every bind.
            itemView.setOnClickListener(view -> editPlace(place));
            itemView.setOnLongClickListener(view -> {
                promptDeletePlace(place);
                // Returning true consumes the long press, so the tap listener does not also open
                // the editor.
                return true;
            });
        }

        void bind(Place place) {
            this.place = place;
            // The address color is set again on every bind so that recycled rows look the same.
            this.txtPlaceAddress.setTextColor(getResources().getColorStateList(R.color.menu_item_color));
            this.txtPlaceName.setText(place.getPlaceName());
            this.txtPlaceAddress.setText(place.getPlaceAddress());
            // A "Point" place is labelled as a circle geofence, and any other geometry shows its
            // raw type name, such as "Polygon", in the same place_polygon_geofence format.
            if (TextUtils.equals(place.getPlaceGeometry().getType(), "Point")) {
                String geofence = getResources().getString(R.string.place_polygon_geofence, getString(R.string.place_polygon_geofence_circle));
                this.txtPlacePolygonType.setText(geofence);
            } else {
                String geofence = getResources().getString(R.string.place_polygon_geofence, place.getPlaceGeometry().getType());
                this.txtPlacePolygonType.setText(geofence);
            }
            this.imgIcon.setImageDrawable(getPlaceDrawable(place));
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only "yes" deletes the place, and "no"
     * just cancels.
     */
    public void promptDeletePlace(Place place){
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(R.string.want_to_delete_place))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
                    if (place != null) {
                        deletePlace(place);
                    }
                })
                .setNegativeButton(getString(R.string.no), (dialogInterface, i) -> dialogInterface.cancel())
                .show();
    }

    void deletePlace(Place place) {
        // Reuses placesSub, so onDestroy can cancel a delete that is still running.
        swipeRefreshLayout.setRefreshing(true);
        placesSub = DataModel.deletePlace(place)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Place>() {
                    @Override
                    public void onSuccess(Place place) {
                        placesSub = null;
                        // The list is shown before reloading. The getPlaces call that follows then
                        // decides between the list and the empty text from the new result.
                        recyclerView.setVisibility(View.VISIBLE);
                        txtAddPlacesEmpty.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);

                        // Reloads without the cache so the deleted place disappears. It then sends
                        // a local "place_updated" broadcast for any other receivers in the app.
                        getPlaces(true);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                                new Intent("place_updated"));
                    }

                    @Override
                    public void onError(Throwable error) {
                        placesSub = null;
                        // On failure the list is not reloaded, so the place stays visible.
                        UserModel.handleAuthError(getContext(), error);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public String getTitle() {
        // The title comes from a string resource, which replaces the empty title set in the
        // constructor.
        return getStringRes(R.string.title_activity_places);
    }

    @Override
    public boolean isActionBarShown() {
        return true;
    }
}
