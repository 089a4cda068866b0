/*
 * Spinner that swaps its background between open and closed drawables, using the small variants
 * when isSmallSpinner is set, and passes its view id to an optional listener on each change. A
 * click switches to the open look, sets the opened flag and calls onSpinnerOpened, then lets
 * AppCompatSpinner show its choices. The class does not detect dismissal itself, so its owner
 * calls performClosedEvent to restore the closed look, clear the flag and call onSpinnerClosed.
 */
package com.drameza.quavevan.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

import com.drameza.quavevan.R;

public class CustomSpinner extends AppCompatSpinner {

    private OnSpinnerEventsListener mListener;
    private boolean mOpenInitiated = false;
    private boolean isSmallSpinner = false;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {

        if(isSmallSpinner)
            setBackgroundResource(R.drawable.spinner_open_style_small);
        else
            setBackgroundResource(R.drawable.spinner_open_style);

        mOpenInitiated = true;
        if(mListener != null){
            mListener.onSpinnerOpened(getId());
        }

        return super.performClick();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    public void performClosedEvent(){
        if(isSmallSpinner)
            setBackgroundResource(R.drawable.spinner_close_style_small);
        else
            setBackgroundResource(R.drawable.spinner_close_style);
        mOpenInitiated = false;
        if(mListener != null){
            mListener.onSpinnerClosed(getId());
        }
    }

    /**
     * True between a click and the next performClosedEvent.
     */
    public boolean hasBeenOpened(){
        return mOpenInitiated;
    }

    public void setIsSmallSpinner(boolean isSmall){
        this.isSmallSpinner = isSmall;
    }

    public interface OnSpinnerEventsListener{

        void onSpinnerOpened(int id);
        void onSpinnerClosed(int id);
    }
}
