/*
 * Base for activities shown as a dialog: the window background is made transparent, a shared
 * dialog layout is inflated, its title text comes from getTitleString and the view from
 * getContentView is placed in its content area. The close image finishes the activity.
 */
package com.drameza.quavevan.activities.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;

public abstract class BaseDialogActivity extends AppCompatActivity {

    RelativeLayout relativeLayoutContent;
    TextView txtTitle;
    ImageView imgClose;

    protected abstract String getTitleString();

    protected abstract View getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_base);

        relativeLayoutContent = (RelativeLayout) findViewById(R.id.relativeLayoutContent);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgClose = (ImageView) findViewById(R.id.imgClose);

        txtTitle.setText(getTitleString());

        // Subclasses may return null from getContentView to leave the content area empty.
        final View contentView = getContentView();
        if (contentView != null) {
            relativeLayoutContent.addView(contentView);
        }

        imgClose.setOnClickListener(view -> BaseDialogActivity.this.finish());
    }
}
