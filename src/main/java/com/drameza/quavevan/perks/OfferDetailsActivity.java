/*
 * Shows one perk offer in detail and lets the user act on it. onCreate takes the offer from the
 * intent's "offer" extra, or fetches it by the "offerId" extra while a spinner shows. initUI runs
 * only once an offer is present, and fills images, labels, terms and the permission columns. The
 * action button opens OfferApplicationActivity when an application is required; otherwise it makes
 * a direct acceptance call that opens the confirmation screen and closes this one. Both network
 * calls run on the io scheduler and report on the main thread, where errors go to
 * UserModel.handleAuthError, the log and a toast.
 */
package com.drameza.quavevan.perks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.entities.offers.OfferCategoryType;
import com.drameza.quavevan.entities.offers.OfferPermission;
import com.drameza.quavevan.entities.offers.OfferPermissionType;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.ActivityUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.OfferUtils;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class OfferDetailsActivity extends BaseActionBarActivity implements View.OnClickListener {

    @BindView(R.id.offerLogo)
    ImageView offerLogo;

    @BindView(R.id.offerPartnerLogo)
    ImageView partnerLogo;

    @BindView(R.id.offerCategoryLogo)
    ImageView offerCategoryLogo;

    @BindView(R.id.offerLabel)
    TextView offerLabelTextView;

    @BindView(R.id.offerSubHeader)
    TextView offerSubHeaderTextView;

    @BindView(R.id.offerDetailsReason)
    TextView offerReasoningTextView;

    @BindView(R.id.terms)
    TextView termsTextView;

    @BindView(R.id.offerPermissionLeftList)
    LinearLayout offerPermissionLeftList;

    @BindView(R.id.offerPermissionRightList)
    LinearLayout offerPermissionRightList;

    @BindView(R.id.offerPermissionContainer)
    LinearLayout offerPermissionContainer;

    @BindView(R.id.offerCategoryLabel)
    TextView offerCategoryLabel;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    /**
     * Either passed in serialized or fetched by ID; initUI and every later action read it.
     */
    Offer offer;
    /**
     * Read once in onCreate; its key goes with the acceptance call.
     */
    User user;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_details);
		ButterKnife.bind(this);
        user = UserModel.user();

		// A missing extra gives null, which switches onCreate to fetching the offer.
		offer = (Offer)getIntent().getSerializableExtra("offer");

        if(offer == null){
            String offerId = (String)getIntent().getSerializableExtra("offerId");

            progressBar.setVisibility(View.VISIBLE);

            // The fetch runs on Schedulers.io and returns on the main thread so initUI can touch
            // views. toSingle reports an empty or multi-item result through onError.
            DataModel.getOffer(UserModel.user().getKey(),offerId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle().subscribe(new SingleSubscriber<Offer>()
            {
                @Override
                public void onSuccess(Offer offer)
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Stored on the activity before initUI, which reads the field rather than the
                    // callback argument.
                    OfferDetailsActivity.this.offer = offer;
                    initUI();
                }

                @Override
                public void onError(Throwable e)
                {
                    // On failure the screen stays unfilled: handleAuthError sees the error first,
                    // then the spinner hides and a toast appears.
                    UserModel.handleAuthError(OfferDetailsActivity.this, e);
                    progressBar.setVisibility(View.INVISIBLE);
                    Timber.e(e, "OFFERS");
                    MsgUtil.showShortToast(OfferDetailsActivity.this, getString(R.string.offer_exception));
                }
            });

        } else {
            initUI();
        }

	}

	void initUI(){
        // The view is logged each time initUI runs, including after a fetch.
        DataModel.logPerkViewDetails(offer.getId());

        offerLabelTextView.setText(offer.getDescription());
        offerCategoryLabel.setText(offer.getCategory().getName());

        String url = OfferUtils.determinePortaitImageUrl(this,offer);
        if(!Utils.isEmpty(url)){
            Picasso.with(this).load(url)
                    .error(R.drawable.btn_trip_error_info)
                    .into(offerLogo);
        }

        String logoUrl = offer.getPartner().getLogoUrl();
        if(!Utils.isEmpty(logoUrl)){
            Picasso.with(this).load(logoUrl).into(partnerLogo);
        }

        // A category name that matches no OfferCategoryType falls back to the OTHER icon.
        OfferCategoryType type = OfferCategoryType.getOfferCategoryTypeByName(offer.getCategory().getName());
        if(type != null){
            offerCategoryLogo.setImageDrawable(getResources().getDrawable(type.getDrawableId()));
        } else {
            offerCategoryLogo.setImageDrawable(getResources().getDrawable(OfferCategoryType.OTHER.getDrawableId()));
        }


        // An offer with an end date shows "expires" plus the date formatted with the
        // R.string.offer_date_format pattern; otherwise the subtitle is shown instead.
        if(offer.getEndDate() != null && !offer.getEndDate().equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.offer_date_format));
            if (offer.getEndDate() != null) {
                String dateString = formatter.format(offer.getEndDate());

                String lbl = getString(R.string.offer_expires_upper) + " " + dateString;
                offerSubHeaderTextView.setText(lbl);
            }

        }else{
            offerSubHeaderTextView.setText(offer.getSubtitle());
        }

        offerReasoningTextView.setText(offer.getReason().getDescription());

        termsTextView.setText(offer.getTerms());

        // The button is looked up directly rather than through ButterKnife, and its label comes
        // from the offer.
        Button btnSubmit = (Button)findViewById(R.id.offerApplyNowButton);
        btnSubmit.setText(offer.getActionText());
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                handleSubmitButtonClick();
            }
        });


        // Permissions
        if(offer.getPermissions() != null && !offer.getPermissions().isEmpty()){

            // Permissions alternate between two columns by 1-based position: odd positions go
            // left, even go right. With five permissions A to E, the left column gets A, C, E and
            // the right gets B, D, each keeping list order.
            int position  = 1;
            List<OfferPermission> leftList = new ArrayList<>();
            List<OfferPermission> rightList = new ArrayList<>();
            for(OfferPermission permission : offer.getPermissions()){

                if(position % 2 == 0){
                    rightList.add(permission);
                }else{
                    leftList.add(permission);
                }
                position++;
            }

            addPermissionsToView(offerPermissionRightList,rightList);
            addPermissionsToView(offerPermissionLeftList,leftList);
        }else{
            // With no permissions, the whole block is hidden, both columns included.
            offerPermissionContainer.setVisibility(View.GONE);
        }

	}

    /**
     * Appends one inflated row per permission to parent, in list order.
     */
    void addPermissionsToView(LinearLayout parent, List<OfferPermission> list){
        for(OfferPermission permission : list){
            // Inflating with a null root means the layout_ attributes on the row's root are not
            // applied; addView then supplies default layout parameters.
            final View child = getLayoutInflater().inflate(R.layout.offer_permission_list_child_item, null);

            ImageView permissionLogo = (ImageView)child.findViewById(R.id.offerPermissionSmallLogo);
            // The icon is chosen by exact string match of the name against three
            // OfferPermissionType constants; any other name gets users_icon.
            if(permission.getName().equals(OfferPermissionType.CAR_HEALTH.toString())){
                permissionLogo.setImageDrawable(getResources().getDrawable(OfferPermissionType.CAR_HEALTH.getDrawableId()));
            }else if(permission.getName().equals(OfferPermissionType.DRIVING.toString())){
                permissionLogo.setImageDrawable(getResources().getDrawable(OfferPermissionType.DRIVING.getDrawableId()));
            }else if(permission.getName().equals(OfferPermissionType.INFO_ABOUT_YOU.toString())){
                permissionLogo.setImageDrawable(getResources().getDrawable(OfferPermissionType.INFO_ABOUT_YOU.getDrawableId()));
            }else{
                permissionLogo.setImageDrawable(getResources().getDrawable(R.drawable.users_icon));
            }

            TextView permissionLabel = (TextView)child.findViewById(R.id.offerPermissionLabel);
            permissionLabel.setText(permission.getName());

            parent.addView(child);
        }
    }

    /**
     * Both branches log the action with the offer ID before moving on. A required application
     * opens the form with the offer as a serializable extra; otherwise the offer is accepted
     * directly.
     */
    void handleSubmitButtonClick(){

        if (offer.getApplicationRequired()) {
            DataModel.logPerkApplication(offer.getId());
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("offer",offer);
            Intent i = new Intent(this, OfferApplicationActivity.class).putExtras(dataBundle);
            startActivity(i);
        } else {
            DataModel.logPerkSubmit(offer.getId());
            onServiceAcceptClick();
        }
    }

    /**
     * Shows the spinner and posts the acceptance with the user's key and the offer ID. On success
     * the confirmation screen receives the offer and this activity finishes, so back does not
     * return here. On failure the user stays on this screen and sees a toast.
     */
    void onServiceAcceptClick(){

        progressBar.setVisibility(View.VISIBLE);
        QuavevanRetrofit.acceptOffer(user.getKey(),offer.getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle().subscribe(new SingleSubscriber<Boolean>()
        {
            @Override
            public void onSuccess(Boolean status)
            {
                progressBar.setVisibility(View.INVISIBLE);

                Bundle dataBundle = new Bundle();
                dataBundle.putSerializable("offer",offer);
                startActivity(new Intent(OfferDetailsActivity.this, OfferServiceConfirmationActivity.class).putExtras(dataBundle));
                OfferDetailsActivity.this.finish();
            }

            @Override
            public void onError(Throwable e)
            {
                progressBar.setVisibility(View.INVISIBLE);

                UserModel.handleAuthError(OfferDetailsActivity.this, e);
                Timber.e(e, "OFFERS");
                MsgUtil.showShortToast(OfferDetailsActivity.this, getString(R.string.offer_exception));
            }
        });
    }
	@Override
	public String getTitleString()
	{
		return getString(R.string.offers);
	}

	@Override
	public void onClick(View v)
	{
		// Only the close button is handled; any other ID does nothing.
		switch (v.getId())
		{
            case R.id.btnClose:
                finish();
                break;
            default:
                break;

		}
	}

	/**
	 * The cancelled result is set before navigating away, so a caller that started this screen for
	 * a result sees RESULT_CANCELED.
	 */
	@Override
	public void onUpPressed()
	{
		super.onUpPressed();
		setResult(RESULT_CANCELED);
		ActivityUtils.getUpOrBack(this);
	}

}
