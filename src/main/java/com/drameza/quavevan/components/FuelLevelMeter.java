/*
 * Shows a fuel level as a progress bar inflated into this layout, coloured green when the value
 * reaches a threshold and red when it is below.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drameza.quavevan.R;

public class FuelLevelMeter extends RelativeLayout {

    ProgressBar fuelLevelMeter;

    public FuelLevelMeter(Context context) {
        super(context);
        initUI(context);
    }

    public FuelLevelMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public FuelLevelMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        // attachToRoot is true, so the returned view is this layout and the lookup searches its
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.fuel_level_meter, this, true);
        fuelLevelMeter = view.findViewById(R.id.fuelLevelMeter);
    }

    public void setProgress(int level, int value) {
        Drawable greenProgress = ResourcesCompat.getDrawable(getResources(),  R.drawable.fuel_level_meter_green_style, null);
        // Red is chosen only when value is strictly below level: with level 20, a value of 15 is
        // red and a value of 20 is green. The drawable is set before the progress so the new value
        // draws in the chosen colour.
        Drawable progressDrawable = value < level ?  ResourcesCompat.getDrawable(getResources(),  R.drawable.fuel_level_meter_red_style, null) : greenProgress;

        fuelLevelMeter.setProgressDrawable(progressDrawable);
        fuelLevelMeter.setProgress(value);
    }
}
