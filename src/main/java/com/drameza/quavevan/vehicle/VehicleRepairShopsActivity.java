package com.drameza.quavevan.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.RepairShop;
import com.drameza.quavevan.entities.RepairShopResults;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.RxUtils;

import java.util.Locale;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleRepairShopsActivity extends BaseActivity {
    Toolbar toolbar;

    RecyclerView recyclerView;

    String vehicleKey;

    /**
     * Holds the request's subscription; it is set to null after a successful result, and otherwise
     * it still refers to the request when onDestroy runs.
     */
    Subscription dataSub;

    RepairShopResults results;

    ImageView providerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_shops);
        vehicleKey = getIntent().getStringExtra("vehicleKey");
        // Without a vehicle key the screen closes before binding views or sending any request.
        if (TextUtils.isEmpty(vehicleKey)) {
            finish();
            return;
        }
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Repair Shop Listing");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadData();
    }

    /**
     * Dismisses the dialog and then closes the screen; its parameters match
     * DialogInterface.OnClickListener, so it can be used as a method reference.
     */
    private void onDismissClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    void loadData() {
        // toSingle turns the call into a single result, so only onSuccess or onError runs, and
        // each runs on the main thread.
        dataSub = QuavevanRetrofit.getRepairShops(vehicleKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new SingleSubscriber<RepairShopResults>() {
            @Override
            public void onSuccess(RepairShopResults results) {
                VehicleRepairShopsActivity.this.results = results;
                // Each successful load replaces the adapter with one built on the new results.
                recyclerView.setAdapter(new Adapter(VehicleRepairShopsActivity.this.results));
                if (!TextUtils.isEmpty(results.getProvider()) && results.getProvider().equalsIgnoreCase("repairpal")) {
                    providerImage.setVisibility(View.VISIBLE);
                } else {
                    providerImage.setVisibility(View.GONE);
                }
                dataSub = null;
            }

            @Override
            public void onError(Throwable error) {
                // On failure the list keeps its previous adapter (none on first load), and the
                // error goes to UserModel.handleAuthError with this activity.
                UserModel.handleAuthError(VehicleRepairShopsActivity.this, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes dataSub to RxUtils.unsubscribe; the field is already null if the request
        // succeeded.
        RxUtils.unsubscribe(dataSub);
    }

    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Differs from the 0 that the base getItemViewType returns, so footer rows and shop rows
         * get separate holders.
         */
        private static final int FOOTER_VIEW = 1;

        RepairShopResults results;

        boolean showcopyRight;

        public Adapter(RepairShopResults results) {
            this.results = results;
            // Computed once from the provider, in the same case-insensitive way as the provider
            // image check in loadData.
            showcopyRight = !TextUtils.isEmpty(results.getProvider()) && results.getProvider().equalsIgnoreCase("repairpal");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FOOTER_VIEW) {
                return new FooterViewHolder(parent);
            }
            return new NormalViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer holder has nothing to bind; shop rows use the position directly as the
            // list index.
            if(holder instanceof NormalViewHolder) {
                ((NormalViewHolder) holder).bind(results.getRepairShops().get(position));
            }
        }

        @Override
        public int getItemCount() {
            if (results == null) {
                return 0;
            }
            // A null or empty shop list shows no rows at all, not even the footer.
            if (results.getRepairShops() == null || results.getRepairShops().size() == 0) {
                return 0;
            }
            // One extra row for the RepairPal copyright footer
            return showcopyRight ? results.getRepairShops().size() + 1: results.getRepairShops().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position equal to the list size is the row after the last shop, which exists only
            // when the footer is shown. With 3 shops and a RepairPal provider, positions 0 to 2
            // are shops and position 3 is the footer.
            if (position == results.getRepairShops().size()) {
                return FOOTER_VIEW;
            }
            return super.getItemViewType(position);
        }
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        AppCompatRatingBar ratingBar;

        TextView address;

        TextView distance;

        RepairShop repairShop;

        NormalViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_repairshop, parent, false));
            ButterKnife.bind(this, itemView);
            // A click opens whichever shop was most recently bound to this recycled holder.
            itemView.setOnClickListener(view -> showShop());
        }

        void showShop() {
            // Forwards the shop and this activity's own "color" extra, and animates the tapped row
            // as the shared element named "profile".
            startActivity(new Intent(VehicleRepairShopsActivity.this, VehicleRepairShopActivity.class).putExtra("shop", repairShop).putExtra("color", getIntent().getStringExtra("color")), ActivityOptionsCompat.makeSceneTransitionAnimation(VehicleRepairShopsActivity.this, itemView, "profile").toBundle());
        }

        public void bind(RepairShop repairShop) {
            this.repairShop = repairShop;
            Float roundedRating = repairShop.getRoundedRating();
            name.setText(repairShop.getName());
            ratingBar.setRating(roundedRating == null ? 0 : roundedRating);
            address.setText(repairShop.getAddress() == null ? "" : repairShop.getAddress().toString());
            // A missing distance removes the distance view, so recycled rows do not show a stale
            // value.
            if (repairShop.getDisance() != null) {
                distance.setVisibility(View.VISIBLE);
                // Locale.US keeps a dot as the decimal mark; a distance of 2.36 with unit "mi"
                // prints as "2.4mi".
                distance.setText(String.format(Locale.US, "%.1f%s", repairShop.getDisance(), repairShop.getDistanceUm()));
            } else {
                distance.setVisibility(View.GONE);
            }
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_repairpal_copyright, parent, false));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes this screen; other items go to the base class.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
