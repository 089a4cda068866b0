/*
 * Shows one inbox message in a dialog. newInstance stores the message id in the fragment
 * arguments. onCreateView looks the id up in the shared Urban Airship inbox, loads the message
 * into a web view, marks it read, refreshes the inbox widgets and sets the dialog title from the
 * message.
 */
package com.drameza.quavevan.richpush;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameza.quavevan.R;
import com.drameza.quavevan.richpush.widget.RichPushWidgetUtils;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.urbanairship.widget.UAWebView;

/**
 * This DialogFragment displays a single Urban Airship Rich Push message.
 */
public class RichPushMessageDialogFragment extends DialogFragment {

    /**
     * Argument key under which newInstance stores the id and onCreateView reads it back.
     */
    private static final String MESSAGE_ID_KEY = "com.urbanairship.richpush.sample.FIRST_MESSAGE_ID";

    /**
     * Creates a new instance of the fragment with the messageId in arguments.
     *
     * @param messageId The message ID.
     * @return The message dialog fragment.
     */
    public static RichPushMessageDialogFragment newInstance(String messageId) {
        RichPushMessageDialogFragment dialog = new RichPushMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ID_KEY, messageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String messageId = getArguments().getString(MESSAGE_ID_KEY);
        RichPushMessage message = UAirship.shared().getInbox().getMessage(messageId);

        // An id not found in the inbox yields no view, so nothing is marked read, the widgets are
        // not refreshed and the title is left unset.
        if (message == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.message_dialog, container, true);

        UAWebView webView = (UAWebView) view.findViewById(R.id.message_browser);

        webView.loadRichPushMessage(message);
        // Marking read comes before the widget refresh so that the refresh broadcast follows the
        // change in read state.
        message.markRead();
        RichPushWidgetUtils.refreshWidget(getActivity());

        getDialog().setTitle(message.getTitle());

        return view;
    }
}
