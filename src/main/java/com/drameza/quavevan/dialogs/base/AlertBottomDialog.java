/*
 * The Builder collects the texts, listeners and the dim flag. create inflates the layout, fills
 * the title and message, adds one row per item, wires the three fixed buttons and sets the content
 * view. show is create followed by show. Each create makes a new dialog from the builder's current
 * state, so one builder can produce several dialogs.
 */
package com.drameza.quavevan.dialogs.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;

/**
 * An alert shown as a bottom sheet: a title, a message, an optional list of items and up to three
 * buttons. Built like AlertDialog.Builder; a button or an item calls its listener and then closes
 * the dialog.
 */
public class AlertBottomDialog extends BottomSheetDialog {

    public AlertBottomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String[] items;
        private DialogInterface.OnClickListener itemsListener;
        /**
         * Slot 0 is positive, 1 negative and 2 neutral, matching the order of the ids and which
         * arrays in create.
         */
        private final String[] buttonTexts = new String[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
        /**
         * True by default, which keeps the window's usual dimming.
         */
        private boolean focusBackground = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        /** When false, the screen behind the sheet is not dimmed. */
        public Builder setFocusBackgroundEnabled(boolean enabled) {
            focusBackground = enabled;
            return this;
        }

        /**
         * A tap on a row reports that row's index as which. Null items show no rows.
         */
        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            itemsListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        private Builder setButton(int index, String text, DialogInterface.OnClickListener listener) {
            buttonTexts[index] = text;
            buttonListeners[index] = listener;
            return this;
        }

        public AlertBottomDialog create() {
            AlertBottomDialog dialog = new AlertBottomDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_bottom, null);
            setText(view.findViewById(R.id.alertBottomTitle), title);
            setText(view.findViewById(R.id.alertBottomMessage), message);

            LinearLayout itemsView = view.findViewById(R.id.alertBottomItems);
            // The null check is in the loop condition, so null items add nothing. Each row is
            // inflated against itemsView with attachToRoot false, so it gets that parent's layout
            // params and is then added explicitly.
            for (int i = 0; items != null && i < items.length; i++) {
                TextView item = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, itemsView, false);
                item.setText(items[i]);
                // which is the row index, so a tap on the third row passes 2 to itemsListener.
                item.setOnClickListener(onClick(dialog, itemsListener, i));
                itemsView.addView(item);
            }

            int[] ids = {R.id.alertBottomPositive, R.id.alertBottomNegative, R.id.alertBottomNeutral};
            int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
            // All three buttons get a click listener, even those with no text. A button with null
            // text is hidden by setText, and a button that has text but no listener only closes
            // the dialog.
            for (int i = 0; i < 3; i++) {
                Button button = view.findViewById(ids[i]);
                setText(button, buttonTexts[i]);
                // The listener receives the DialogInterface.BUTTON_* constant, not the slot index.
                button.setOnClickListener(onClick(dialog, buttonListeners[i], which[i]));
            }

            dialog.setContentView(view);
            // Dimming is cleared only when it was turned off, and only if the dialog has a window.
            if (!focusBackground && dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }

        public AlertBottomDialog show() {
            AlertBottomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * A null text hides the view with GONE, so it takes no space. Any non-null text shows the
         * view.
         */
        private static void setText(TextView view, String text) {
            view.setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }

        private static View.OnClickListener onClick(DialogInterface dialog, DialogInterface.OnClickListener listener, int which) {
            return v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // The dialog is dismissed after the listener runs, so the listener still sees it
                // showing. It is dismissed even when there is no listener.
                dialog.dismiss();
            };
        }
    }
}
