/*
 * Connects OfferServiceConfirmationActivity's view fields and two click handlers to a view tree,
 * and undoes the connection in unbind. The constructor looks up each view by id under the given
 * root and stores it in the matching activity field. It also attaches debouncing click listeners
 * that call the activity's handler methods. The two clickable views are kept here as well, so
 * unbind can detach their listeners after clearing every field and the target reference.
 */
package com.drameza.quavevan.perks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/**
 * Binds the confirmation screen's views and its two click handlers (Done, show more locations).
 */
public class OfferServiceConfirmationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private OfferServiceConfirmationActivity target;

  /**
   * Kept only so that unbind can remove the listener from the Done button.
   */
  private View viewDone;

  private View viewShowMore;

  @UiThread
  public OfferServiceConfirmationActivity_ViewBinding(OfferServiceConfirmationActivity target) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfferServiceConfirmationActivity_ViewBinding(final OfferServiceConfirmationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // quoted text names the field in that error. Several ids differ from their field names: for
    // example, partnerPhoneNumber goes into insurancePhoneNumber and fab_progress into
    // progressBar.
    target.offerSubHeading = Utils.findRequiredViewAsType(source, R.id.offerSubHeading, "field 'offerSubHeading'", TextView.class);
    target.offerDescription = Utils.findRequiredViewAsType(source, R.id.offerDescription, "field 'offerDescription'", TextView.class);
    target.insurancePhoneNumber = Utils.findRequiredViewAsType(source, R.id.partnerPhoneNumber, "field 'insurancePhoneNumber'", TextView.class);
    target.targetLink = Utils.findRequiredViewAsType(source, R.id.partnerLink, "field 'targetLink'", TextView.class);
    target.confirmationHeaderImage = Utils.findRequiredViewAsType(source, R.id.confirmImage, "field 'confirmationHeaderImage'", ImageView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.offerRating = Utils.findRequiredViewAsType(source, R.id.offerRating, "field 'offerRating'", TextView.class);
    target.ratingCount = Utils.findRequiredViewAsType(source, R.id.ratingCount, "field 'ratingCount'", TextView.class);
    target.nearbyLocationContainerLayout = Utils.findRequiredViewAsType(source, R.id.offerNearbyContainer, "field 'nearbyLocationContainerLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    target.locationLabelTextView = Utils.findRequiredViewAsType(source, R.id.nearby_locations_label, "field 'locationLabelTextView'", TextView.class);
    target.marginView = Utils.findRequiredView(source, R.id.marginView, "field 'marginView'");
    target.borderView1 = Utils.findRequiredView(source, R.id.borderView1, "field 'borderView1'");
    target.borderView2 = Utils.findRequiredView(source, R.id.borderView2, "field 'borderView2'");
    // This view is both stored in a field and given a click handler, so it is looked up once and
    // then cast to LinearLayout.
    view = Utils.findRequiredView(source, R.id.offerShowMoreLocationsContainer, "field 'showMoreLocationsContainer' and method 'onShowMoreLocationsClicked'");
    target.showMoreLocationsContainer = Utils.castView(view, R.id.offerShowMoreLocationsContainer, "field 'showMoreLocationsContainer'", LinearLayout.class);
    viewShowMore = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has re-enabled it,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreLocationsClicked();
      }
    });
    // The Done button is not stored in the activity; its click calls onApplyClicked.
    view = Utils.findRequiredView(source, R.id.button_done, "method 'onApplyClicked'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferServiceConfirmationActivity target = this.target;
    // A second call to unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offerSubHeading = null;
    target.offerDescription = null;
    target.insurancePhoneNumber = null;
    target.targetLink = null;
    target.confirmationHeaderImage = null;
    target.ratingBar = null;
    target.offerRating = null;
    target.ratingCount = null;
    target.nearbyLocationContainerLayout = null;
    target.progressBar = null;
    target.locationLabelTextView = null;
    target.marginView = null;
    target.borderView1 = null;
    target.borderView2 = null;
    target.showMoreLocationsContainer = null;

    viewShowMore.setOnClickListener(null);
    viewShowMore = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
