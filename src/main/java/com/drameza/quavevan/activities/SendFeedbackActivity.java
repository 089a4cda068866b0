/*
 * Builds the feedback screen in onCreate, with a toolbar whose white back arrow finishes the
 * activity, the text input and its Send button. onSend checks the trimmed text and then hands a
 * mailto chooser to the system. onSend relies on both fields having been found in onCreate, so it
 * must not run before it.
 */
package com.drameza.quavevan.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.constants.AppConstants;
import com.drameza.quavevan.utils.DrawableUtils;

/**
 * Contact support: the user writes a message, and Send hands it to an e-mail app addressed to the
 * support address. An empty message shows an error and sends nothing.
 */
public class SendFeedbackActivity extends BaseActivity {

    TextInputLayout feedbackLayout;
    EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(v -> finish());
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.send_feedback);

        feedbackLayout = findViewById(R.id.input_layout_feedback);
        feedbackText = findViewById(R.id.input_feedback);
        findViewById(R.id.btnSendFeedback).setOnClickListener(v -> onSend());
    }

    void onSend() {
        // Trimmed, so a message made only of spaces or line breaks counts as empty: "   " becomes
        // "" and shows the error instead of sending.
        String text = feedbackText.getText().toString().trim();
        if (text.isEmpty()) {
            feedbackLayout.setError(getString(R.string.enter_feedback));
            return;
        }
        // Clears an error left by an earlier empty attempt, which would otherwise stay under a
        // valid message.
        feedbackLayout.setError(null);

        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto. The subject is
        // feedback_subject formatted with the app name, and the body is the trimmed text.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", AppConstants.EMAIL_ADDRESS_SUPPORT, null))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)))
                .putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(email, getString(R.string.send_feedback)));
        // Finishing right after the chooser starts removes this screen from the back stack, so
        // coming back from the mail app does not return to the filled-in form.
        finish();
    }
}
