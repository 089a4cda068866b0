/*
 * Builds the alert-preferences help dialog by filling a vertical layout with one styled paragraph
 * per alert type. getContentView inflates the layout, finds the container, fills an ordered map of
 * title to detail text from string resources, then turns each entry into a TextView. The steps
 * must run in that order, because populating needs both the container and the filled map. Whether
 * the phone-location entry appears depends on UserModel.isBusinessAppUser().
 */
package com.drameza.quavevan.dialogs;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.dialogs.base.BaseDialog;
import com.drameza.quavevan.model.UserModel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationPreferencesInfoDialog extends BaseDialog {

    /**
     * Insertion order of this map is the order paragraphs appear on screen, which is why a
     * LinkedHashMap is used.
     */
    LinkedHashMap<String, String> infoMap;

    private LinearLayout linLayoutContent;

    public NotificationPreferencesInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.about_alert_preferences);
    }

    @Override
    protected View getContentView() {
        View v = getLayoutInflater().inflate(R.layout.dialog_notifications_preferences_info, null);
        initUI(v);
        // The map must be built before populateTextviews reads it; populateTextviews also empties
        // it, so it is rebuilt on each getContentView call.
        transformStringToHashMap();
        populateTextviews();
        return v;
    }

    private void initUI(View v) {
        linLayoutContent = (LinearLayout) v.findViewById(R.id.linLayoutContent);
    }

    private void transformStringToHashMap() {
        infoMap = new LinkedHashMap<>();
        infoMap.put(getContext().getString(R.string.title_push_alerts), getContext().getString(R.string.push_notification_detail));
        infoMap.put(getContext().getString(R.string.title_email_alerts), getContext().getString(R.string.email_notification_detail));
        // Business app users get no phone-location paragraph, so their list has one fewer entry.
        if (!UserModel.isBusinessAppUser()) {
            infoMap.put(getContext().getString(R.string.title_phone_location_events), getContext().getString(R.string.user_alert_detail));
        }
        infoMap.put(getContext().getString(R.string.title_vehicle_location_events), getContext().getString(R.string.vehicle_location_detail));
        infoMap.put(getContext().getString(R.string.title_vehicle_health_events), getContext().getString(R.string.vehicle_health_detail));
        infoMap.put(getContext().getString(R.string.title_hard_brake_events), getContext().getString(R.string.hard_brake_detail));
        infoMap.put(getContext().getString(R.string.title_crash_alert), getContext().getString(R.string.crash_alert_detail));
        // The over-speed title has every colon removed and is joined to the speed-threshold title
        // with a slash, so both settings share one paragraph. If two titles ever resolve to the
        // same text, the later put keeps the first entry's position but replaces its detail text.
        infoMap.put(getContext().getString(R.string.title_over_speed_events).replace(":", "") + "/" + getContext().getString(R.string.title_speed_threshold), getContext().getString(R.string.speed_threshold_detail));
        infoMap.put(getContext().getString(R.string.title_quavevan_product_news), getContext().getString(R.string.quavevan_news_detail));
    }

    private void populateTextviews() {
        Iterator it = infoMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            // Removing each entry as it is read leaves infoMap empty once the loop ends.
            it.remove();

            // Appending an empty string turns the raw Object key and value into Strings.
            String textViewTitle = pair.getKey() + "";
            String textViewDescription = pair.getValue() + "";
            SpannableString infoText = new SpannableString(textViewTitle + "\n" + textViewDescription);
            // For a 10-character title, paragraph_title covers characters 0 to 10 and
            // paragraph_text covers 10 to the end, so the newline carries the body style.
            infoText.setSpan(new TextAppearanceSpan(getContext(), R.style.paragraph_title), 0, textViewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoText.setSpan(new TextAppearanceSpan(getContext(), R.style.paragraph_text), textViewTitle.length(), infoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Create a new TextView and add it to the parent layout
            TextView addText = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, giving a 10-pixel gap below each paragraph.
            params.setMargins(0, 0, 0, 10);
            addText.setText(infoText, TextView.BufferType.SPANNABLE);
            linLayoutContent.addView(addText, params);
        }
    }
}
