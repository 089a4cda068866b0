/*
 * Binds the view fields of an OfferDetailsActivity to views looked up by id under one root view,
 * and clears those fields again on unbind. The one-argument constructor passes the activity's
 * window decor view as that root. The two-argument constructor resolves every field at once, so a
 * missing or wrongly typed view fails while the binding is being built. After construction the
 * target stays bound until unbind, which can succeed only once.
 */
package com.drameza.quavevan.perks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class OfferDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private OfferDetailsActivity target;

  public OfferDetailsActivity_ViewBinding(OfferDetailsActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public OfferDetailsActivity_ViewBinding(OfferDetailsActivity target, View source) {
    this.target = target;

    // The field name and the layout id differ here; the quoted description names the field so a
    // lookup failure reports which field could not be bound.
    target.offerPermissionContainer = Utils.findRequiredViewAsType(source, R.id.offerDataRequestedContainer, "field 'offerPermissionContainer'", LinearLayout.class);
    target.offerPermissionLeftList = Utils.findRequiredViewAsType(source, R.id.offerPermissionLeftList, "field 'offerPermissionLeftList'", LinearLayout.class);
    target.offerPermissionRightList = Utils.findRequiredViewAsType(source, R.id.offerPermissionRightList, "field 'offerPermissionRightList'", LinearLayout.class);
    target.offerSubHeaderTextView = Utils.findRequiredViewAsType(source, R.id.offerSubHeading, "field 'offerSubHeaderTextView'", TextView.class);
    target.partnerLogo = Utils.findRequiredViewAsType(source, R.id.partnerLogo, "field 'partnerLogo'", ImageView.class);
    target.offerLogo = Utils.findRequiredViewAsType(source, R.id.offerLogo, "field 'offerLogo'", ImageView.class);
    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.offerTerms, "field 'termsTextView'", TextView.class);
    target.offerReasoningTextView = Utils.findRequiredViewAsType(source, R.id.offerReason, "field 'offerReasoningTextView'", TextView.class);
    target.offerLabelTextView = Utils.findRequiredViewAsType(source, R.id.offerNameLabel, "field 'offerLabelTextView'", TextView.class);
    target.offerCategoryLabel = Utils.findRequiredViewAsType(source, R.id.offerCategoryLabel, "field 'offerCategoryLabel'", TextView.class);
    target.offerCategoryLogo = Utils.findRequiredViewAsType(source, R.id.offerCategorySmallLogo, "field 'offerCategoryLogo'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    OfferDetailsActivity target = this.target;
    // The target is read into a local and the field cleared before the views are released, so any
    // later unbind call throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offerPermissionContainer = null;
    target.offerPermissionLeftList = null;
    target.offerPermissionRightList = null;
    target.offerSubHeaderTextView = null;
    target.partnerLogo = null;
    target.offerLogo = null;
    target.termsTextView = null;
    target.offerReasoningTextView = null;
    target.offerLabelTextView = null;
    target.offerCategoryLabel = null;
    target.offerCategoryLogo = null;
    target.progressBar = null;
  }
}
