/*
 * Shows a vehicle's nickname, market value, image and a link to more detail in a dialog.
 * getContentView inflates the layout, looks up the views and only then calls setVehicleData, which
 * needs those views to be set. The vehicle is passed to the constructor and read once while the
 * view is built.
 */
package com.drameza.quavevan.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.dialogs.base.BaseDialog;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.Locale;

public class ValueAndResaleDialog extends BaseDialog {

    private TextView txtVehicleNick;
    private TextView txtVehicleValue;
    private TextView link;
    private CircleImageView imgVehicle;
    private Vehicle selectedVehicle;

    public ValueAndResaleDialog(Context context, Vehicle vehicle) {
        super(context);
        this.selectedVehicle = vehicle;
    }

    /**
     * With no vehicle, the views keep their layout defaults and the link gets no click listener.
     */
    private void setVehicleData() {
        if (selectedVehicle == null) {
            return;
        }

        txtVehicleNick.setText(selectedVehicle.getVehicleNick());

        // Currency is always formatted for the US locale, whatever the device locale is.
        NumberFormat moneyFormat = NumberFormat.getCurrencyInstance(Locale.US);

        moneyFormat.setParseIntegerOnly(true);
        // With zero minimum fraction digits, a value of 15000 formats as $15,000.
        moneyFormat.setMinimumFractionDigits(0);

        // A null or zero value shows the not-determined text instead.
        if (selectedVehicle.getMarketValue() != null && !selectedVehicle.getMarketValue().equals(0)) {
            txtVehicleValue.setText(moneyFormat.format(selectedVehicle.getMarketValue()));
        } else {
            txtVehicleValue.setText(getContext().getString(R.string.not_determined));
        }

        // With no image URL, nothing is loaded and the image view keeps what the layout gave it.
        if (!Utils.isEmpty(selectedVehicle.getImageUrl())) {
            Picasso
                    .with(getContext())
                    .load(selectedVehicle.getImageUrl())
                    .into(imgVehicle);
        }


        // The existing paint flags are kept and the underline flag is added on top of them.
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setText(getContext().getString(R.string.view_more));

        // The URL is read once here, so later changes to the vehicle do not change where the link
        // goes.
        final String edmundsURL = selectedVehicle.getStyleUrl();

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty URL makes the tap do nothing.
                if (Utils.isEmpty(edmundsURL)) {
                    return;
                }

                // ACTION_VIEW with the URL hands the page to whatever app handles it, usually a
                // browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(edmundsURL));
                getContext().startActivity(browserIntent);
            }
        });
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.value_resale_caps);
    }

    @Override
    protected View getContentView() {
        View v = getLayoutInflater().inflate(R.layout.dialog_value_and_resale, null);

        txtVehicleNick = (TextView) v.findViewById(R.id.txtVehicleNick);
        txtVehicleValue = (TextView) v.findViewById(R.id.txtVehicleValue);
        link = (TextView) v.findViewById(R.id.link);
        imgVehicle = (CircleImageView) v.findViewById(R.id.imgVehicle);

        // Must run after the lookups above, since setVehicleData writes to these views.
        setVehicleData();

        return v;
    }
}
