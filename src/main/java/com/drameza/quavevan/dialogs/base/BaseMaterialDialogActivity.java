/*
 * Shows an activity styled as a dialog: onCreate hides the title bar, makes the window background
 * transparent, inflates a shared frame with a title, a content area and three buttons, then puts
 * the subclass's onCreateView result into the content area. Opening and finishing both use the
 * same pair of transition animations.
 */
package com.drameza.quavevan.dialogs.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;

public abstract class BaseMaterialDialogActivity extends AppCompatActivity {

    private static String DIALOG_TITLE = "DIALOG_TITLE";

    /**
     * This is the title of this dialog
     */
    TextView title;

    /**
     * The layout that contains the main dialog content.
     */
    RelativeLayout layoutContainer;

    /**
     * Container that has the buttons inside.
     */
    View buttonContainer;
    /**
     * The neutral button.
     */
    Button neutralButton;

    /**
     * The positive button.
     */
    Button positiveButton;

    /**
     * The negative button.
     */
    Button negativeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransitionEnter();
        // The title feature is requested before any content is set, because window features must
        // be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_material_base);
        title = findViewById(R.id.title);
        layoutContainer = findViewById(R.id.layout_content);
        buttonContainer = findViewById(R.id.layout_buttons);
        neutralButton = findViewById(R.id.neutral_button);
        positiveButton = findViewById(R.id.positive_button);
        negativeButton = findViewById(R.id.negative_button);
        // Subclasses must return a non-null view here, since it is added without a null check.
        View v = onCreateView();
        layoutContainer.addView(v);
    }

    @Override
    public void finish() {
        super.finish();

        // Called right after finish so that the exit animation replaces the default one.
        overridePendingTransitionExit();
    }

    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.appear, R.anim.disappear);
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.appear, R.anim.disappear);
    }


    protected abstract View onCreateView();

    public void setTitle(String title) {
        // Works only once onCreate has assigned the title view; before that the field is null.
        this.title.setText(title);
    }
}
