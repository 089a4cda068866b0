/*
 * Shows one repair shop received in the "shop" intent extra: its name, rating, address, phone,
 * image, opening hours and a badge for its data source. onCreate reads the shop and fills the
 * views that ButterKnife.bind has set in the fields. onAddress and onAppointment run from clicks
 * that the view binding attaches to the address and call button, and onAppointment also runs from
 * link taps in the phone text.
 */
package com.drameza.quavevan.vehicle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.RepairShop;
import com.drameza.quavevan.utils.DirectionsUtil;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.views.TextViewLinkHandler;
import com.squareup.picasso.Picasso;

public class VehicleRepairShopActivity extends BaseActivity {
    /**
     * Passes the shop's coordinates to DirectionsUtil to open directions to it.
     */
    void onAddress() {
        DirectionsUtil.getDirections(repairShop.getLatLng());
    }

    /**
     * Does nothing for a shop with no phone; otherwise it starts a VIEW intent with a tel: URI so
     * a phone app opens with the number.
     */
    void onAppointment() {
        if (!TextUtils.isEmpty(repairShop.getPhone()))
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("tel:" + repairShop.getPhone())));
    }

    Toolbar toolbar;

    TextView name;

    AppCompatRatingBar ratingBar;

    TextView address;

    TextView phone;

    ImageView imageView;

    ImageView sourceImage;

    TextView hours;

    Button callButton;

    View repairpalCopyright;

    /**
     * Set from the intent in onCreate, so callers must supply a RepairShop under the "shop" key.
     */
    RepairShop repairShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_shop);
        // Must follow setContentView, because binding looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);
        repairShop = getIntent().getParcelableExtra("shop");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no phone
        // number.
        if (TextUtils.isEmpty(repairShop.getPhone())) {
            callButton.setVisibility(View.INVISIBLE);
        } else {
            callButton.setText("Call " + repairShop.getPhone());
        }
        Picasso.with(this).load(repairShop.getImageUrl()).into(imageView);
        Float roundedRating = repairShop.getRoundedRating();
        name.setText(repairShop.getName());
        // A null rating shows as zero stars.
        ratingBar.setRating(roundedRating == null ? 0 : roundedRating);
        phone.setText(repairShop.getPhone());
        // Tapping a link inside the phone text goes to onAppointment, the same path as the call
        // button.
        phone.setMovementMethod(new TextViewLinkHandler(){
            @Override
            public void onLinkClick(String url) {
                onAppointment();
            }
        });
        address.setText(repairShop.getAddress() == null ? "" : repairShop.getAddress().toString());
        // Each hours entry is followed by a newline, so ["Mon 9-5", "Tue 9-5"] becomes "Mon
        // 9-5\nTue 9-5\n"; with no hours the view is removed from the layout.
        if (!ListUtils.isEmpty(repairShop.getHours())) {
            StringBuilder sb = new StringBuilder();
            for (String s : repairShop.getHours()) {
                sb.append(s).append("\n");
            }
            hours.setText(sb.toString());
        } else {
            hours.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(repairShop.getSource()) && repairShop.getSource().equalsIgnoreCase("repairpal")) {
            if (repairShop.getCertified() != null && repairShop.getCertified()) {
                sourceImage.setImageResource(R.drawable.repair_pal_certified);
            } else {
                sourceImage.setImageResource(R.drawable.repair_pal);
            }
            sourceImage.setVisibility(View.VISIBLE);
            repairpalCopyright.setVisibility(View.VISIBLE);
        } else {
            sourceImage.setVisibility(View.GONE);
            repairpalCopyright.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this screen; every other item goes to the base class.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
