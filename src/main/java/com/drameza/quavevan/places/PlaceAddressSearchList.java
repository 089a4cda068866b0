/*
 * Shows address search results as rows of name and full address and reports the tapped result to
 * an OnSelectPlaceListener. search schedules a lookup 1500 ms later on a Timer thread, which
 * switches to the UI thread to run doSearch. doSearch falls back to the hosting PlaceActivity's
 * place for an empty query and for the location bias, calls LocationManager.findPlaces, and
 * replaces the adapter with the results. The timer is cancelled in onPause, and any pending lookup
 * is released in onDestroyView.
 */
package com.drameza.quavevan.places;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.commit451.adapterlayout.AdapterLinearLayout;
import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.RxUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaceAddressSearchList extends Fragment {

    /**
     * Created lazily by search and dropped by cancelTimer; the next search makes a new one.
     */
    Timer searchQueryTimer;

    AdapterLinearLayout recyclerView;

    OnSelectPlaceListener listener;

    Subscription geocodeSub;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_place_address_list, container, false);
        ButterKnife.bind(this, layout);

        // Starts with a null list, for which getItemCount returns 0, so the list stays empty until
        // a search succeeds.
        AddressAdapter adapter = new AddressAdapter(null);
        recyclerView.setAdapter(adapter);

        // Asks the parent not to intercept touches that start on the list; returning false still
        // lets the list handle the event itself.
        recyclerView.setOnTouchListener((view, event) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        return layout;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        cancelTimer();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        RxUtils.unsubscribe(geocodeSub);
        geocodeSub = null;

        super.onDestroyView();
    }

    public void setOnSelectPlaceListener(OnSelectPlaceListener listener) {
        this.listener = listener;
    }

    public interface OnSelectPlaceListener {

        void onSelectPlace(LocationManager.PlaceResult address);
    }

    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.VH> {

        /**
         * May be null, as in the initial adapter; getItemCount guards that through
         * ListUtils.isEmpty.
         */
        public List<LocationManager.PlaceResult> addresses;

        public AddressAdapter(final List<LocationManager.PlaceResult> addresses) {
            this.addresses = addresses;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_address, parent, false);
            return new VH(view);
        }

        @Override
        public int getItemCount() {
            if (ListUtils.isEmpty(addresses)) {
                return 0;
            }
            return addresses.size();
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            holder.bind(addresses.get(position));
        }

        class VH extends RecyclerView.ViewHolder {

            TextView line1;
            TextView line2;

            /**
             * Replaced on every bind, so a tap on a recycled row reports the item it currently
             * shows.
             */
            LocationManager.PlaceResult result;

            public VH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                itemView.setClickable(true);
                // The listener is read at tap time, so setOnSelectPlaceListener still takes effect
                // for rows that already exist; with no listener, taps do nothing.
                itemView.setOnClickListener((view) -> {
                    if (listener != null) {
                        listener.onSelectPlace(result);
                    }
                });
            }

            public void bind(final LocationManager.PlaceResult result) {
                this.result = result;

                line1.setText(result.getName());
                line2.setText(result.getFullAddress());
            }
        }
    }

    public void search(String searchQuery) {

        if (searchQueryTimer == null)
            searchQueryTimer = new Timer();

        // Each call adds a task to the same timer without removing earlier ones; every task runs
        // doSearch 1500 ms after its own call, and each doSearch releases the request started
        // before it.
        searchQueryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This method is not run on the UI thread,
                // so we must switch over to the UI thread
                final FragmentActivity activity = getActivity();
                // Once the fragment is detached getActivity returns null and the search is
                // skipped.
                if (activity != null) {
                    activity.runOnUiThread(() -> doSearch(searchQuery));
                }
            }
        }, 1500);
    }

    void cancelTimer() {
        if (searchQueryTimer != null) {
            // Timer.cancel discards tasks that haven't run yet, and a cancelled Timer can't
            // schedule again, so the field is cleared for search to recreate.
            searchQueryTimer.cancel();
            searchQueryTimer = null;
        }
    }

    private Place getPlace() {
        // Returns null whenever no PlaceActivity is found; doSearch treats that as having no
        // current place.
        final PlaceActivity activity = FragmentUtils.getParent(this, PlaceActivity.class);
        if (activity != null) {
            return activity.getPlace();
        }
        return null;
    }

    void doSearch(String query) {

        RxUtils.unsubscribe(geocodeSub);

        final Place currentPlace = getPlace();
        // Example: an empty query with a current place searches that place's short address near
        // its LatLng; an empty query with no place does nothing; a non-empty query with no place
        // searches with a null bias.
        if (TextUtils.isEmpty(query) && currentPlace != null) {
            query = currentPlace.getShortAddress();
        }
        if (TextUtils.isEmpty(query) && currentPlace == null) {
            return;
        }

        geocodeSub = LocationManager.findPlaces(query, currentPlace != null ? currentPlace.getLatLng() : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<LocationManager.PlaceResult>>() {
                    @Override
                    public void onSuccess(List<LocationManager.PlaceResult> results) {
                        geocodeSub = null;

                        // A fresh adapter per result set rebuilds every row from the new list.
                        recyclerView.setAdapter(new AddressAdapter(results));
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }
}
