// Stand-in for IndeterminateRadioButton (IndeterminateRadioButton): a RadioButton that can also be indeterminate (state null),
// shown unchecked and half transparent; checking or unchecking ends it. Not the real library.
package com.buildware.widget.indeterm;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class IndeterminateRadioButton extends AppCompatRadioButton implements IndeterminateCheckable {
    private boolean indeterminate;

    public IndeterminateRadioButton(Context context) { super(context); }
    public IndeterminateRadioButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public IndeterminateRadioButton(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override public void setChecked(boolean checked) {
        indeterminate = false;
        setAlpha(1f);
        super.setChecked(checked);
    }

    @Override public void setState(Boolean state) {
        if (state != null) {
            setChecked(state);
        } else {
            super.setChecked(false);
            indeterminate = true;
            setAlpha(0.5f);
        }
    }

    @Override public Boolean getState() { return indeterminate ? null : isChecked(); }
}
