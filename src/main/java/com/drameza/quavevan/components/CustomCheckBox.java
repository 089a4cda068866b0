/*
 * Wraps a checkbox with a label and an alert text inflated from a layout, adding a required flag
 * and a validation step. Callers set the required flag, call validate with the message to show,
 * then read isValid. isValid returns the result of the latest validate call and is true before any
 * call.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;

public class CustomCheckBox extends RelativeLayout
{
    CheckBox chk;
    TextView txtLabel, txtViewAlert;
    boolean isRequired;
    boolean isvalid = true;

    public CustomCheckBox(Context context)
    {
        super(context);
        initUI();
    }

    public CustomCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI()
    {
        // Inflated without a parent and then added as the only child, so inflation does not apply
        // the layout root's own layout parameters.
        View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_checkbox, null);
        chk = view.findViewById(R.id.chk);
        txtLabel = view.findViewById(R.id.txtLabel);
        txtViewAlert = view.findViewById(R.id.txtViewAlert);
        addView(view);
    }

    public void setLabel(String label)
    {
        txtLabel.setText(label);
    }

    public boolean isRequired()
    {
        return isRequired;
    }

    public void setIsRequired(boolean required)
    {
        isRequired = required;
    }

    public void validate(String errorMsg)
    {
        // Fails only when the box is required and unchecked; an optional box always passes and
        // hides any earlier alert.
        if (isRequired && !chk.isChecked())
        {
            txtViewAlert.setText(errorMsg);
            txtViewAlert.setVisibility(View.VISIBLE);
            isvalid = false;
        }
        else
        {
            txtViewAlert.setVisibility(View.GONE);
            isvalid = true;
        }
    }

    public boolean isValid()
    {
        return isvalid;
    }

    public boolean isChecked()
    {
        return chk.isChecked();
    }
}
