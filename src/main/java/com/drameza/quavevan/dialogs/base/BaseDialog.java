package com.drameza.quavevan.dialogs.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;

/**
 * Subclasses supply only a title and a content view; this class wraps them in the shared
 * dialog_base layout with a close button.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * The text view that holds the title text.
     */
    TextView txtTitle;


    /**
     * The image view that dismisses the dialog when clicked.
     */
    ImageView imgClose;

    /**
     * The relative layout that contains the specific contents to be displayed
     * in the dialog.
     */
    RelativeLayout relativeLayoutContent;

    /**
     * Constructor.
     *
     * @param context The context the dialog runs in.
     */
    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove the title bar and make the dialog window background transparent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Order matters: the title bar is removed before initUI sets the content view, and setupUI
        // and setListeners use the views initUI looks up.
        initUI();
        setupUI();
        setListeners();
    }

    /**
     * Initializes the UI for the dialog
     */
    private void initUI() {
        setContentView(R.layout.dialog_base);

        relativeLayoutContent = findViewById(R.id.relativeLayoutContent);
        txtTitle = findViewById(R.id.txtTitle);
        imgClose = findViewById(R.id.imgClose);
    }

    /**
     * Sets up the UI with the dialog specific views.
     */
    private void setupUI() {
        // getTitle and getContentView are called once, in onCreate, so later changes to their
        // results are not shown.
        txtTitle.setText(getTitle());

        // Adds the content view into the content container of the base dialog layout.
        final View contentView = getContentView();
        // A null content view leaves the container empty, showing only the title and close button.
        if (contentView != null) {
            relativeLayoutContent.addView(contentView);
        }
    }

    /**
     * Sets listeners for the dialog's views.
     */
    private void setListeners() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Used to get the content view of the specific BaseDialog implementation.
     * This allows a common root layout for all BaseDialog implementations.
     *
     * @return The specific content view of the implementation of BaseDialog.
     */
    protected abstract View getContentView();

    /**
     * Used to get the title of the specific BaseDialog implementation.
     *
     * @return The title of the specific BaseDialog implementation it is called on.
     */
    protected abstract String getTitle();
}
