/*
 * Confirms an accepted offer: it fills in header texts, links and an image, lists up to three
 * nearby locations and shows a rating the user can change. The offer arrives as the serializable
 * extra "offer", and onCreate renders the locations embedded in it before starting two requests.
 * The feedback request fills the rating text and bar, and the location request, which depends on
 * the device position, replaces the embedded location list. The rating bar's listener is attached
 * only after feedback loads or fails, and onRatingChanged ignores non-user changes, so the bar's
 * programmatic setRating is never submitted back. The three request subscriptions are released in
 * onDestroy, and the done button returns to the main screen's live map.
 */
package com.drameza.quavevan.perks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.components.RoundedImageView;
import com.drameza.quavevan.entities.TripPoint;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.entities.offers.OfferFeedback;
import com.drameza.quavevan.entities.offers.OfferLocation;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.model.DeepLink;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.OfferUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class OfferServiceConfirmationActivity extends BaseActionBarActivity implements RatingBar.OnRatingBarChangeListener {

  @BindView(R.id.offerSubHeading) TextView offerSubHeading;

  @BindView(R.id.offerDescription) TextView offerDescription;

  @BindView(R.id.partnerPhoneNumber) TextView insurancePhoneNumber;

  @BindView(R.id.partnerLink) TextView targetLink;

  @BindView(R.id.confirmImage) ImageView confirmationHeaderImage;

  @BindView(R.id.ratingBar) RatingBar ratingBar;

  @BindView(R.id.offerRating) TextView offerRating;

  @BindView(R.id.ratingCount) TextView ratingCount;

  @BindView(R.id.offerNearbyContainer) LinearLayout nearbyLocationContainerLayout;

  @BindView(R.id.fab_progress) CircleProgressBar progressBar;

  @BindView(R.id.nearby_locations_label) TextView locationLabelTextView;

  @BindView(R.id.marginView) View marginView;

  @BindView(R.id.borderView1) View borderView1;

  @BindView(R.id.borderView2) View borderView2;

  @BindView(R.id.offerShowMoreLocationsContainer) LinearLayout showMoreLocationsContainer;

  /**
   * Pending rating submission; only set once the user has changed the rating.
   */
  Subscription ratingSub;

  /**
   * Pending load of the offer's existing ratings.
   */
  Subscription feedbackSub;

  /**
   * Pending lookup of the offer's locations near the device.
   */
  Subscription locationSub;

  Offer offer;
  User user;

  /**
   * Same key the offer list uses, so offers passed from the list or to the more-locations screen
   * are found here.
   */
  final static String OFFER_BUNDLE_KEY = "offer";

  final static String LOCATION_BUNDLE_KEY = "location";

  final static String EXTRA_LOCATION_PARAMS ="?limitStart=0&limitDuration=4";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_offer_services_confirmation);

    user = UserModel.user();
    // The offer extra is required: nearly every step below dereferences it without a null check.
    offer = (Offer) getIntent().getSerializableExtra(OFFER_BUNDLE_KEY);

    // Must follow setContentView, since the bound views only exist once the layout is inflated.
    ButterKnife.bind(this);

    Drawable progress = ratingBar.getProgressDrawable();
    // Tints the rating stars to a fixed colour by tinting the bar's progress drawable.
    DrawableCompat.setTint(progress, Color.parseColor("#FEC865"));

    // Offers with acceptance text show a confirmation header (or the default processing message)
    // plus that text and optional links; the rest show the description and an expiry date or
    // subtitle, as list rows do.
    if (offer.getAcceptanceText() != null && !offer.getAcceptanceText().equals("")) {
      if (offer.getConfirmationHeader() != null && !offer.getConfirmationHeader().equals("")) {
        offerDescription.setText(offer.getConfirmationHeader());
      } else {
        offerDescription.setText(R.string.offer_insurance_confirmation_processing);
      }

      // Turns each literal backslash-n pair in the text into a real line break, so "Call us\nor
      // visit" shows on two lines.
      String sText = offer.getAcceptanceText().replace("\\n", System.getProperty("line.separator"));
      offerSubHeading.setText(sText);

      // The link is shown only when both the URL and its display text are non-empty; otherwise it
      // keeps its layout visibility.
      if (offer.getTargetUrl() != null && !offer.getTargetUrl().equals("")) {
        if (offer.getTargetUrlText() != null && !offer.getTargetUrlText().equals("")) {
          // Wrapped as an HTML anchor so that, with LinkMovementMethod, tapping the text follows
          // the URL.
          String link = "<a href='" + offer.getTargetUrl() + "'>" + offer.getTargetUrlText() + "</a>";
          targetLink.setText(Html.fromHtml(link));
          targetLink.setMovementMethod(LinkMovementMethod.getInstance());
          targetLink.setVisibility(View.VISIBLE);
        }
      }

      if (offer.getPhoneNumber() != null && !offer.getPhoneNumber().equals("")) {
        // A tel: anchor makes tapping the number start a call to it.
        String link = "<a href='tel:" + offer.getPhoneNumber() + "'>" + offer.getPhoneNumber() + "</a>";
        insurancePhoneNumber.setText(Html.fromHtml(link));
        insurancePhoneNumber.setMovementMethod(LinkMovementMethod.getInstance());
        insurancePhoneNumber.setVisibility(View.VISIBLE);
      }
    } else {
      offerDescription.setText(offer.getDescription());
      if (offer.getEndDate() != null && !offer.getEndDate().equals("")) {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.offer_date_format));
        if (offer.getEndDate() != null) {
          String endDate = sdf.format(offer.getEndDate());
          offerSubHeading.setText(getString(R.string.offer_expires_lower) + " " + endDate);
        }
      } else {
        offerSubHeading.setText(offer.getSubtitle());
      }
    }

    // Header image: thank-you image, falling back to the landscape image
    String headerImageUrl = OfferUtils.determineThankYouImageUrl(this, offer);

    if (Utils.isEmpty(headerImageUrl)) {
      headerImageUrl = OfferUtils.determineLandscapeImageUrl(this, offer);
    }

    // When neither image URL is available, no load is started and the layout's own image stays.
    if (!Utils.isEmpty(headerImageUrl)) {
      Picasso.with(this).load(headerImageUrl)
      .error(R.drawable.btn_trip_error_info)
      .into(confirmationHeaderImage);
    }

    // Shows the offer's embedded locations at once; getLocationDetails later replaces them with
    // ones near the user.
    setOfferLocations(offer.getLocations());

    feedbackSub = QuavevanRetrofit.getOfferFeedback(offer.getId())
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .toSingle()
    .subscribe(new SingleSubscriber<OfferFeedback>() {
      @Override
      public void onSuccess(OfferFeedback feedback) {
        onOfferFeedbackResponse(feedback);
      }

      @Override
      public void onError(Throwable error) {
        Timber.e(error, "OFFERS");
        // Even when feedback cannot be loaded, the listener is attached so the user can still
        // submit a rating.
        ratingBar.setOnRatingBarChangeListener(OfferServiceConfirmationActivity.this);
      }
    });

    getLocationDetails();
  }

  /**
   * Shows the progress bar, gets the current location, and either queries the offer's locations
   * near that point or substitutes an empty list. The result replaces the displayed locations; on
   * error the embedded ones stay and a toast is shown.
   */
  void getLocationDetails() {
    showBusy(true);
    locationSub = LocationManager.getCurrentLocation(false)
    .flatMap(location -> {
      if (location != null) {
        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        return QuavevanRetrofit.getOfferLocations(offer.getId(), currentLatLng)
        .subscribeOn(Schedulers.io());
      }
      else {
        // Without a device location an empty list is delivered, which hides the nearby section,
        // including any embedded locations shown earlier.
        return Observable.just(new ArrayList<OfferLocation>());
      }
    })
    .toSingle()
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(new SingleSubscriber<List<OfferLocation>>() {
      @Override
      public void onSuccess(List<OfferLocation> value) {
        showBusy(false);
        setOfferLocations(value);
      }

      @Override
      public void onError(Throwable error) {
        showBusy(false);
        Timber.e(error, "OFFERS");
        MsgUtil.showShortToast(OfferServiceConfirmationActivity.this,
            getString(R.string.offer_exception));
      }
    });
  }

  @Override
  public String getTitleString() {
    return getString(R.string.offers);
  }

  /**
   * Finishes this screen and brings up the main activity with the live-map deep link, clearing
   * activities stacked above it.
   */
  @OnClick(R.id.button_done)
  void onApplyClicked(){
    Intent intent = new Intent(this, MainActivity.class);
    intent.setData(DeepLink.liveMap());
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  @OnClick(R.id.offerShowMoreLocationsContainer)
  void onShowMoreLocationsClicked(){
    // Hands the same offer on under the same key so the next screen can list all of its locations.
    Bundle data = new Bundle();
    data.putSerializable(OFFER_BUNDLE_KEY, offer);
    Intent intent = new Intent(this, OfferShowMoreLocationsActivity.class);
    startActivity(intent.putExtras(data));
  }

  @Override
  public void onUpPressed() {
    super.onUpPressed();
    // Reports a cancelled result to the caller and closes the screen.
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onDestroy() {
    // Releases each of the three requests started here so late callbacks do not update views of a
    // destroyed activity.
    RxUtils.unsubscribe(ratingSub);
    RxUtils.unsubscribe(feedbackSub);
    RxUtils.unsubscribe(locationSub);
    super.onDestroy();
  }

  /**
   * Rounds miles to the nearest whole number and shows "<1" for anything that rounds to zero: 0.4
   * gives "<1", 0.5 gives "1", 2.6 gives "3".
   */
  String getDistanceAway(OfferLocation location) {
    long val = Math.round(location.getDistanceInMiles().doubleValue());

    if (val == 0) {
      return "<1";
    }

    return String.valueOf(val);
  }

  View createNearbyLocationView(OfferLocation l) {
    View v = LayoutInflater.from(this).inflate(R.layout.offer_services_confirmation_nearby_child_item, null);
    // The tag carries the location so the click handler can read it from the clicked view.
    v.setTag(l);
    String distanceAway = getDistanceAway(l);
    RoundedImageView offerLocationMapPreviewImageView = (RoundedImageView) v.findViewById(R.id.offerLocationMapPreview);
    // placeholder shown until Picasso loads the static map
    offerLocationMapPreviewImageView.setImageResource(R.drawable.dummy_map);

    TripPoint p = new TripPoint();
    p.setLatitude(l.getLatitude());
    p.setLongitude(l.getLongitude());

    // Builds a 120 by 120 static map URL centred on this single location.
    String staticMapImageUrl = Utils.getStaticMapURLForSinglePoint(p, 120, 120);

    Picasso.with(this).load(staticMapImageUrl)
    .into(offerLocationMapPreviewImageView);

    ((TextView) v.findViewById(R.id.offerLocationName)).setText(l.getName());
    ((TextView) v.findViewById(R.id.offerLocationStreet)).setText(l.getAddress());
    ((TextView) v.findViewById(R.id.offerLocationCityStateZip)).setText(l.getCity() + ", " + l.getState() + ", " + l.getZipCode());
    ((TextView) v.findViewById(R.id.offerDistanceAway)).setText(distanceAway + getString(R.string.offer_distance_away_suffix));

    // Tapping a row opens the map view for that location, passed under the "location" key.
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        OfferLocation ol = (OfferLocation) v.getTag();
        // set data objects in a bundle
        Bundle data = new Bundle();
        data.putSerializable(LOCATION_BUNDLE_KEY, ol);

        Intent intent = new Intent(OfferServiceConfirmationActivity.this, OfferServicesMapViewActivity.class);
        startActivity(intent.putExtras(data));

      }
    });

    return v;
  }

  @Override
  public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    // setRating() from a feedback response must not be submitted as the user's rating
    if (!fromUser) {
      return;
    }
    // The bar is made non-clickable while the rating is sent; only the error path makes it
    // clickable again.
    ratingBar.setClickable(false);
    showBusy(true);
    // Sends the offer id, the user's key and the new rating; the reply is updated feedback, which
    // then refreshes the average and count.
    ratingSub = QuavevanRetrofit.putOfferRating(offer.getId(), user.getKey(), rating)
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .toSingle()
    .subscribe(new SingleSubscriber<OfferFeedback>() {
      @Override
      public void onSuccess(OfferFeedback feedback) {
        showBusy(false);
        onOfferFeedbackResponse(feedback);
      }

      @Override
      public void onError(Throwable error) {
        UserModel.handleAuthError(OfferServiceConfirmationActivity.this, error);
        showBusy(false);
        ratingBar.setClickable(true);
        Timber.e(error, "OFFERS");
        MsgUtil.showShortToast(OfferServiceConfirmationActivity.this,
            getString(R.string.offer_exception));
      }
    });
  }

  public void showBusy(boolean show) {
    progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Goes through Float.toString so rounding uses the printed digits: 4.35f is stored just below
   * 4.35, but round(4.35f, 1) still gives 4.4 with half-up rounding.
   */
  public float round(float d, int decimal) {
    return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
  }

  void onOfferFeedbackResponse(OfferFeedback feedback) {
    // Shows the average rounded to one decimal between the prefix and suffix strings, for example
    // 4.35 shown as 4.4.
    offerRating.setText(getString(R.string.offer_rating_prefix) + " " + String.valueOf(round(feedback.getAverage().floatValue(), 1)) + getString(R.string.offer_rating_suffix));
    ratingCount.setText(feedback.getCount() + " " + getString(R.string.offer_rating_user_suffix));
    ratingBar.setRating(round(feedback.getAverage(), 1));
    // Attached only after setRating so loading feedback never counts as a user rating;
    // onRatingChanged's fromUser check guards this too.
    ratingBar.setOnRatingBarChangeListener(this);
  }

  /**
   * Rebuilds the nearby section from scratch and can be called repeatedly, first with embedded
   * locations and then with fetched ones. An empty or null list hides the section. Otherwise, at
   * most the first three locations get rows, and the label matches the number of rows shown.
   */
  void setOfferLocations(List<OfferLocation> locations) {
    nearbyLocationContainerLayout.removeAllViews();
    showMoreLocationsContainer.setVisibility(View.GONE);

    if (ListUtils.isEmpty(locations)) {
      nearbyLocationContainerLayout.setVisibility(View.GONE);
      locationLabelTextView.setVisibility(View.GONE);
      marginView.setVisibility(View.GONE);
      borderView1.setVisibility(View.GONE);
      borderView2.setVisibility(View.GONE);
      locationLabelTextView.setText("");
    }
    else {
      nearbyLocationContainerLayout.setVisibility(View.VISIBLE);
      String label = "";

      // Each later check overwrites the label, so the last matching count wins: five locations
      // give three rows and the three-location label.
      if (locations.size() >= 1) {
        label = getString(R.string.offer_one_nearby_location);
        nearbyLocationContainerLayout.addView(createNearbyLocationView(locations.get(0)));
      }

      if (locations.size() >= 2) {
        label = getString(R.string.offer_two_nearby_location);
        nearbyLocationContainerLayout.addView(createNearbyLocationView(locations.get(1)));
      }

      if (locations.size() >= 3) {
        label = getString(R.string.offer_three_nearby_location);
        nearbyLocationContainerLayout.addView(createNearbyLocationView(locations.get(2)));
      }

      // More than three locations shows the link to the screen that lists them all.
      if (locations.size() > 3) {
        showMoreLocationsContainer.setVisibility(View.VISIBLE);
      }

      locationLabelTextView.setText(label);
    }
  }
}
