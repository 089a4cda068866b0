/*
 * Shows a pull-to-refresh list of offers for the current user and opens a detail screen when a row
 * is tapped. onCreateView inflates the layout, stores the list view and starts the first load;
 * onRefresh runs the same loader. getOffers fetches on an io thread and delivers on the main
 * thread, where updateOffersUI stores the result and installs a fresh adapter that reads the
 * stored list. offersSubscription doubles as an in-flight flag: while it is non-null, new load
 * requests are ignored, and both callbacks and onDestroyView clear it. A tapped row's offer
 * travels to the next activity as the serializable extra "offer".
 */
package com.drameza.quavevan.perks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.adapters.BaseListAdapter;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.entities.offers.OfferCategoryType;
import com.drameza.quavevan.fragments.base.BaseRefreshableListFragment;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class OfferListFragment extends BaseRefreshableListFragment implements AdapterView.OnItemClickListener {

  /**
   * Null until the first successful load; the adapter treats null or empty as zero rows.
   */
  private List<Offer> offers;
  /**
   * Non-null exactly while a load is running; getOffers relies on this to drop overlapping
   * requests.
   */
  Subscription offersSubscription;

  /**
   * Read once when the view is created; its key is used for every later load, including refreshes.
   */
  private User user;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    DataModel.logPerkViewList();
    this.user = UserModel.user();
    View v = inflater.inflate(R.layout.fragment_offers_list, container, false);
    // The list view must be assigned before the first load, since updateOffersUI and
    // onHiddenChanged both dereference it.
    this.listView = (ListView) v.findViewById(R.id.listRefreshableOffers);
    initialize(v);
    getOffers(false);
    return v;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      // do nothing
    }
    else {
      // The fragment can be shown again before its view exists; without this guard updateListView
      // would run with no list view.
      if (this.listView == null) {
        return;
      }
      updateListView();
    }
  }

  @Override
  public String getTitle() {
    return getStringRes(R.string.offers);
  }

  @Override
  protected int getFooterHeightInDp() {
    return 5;
  }

  /**
   * The list is stored before the adapter is created because the adapter reads the field on every
   * call, not a copy.
   */
  private void updateOffersUI(List<Offer> offers) {
    this.offers = offers;
    this.listView.setAdapter(new OfferListAdapter());
    setRefreshComplete();
    this.listView.setOnItemClickListener(this);
    updateListView();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // Row positions index straight into the stored list, matching getItem in the adapter.
    Offer selectedOffer = this.offers.get(position);

    // set data objects in a bundle
    Bundle data = new Bundle();
    data.putSerializable("offer", selectedOffer);

    // Offers the user has already accepted go to the confirmation screen; all others go to the
    // details screen, both with the same extra.
    if (selectedOffer.isOfferAccepted()) {
      Intent intent = new Intent(getContext(), OfferServiceConfirmationActivity.class);
      startActivity(intent.putExtras(data));
    } else {
      Intent intent = new Intent(getContext(), OfferDetailsActivity.class);
      startActivity(intent.putExtras(data));
    }
  }

  /**
   * Inner class so it reads the fragment's current offers field; replacing that field changes what
   * every later call returns.
   */
  private class OfferListAdapter extends BaseListAdapter {
    @Override
    public int getCount() {
      return ListUtils.isEmpty(offers) ? 0 : offers.size();
    }

    @Override
    public Object getItem(int i) {
      return ListUtils.isEmpty(offers) ? null : offers.get(i);
    }

    @Override
    public long getItemId(int i) {
      // The position doubles as the row id; no offer field is used.
      return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Rows are recycled, so every view below is set on each call; leaving one unset would show
      // data from a previously bound offer.
      if (convertView == null) {
        convertView = getActivity().getLayoutInflater().inflate(R.layout.offer_list_child_item, null);
      }

      Offer o = offers.get(position);
      final ImageView offerImage = (ImageView) convertView.findViewById(R.id.offerImage);
      // On a failed load the error drawable is shown instead of the image.
      Picasso.with(getContext()).load(o.getLandscapeImageUrl()).error(R.drawable.btn_trip_error_info).into(offerImage);

      final ImageView partnerLogo = (ImageView) convertView.findViewById(R.id.partnerLogo);
      Picasso.with(getContext()).load(o.getPartner().getLogoUrl()).error(R.drawable.btn_trip_error_info).into(partnerLogo);

      ((TextView) convertView.findViewById(R.id.offerName)).setText(o.getDescription());
      ((TextView) convertView.findViewById(R.id.offerCategoryLabel)).setText(o.getCategory().getName());

      TextView offerSubHeaderTextView = (TextView) convertView.findViewById(R.id.offerSubHeading);
      // An offer with an end date shows "expires" plus the date formatted with the
      // offer_date_format pattern; otherwise the subtitle is shown.
      if (o.getEndDate() != null && !o.getEndDate().equals("")) {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.offer_date_format));
        if (o.getEndDate() != null) {
          String endDate = sdf.format(o.getEndDate());
          offerSubHeaderTextView.setText(getString(R.string.offer_expires_upper) + " " + endDate);
        }
      } else {
        offerSubHeaderTextView.setText(o.getSubtitle());
      }

      final ImageView categoryImageView = (ImageView) convertView.findViewById(R.id.offerCategorySmallLogo);
      // Category names with no matching type fall back to the OTHER icon.
      OfferCategoryType categoryType = OfferCategoryType.getOfferCategoryTypeByName(o.getCategory().getName());

      if (categoryType != null) {
        categoryImageView.setImageDrawable(getResources().getDrawable(categoryType.getDrawableId()));
      }
      else {
        categoryImageView.setImageDrawable(getResources().getDrawable(OfferCategoryType.OTHER.getDrawableId()));
      }

      ImageView checkmarkImageView = (ImageView) convertView.findViewById(R.id.offerAppliedImage);

      // The checkmark appears only when the offer is both accepted and needs an application; an
      // accepted offer without that flag shows none.
      if (o.isOfferAccepted() && o.getApplicationRequired()) {
        checkmarkImageView.setVisibility(View.VISIBLE);
      }
      else {
        checkmarkImageView.setVisibility(View.GONE);
      }

      return convertView;
    }
  }

  @Override
  public void onRefresh() {
    getOffers(false);
  }

  /**
   * The force flag is passed straight to DataModel.getOffers; both callers here pass false.
   */
  private void getOffers(boolean force) {
    if (offersSubscription != null) {
      // Already refreshing, just return.
      return;
    }

    setRefreshStart();
    // toSingle makes the stream deliver exactly one list; a stream that completes empty or emits
    // more than once arrives in onError instead.
    offersSubscription = DataModel.getOffers(user.getKey(), force).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new SingleSubscriber<List<Offer>>() {
      @Override
      public void onSuccess(List<Offer> result) {
        // Cleared first so a refresh triggered from this callback's UI update is not dropped by
        // the in-flight guard.
        offersSubscription = null;
        setRefreshComplete();
        updateOffersUI(result);
      }

      @Override
      public void onError(Throwable error) {
        offersSubscription = null;
        // The error is handed to UserModel.handleAuthError before the generic toast is shown.
        UserModel.handleAuthError(getContext(), error);
        setRefreshComplete();
        Timber.e(error, "OFFERS");
        MsgUtil.showShortToast(getContext(), getString(R.string.offer_exception));
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    // Releases any pending load so its callbacks do not touch a destroyed view, and resets the
    // flag so a recreated view can load again.
    RxUtils.unsubscribe(offersSubscription);
    offersSubscription = null;
    super.onDestroyView();
  }


}
