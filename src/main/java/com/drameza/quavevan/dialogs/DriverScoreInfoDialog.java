/*
 * Fragment dialog that explains the driver score categories. onCreateView inflates the layout and
 * binds a close icon. It then fills five text views, each with a title and a detail string joined
 * by a newline and styled by two text appearance spans. Last, it renders an HTML footer whose
 * links are made clickable. The setters write to the views found in onCreateView, so they must run
 * after those lookups.
 */
package com.drameza.quavevan.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.dialogs.base.BaseFragmentDialog;

public class DriverScoreInfoDialog extends BaseFragmentDialog {
    TextView txtViewRapidAcc, txtViewHardBrakes, txtViewOverSpeeding, txtViewIdling, txtViewNightDriving;
    TextView txtInfoContentFooter;
    ImageView imgClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be requested before the returned view becomes the dialog's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_driver_score_info, null);
        txtViewRapidAcc = v.findViewById(R.id.txtViewRapidAcc);
        txtViewHardBrakes = v.findViewById(R.id.txtViewHardBrakes);
        txtViewOverSpeeding = v.findViewById(R.id.txtViewOverSpeeding);
        txtViewIdling = v.findViewById(R.id.txtViewIdling);
        txtViewNightDriving = v.findViewById(R.id.txtViewNightDriving);
        txtInfoContentFooter = v.findViewById(R.id.txtInfoContentFooter);
        imgClose = v.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setRapidAccText();
        setHardBrakesText();
        setOverSpeedingText();
        setIdlingText();
        setNightDrivingText();
        setContentFooter();

        return v;
    }

    private void setRapidAccText() {
        String title = getString(R.string.title_rapid_accelerations);
        String detail = getString(R.string.detail_rapid_accelerations);
        // Example: a 6-character title and a 20-character detail give 27 characters. The title
        // style covers 0 to 6 and the text style covers 6 to 27, so the newline at index 6 takes
        // the paragraph style.
        String text = title + "\n" + detail;
        SpannableString span = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps each span from growing over text inserted at its edges. The
        // two spans meet at title.length without overlapping.
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_title), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_text), title.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtViewRapidAcc.setText(span, TextView.BufferType.SPANNABLE);
    }

    private void setHardBrakesText() {
        String title = getString(R.string.title_hard_brakes);
        String detail = getString(R.string.detail_hard_brakes);
        String text = title + "\n" + detail;
        SpannableString span = new SpannableString(text);
        // Same title and detail pattern as the rapid acceleration entry, using the hard-brake
        // strings and view.
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_title), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_text), title.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtViewHardBrakes.setText(span, TextView.BufferType.SPANNABLE);
    }

    private void setIdlingText() {
        String title = getString(R.string.title_idling);
        String detail = getString(R.string.detail_idling);
        String text = title + "\n" + detail;
        SpannableString span = new SpannableString(text);
        // If the title string were empty, the title span would have zero length and the whole text
        // would get the paragraph style.
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_title), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_text), title.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtViewIdling.setText(span, TextView.BufferType.SPANNABLE);
    }

    private void setOverSpeedingText() {
        String title = getString(R.string.title_over_speeding);
        String detail = getString(R.string.detail_over_speeding);
        String text = title + "\n" + detail;
        SpannableString span = new SpannableString(text);
        // TextAppearanceSpan resolves the style through getActivity(), so the fragment must still
        // be attached.
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_title), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_text), title.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtViewOverSpeeding.setText(span, TextView.BufferType.SPANNABLE);
    }

    private void setNightDrivingText() {
        String title = getString(R.string.title_night_driving);
        String detail = getString(R.string.detail_night_driving);
        String text = title + "\n" + detail;
        SpannableString span = new SpannableString(text);
        // Repeats the other four setters; a change to the title or detail styling has to be made
        // in all five.
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_title), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.paragraph_text), title.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtViewNightDriving.setText(span, TextView.BufferType.SPANNABLE);
    }

    private void setContentFooter() {
        // Html.fromHtml turns anchor tags in the footer resource into URL spans, which only
        // respond to taps once a LinkMovementMethod is installed.
        txtInfoContentFooter.setText(Html.fromHtml(getString(R.string.driver_score_footer)));
        MovementMethod movementMethod = txtInfoContentFooter.getMovementMethod();
        // An existing LinkMovementMethod is kept; any other movement method, or none, is replaced
        // by the shared instance.
        if ((movementMethod == null) || !(movementMethod instanceof LinkMovementMethod)) {
            txtInfoContentFooter.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
