// Stand-in for IndeterminateCheckBox (IndeterminateCheckBox): a CheckBox that can also be indeterminate (state null),
// shown unchecked and half transparent; checking or unchecking ends it. Not the real library.
package com.buildware.widget.indeterm;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class IndeterminateCheckBox extends AppCompatCheckBox implements IndeterminateCheckable {
    private boolean indeterminate;

    public IndeterminateCheckBox(Context context) { super(context); }
    public IndeterminateCheckBox(Context context, AttributeSet attrs) { super(context, attrs); }
    public IndeterminateCheckBox(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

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
