/*
 * BaseDialog subclass whose content is the dialog_email_confirmation layout with one message view,
 * and whose title is empty.
 */
package com.drameza.quavevan.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.dialogs.base.BaseDialog;

public class EmailConfirmationDialog extends BaseDialog {
    /**
     * Defaults to an empty string, so the one-argument constructor shows a blank message rather
     * than passing null to setText.
     */
    String message = "";

    public EmailConfirmationDialog(Context context) {
        super(context);
    }

    public EmailConfirmationDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected View getContentView() {
        View v = getLayoutInflater().inflate(R.layout.dialog_email_confirmation, null);
        TextView txtMsg = v.findViewById(R.id.txtMessage);
        txtMsg.setText(message);
        return v;
    }

    @Override
    protected String getTitle() {
        return "";
    }
}
