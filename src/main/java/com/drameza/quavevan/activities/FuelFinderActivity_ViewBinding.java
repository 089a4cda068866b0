/*
 * Connects FuelFinderActivity to its layout. The constructor looks up the map view, bottom sheet,
 * GPS notice, station list, empty-list text and the two sort labels into the activity's fields.
 * Clicks on the show-location button are debounced and passed, with the clicked view, to
 * showLocationClicked. unbind, allowed once, nulls those fields and removes that listener.
 */
package com.drameza.quavevan.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.drameza.quavevan.R;

public class FuelFinderActivity_ViewBinding implements Unbinder {
  private FuelFinderActivity target;

  /**
   * The show-location button is kept so unbind can detach its click listener.
   */
  private View view2131296417;

  /**
   * This form searches the activity window's decor view, so it must run after setContentView.
   */
  public FuelFinderActivity_ViewBinding(FuelFinderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FuelFinderActivity_ViewBinding(final FuelFinderActivity target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", RelativeLayout.class);
    target.noGps = Utils.findRequiredViewAsType(source, R.id.no_gps, "field 'noGps'", TextView.class);
    target.fuelStationsListView = Utils.findRequiredViewAsType(source, R.id.listFuelStations, "field 'fuelStationsListView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.listEmpty, "field 'emptyView'", TextView.class);
    target.txtSortFuelType = Utils.findRequiredViewAsType(source, R.id.txtSortFuelType, "field 'txtSortFuelType'", TextView.class);
    target.txtSortCheapest = Utils.findRequiredViewAsType(source, R.id.txtSortCheapest, "field 'txtSortCheapest'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnShowLocation, "method 'showLocationClicked'");
    view2131296417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler receives the tapped view as its argument.
        target.showLocationClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FuelFinderActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.bottomSheet = null;
    target.noGps = null;
    target.fuelStationsListView = null;
    target.emptyView = null;
    target.txtSortFuelType = null;
    target.txtSortCheapest = null;

    view2131296417.setOnClickListener(null);
    view2131296417 = null;
  }
}
