/*
 * Shows a full-width dialog listing the user's new perk offers and routes taps into MainActivity
 * through deep links. Building the content view sets up the list and a footer spacer, then starts
 * an offers request. Its result fills objectList with only the offers flagged as new and attaches
 * the adapter, so the list stays empty until the request succeeds. The adapter and the item-click
 * handler both index into objectList. Tapping a row or the button opens MainActivity on the
 * matching link and finishes the dialog.
 */
package com.drameza.quavevan.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseFullWidthDialog;
import com.drameza.quavevan.adapters.BaseListAdapter;
import com.drameza.quavevan.constants.AppConstants;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.DeepLink;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PendingPerksDialog extends BaseFullWidthDialog implements
        AdapterView.OnItemClickListener {

    /**
     * Holds only offers whose getNewOffer() is true; the adapter and onItemClick both read
     * positions from it.
     */
    private ArrayList<Object> objectList;
    private ListView listView;
    /**
     * The full offer list as received, including offers that are not new.
     */
    private List<Offer> offersList;
    /**
     * Kept so the pending request can be cancelled in onDestroy.
     */
    private Subscription offersSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate, so the list is ready if the base class builds the content
        // view during creation.
        objectList = new ArrayList<>();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancels the request so its callbacks do not touch the list after the dialog is
        // destroyed.
        RxUtils.unsubscribe(offersSubscription);
        super.onDestroy();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.pending_perks_title);
    }

    @Override
    protected View getContentView() {
        View v = getLayoutInflater().inflate(R.layout.dialog_pending_perks,
                null);

        listView = (ListView) v.findViewById(R.id.listPerks);
        Button button = (Button) v.findViewById(R.id.btnPerks);

        listView.setDivider(null);

        // A 50dp blank footer leaves space under the last row.
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(50)));
        // The footer is added as not selectable, so clicks reach onItemClick only for offer rows
        // and positions line up with objectList.
        listView.addFooterView(view, null, false);

        populateList();

        button.setOnClickListener(view1 -> navigateToPerks());

        return v;
    }

    private void populateList() {
        // The load runs on an io thread and the result is delivered on the main thread, where the
        // views are changed. toSingle turns it into one result, so a stream that emits no list or
        // more than one goes to onError.
        offersSubscription = DataModel
                .getOffers(UserModel.user().getKey(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<Offer>>() {
                    @Override
                    public void onSuccess(List<Offer> offers) {
                        // The minimum height and the click listener are set only on success, so a
                        // failed load leaves the list with no click handling.
                        listView.setMinimumHeight(DisplayUtils.dpToPx(250));
                        listView.setOnItemClickListener(PendingPerksDialog.this);

                        offersList = offers;
                        // Only new offers are copied; with five offers of which two are new, the
                        // list shows two rows.
                        for (Offer offer : offersList) {
                            if (offer.getNewOffer()) {
                                objectList.add(offer);
                            }
                        }
                        listView.setAdapter(new PerksListAdapter());
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(
                                PendingPerksDialog.this, error);
                    }
                });
    }

    public class PerksListAdapter extends BaseListAdapter {

        @Override
        public int getCount() {
            return objectList.size();
        }

        @Override
        public Object getItem(int pos) {
            return objectList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row position serves as the id, since offers are not given a numeric id here.
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            return AppConstants.RowType.ITEM_ROW.getValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated only when no recycled view is offered, and setForPerks then
            // overwrites every field it uses, so reused rows show no stale data.
            if (convertView == null)
                convertView = PendingPerksDialog.this.getLayoutInflater()
                        .inflate(R.layout.pending_perks_item, null);
            setForPerks(convertView, position);

            return convertView;
        }

        public void setForPerks(View view, int pos) {

            Offer offer = (Offer) getItem(pos);
            // A null entry leaves the row as it was, with no title or image set.
            if (offer == null) {
                return;
            }

            ImageView imgPerk = (ImageView) view.findViewById(R.id.imgViewPerk);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtViewPerkTitle);
            View viewBottomSeparator = view.findViewById(R.id.viewBottomSeperator);

            txtTitle.setText(offer.getDescription());

            // When the partner has a logo URL, Picasso loads it and shows btn_trip_error_info if
            // the load fails.
            if (!Utils.isEmpty(offer.getPartner().getLogoUrl())) {
                Picasso
                        .with(view.getContext())
                        .load(offer.getPartner().getLogoUrl())
                        .error(R.drawable.btn_trip_error_info)
                        .into(imgPerk);
            } else {
                // Without a logo URL, any load still pending on this recycled image view is
                // cancelled and the image is cleared, so a previous row's logo cannot appear.
                Picasso.with(view.getContext()).cancelRequest(imgPerk);
                imgPerk.setImageDrawable(null);
            }

            // The last row hides its separator; with 3 rows only position 2 hides it.
            viewBottomSeparator.setVisibility(pos == this.getCount() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly into objectList because the footer is not clickable.
        String offerId = ((Offer)objectList.get(position)).getId();
        navigateToPerksDetails(offerId);
    }

    private void navigateToPerksDetails(String offerID) {
        // CLEAR_TOP clears the activities above an existing MainActivity, and the deep link in the
        // data selects the perk to show.
        startActivity(
                new Intent(this, MainActivity.class)
                        .setData(DeepLink.perk(offerID))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The dialog finishes after starting navigation, so the back button does not return to it.
        finish();
    }

    private void navigateToPerks() {
        startActivity(
                new Intent(this, MainActivity.class)
                        .setData(DeepLink.perks())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
