/*
 * Wires a PlaceMapDialog to its views. The constructor finds eight views by id, stores them in the
 * dialog's fields, and connects the two buttons to the dialog's click handlers. unbind undoes both
 * steps. Every lookup is required, so a layout that lacks one of these ids, or holds a view of a
 * different type, makes the constructor throw instead of leaving a field null.
 */
package com.drameza.quavevan.notification;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.drameza.quavevan.R;

public class PlaceMapDialog_ViewBinding implements Unbinder {
  private PlaceMapDialog target;

  /**
   * Button views kept so that unbind can clear their click listeners: view2131230805 holds
   * btnPlaces and view2131230800 holds btnOkay.
   */
  private View view2131230805;

  private View view2131230800;

  /**
   * Searches the dialog window's decor view, so the dialog's content must already be set when this
   * runs.
   */
  public PlaceMapDialog_ViewBinding(PlaceMapDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlaceMapDialog_ViewBinding(final PlaceMapDialog target, View source) {
    this.target = target;

    View view;
    target.imgPlaceIcon = Utils.findRequiredViewAsType(source, R.id.imgPlaceIcon, "field 'imgPlaceIcon'", ImageView.class);
    target.txtPlace = Utils.findRequiredViewAsType(source, R.id.txtPlace, "field 'txtPlace'", TextView.class);
    target.txtTimeStamp = Utils.findRequiredViewAsType(source, R.id.txtTimeStamp, "field 'txtTimeStamp'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    // btnPlaces is fetched once as a plain View and then cast, so one reference serves the field,
    // the listener and the later cleanup.
    view = Utils.findRequiredView(source, R.id.btnPlaces, "field 'btnPlaces' and method 'onPlacesButtonClick'");
    target.btnPlaces = Utils.castView(view, R.id.btnPlaces, "field 'btnPlaces'", Button.class);
    view2131230805 = view;
    // Debounced: repeated taps before the main thread's next pass run onPlacesButtonClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlacesButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOkay, "field 'btnOkay' and method 'onOk'");
    target.btnOkay = Utils.castView(view, R.id.btnOkay, "field 'btnOkay'", Button.class);
    view2131230800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
    target.linLayoutButtons = Utils.findRequiredViewAsType(source, R.id.linLayoutButtons, "field 'linLayoutButtons'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlaceMapDialog target = this.target;
    // A second call to unbind throws instead of quietly clearing a dialog the binding no longer
    // tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPlaceIcon = null;
    target.txtPlace = null;
    target.txtTimeStamp = null;
    target.header = null;
    target.mapView = null;
    target.btnPlaces = null;
    target.btnOkay = null;
    target.linLayoutButtons = null;

    // The listeners are removed because the anonymous listeners hold a reference to the dialog.
    view2131230805.setOnClickListener(null);
    view2131230805 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
  }
}
