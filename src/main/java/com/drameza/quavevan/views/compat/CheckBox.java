/*
 * An AppCompatCheckBox whose constructors all pass their arguments to init. init reads
 * android:button through the app's CheckBox styleable and, when it is set, loads that drawable
 * through AppCompatResources and installs it as the button.
 */
package com.drameza.quavevan.views.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.drameza.quavevan.R;

public class CheckBox extends AppCompatCheckBox {

    public CheckBox(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // A resource id of 0 means the button was not set, so the default button drawable is kept.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBox);
        // A button set through the default style is read here as well, since init receives
        // defStyleAttr.
        int rsid = typedArray.getResourceId(R.styleable.CheckBox_android_button, 0);
        if (rsid != 0)
            setButtonDrawable(AppCompatResources.getDrawable(getContext(), rsid));
        typedArray.recycle();
    }
}
