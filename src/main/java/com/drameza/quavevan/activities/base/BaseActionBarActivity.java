package com.drameza.quavevan.activities.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.drameza.quavevan.R;

/**
 * Base of the activities that show the theme's action bar with an up arrow and a title. The
 * screen slides in from the right and out to the right.
 */
public abstract class BaseActionBarActivity extends BaseActivity {

    /** The action bar title. */
    public abstract String getTitleString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransitionEnter();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateTitleString();
    }

    /** Shows getTitleString() again; a title that cannot be made yet shows none. */
    public void updateTitleString() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        String title;
        try {
            title = getTitleString();
        } catch (RuntimeException e) {
            title = null;
        }
        actionBar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUpPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The up arrow was pressed. Each screen decides where it goes; this does not finish.
     */
    public void onUpPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransitionExit();
    }

    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_change);
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_to_right);
    }
}
