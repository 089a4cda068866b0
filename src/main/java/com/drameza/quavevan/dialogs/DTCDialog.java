/*
 * Plain Android dialog that shows a heading and body text, both passed to its constructor, inside
 * the dialog_dtc layout, with a close icon that dismisses it.
 */
package com.drameza.quavevan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameza.quavevan.R;

public class DTCDialog extends Dialog {
    String title, text;
    ImageView imgClose;
    TextView txtTitle;

    public DTCDialog(Context context, String title, String text) {
        super(context);
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before initUI sets the content view, or the framework
        // throws. The transparent background lets the layout draw its own frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initUI();
        setListeners();
    }

    private void initUI() {
        setContentView(R.layout.dialog_dtc);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        TextView txtBody = findViewById(R.id.txtBody);
        TextView txtHeading = findViewById(R.id.txtHeading);

        // The top title is always the fixed string resource; the constructor's title goes into the
        // heading view instead.
        txtTitle.setText(getContext().getString(R.string.engine_selft_test_label));
        txtHeading.setText(title);
        txtBody.setText(text);
    }

    private void setListeners() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
