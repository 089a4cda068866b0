/*
 * Sets up a dialog activity that fills the screen width, in a fixed order: request no title bar,
 * clear the window background, inflate the layout and look up its views, fill the title and
 * content from the subclass, then attach the close listener. Subclasses supply the title and
 * content through the two abstract methods, which are called during onCreate, so they must not
 * depend on state set after it.
 */
package com.drameza.quavevan.activities.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;

/***
 * Base for showing custom dialog that fits the entire width of the screen.
 */
public abstract class BaseFullWidthDialog extends Activity {

    RelativeLayout relativeLayoutContent;
    TextView txtTitle;
    ImageView imgClose;

    protected abstract String getTitleString();

    protected abstract View getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is dropped here, before content is set, because window features cannot be
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_base_full_width);
        initUI();
        setupUI();
        setListeners();
    }

    private void initUI() {
        setContentView(R.layout.dialog_base_full_width);

        relativeLayoutContent = (RelativeLayout) findViewById(R.id.relativeLayoutContent);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgClose = (ImageView) findViewById(R.id.imgClose);
    }

    private void setupUI(){
        txtTitle.setText(getTitleString());

        // A null content view leaves the container empty.
        final View contentView = getContentView();
        if (contentView != null) {
            relativeLayoutContent.addView(contentView);
        }
    }

    private void setListeners() {

        // Tapping the close image finishes the activity without setting a result.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFullWidthDialog.this.finish();
            }
        });

    }
}
