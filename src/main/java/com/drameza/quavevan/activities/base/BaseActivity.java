package com.drameza.quavevan.activities.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's full-screen activities; their theme has no action bar, so those that want
 * one set their own Toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
