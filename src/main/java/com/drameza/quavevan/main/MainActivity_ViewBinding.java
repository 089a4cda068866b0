/*
 * Binds MainActivity's drawer, navigation list, toolbar, app bar, title and account texts,
 * progress bar and initial view to their layout ids with Butter Knife, and clears them again. The
 * target is held until unbind, which nulls every bound field so the activity no longer holds its
 * views. A second unbind throws because target is already null.
 */
package com.drameza.quavevan.main;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Looks views up under the window's decor view, so the activity's content must already be set
     * when this runs.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field if the id is missing or
        // the view has another type, so a layout change that drops one of these ids breaks here
        // rather than later.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayoutMain, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_list, "field 'navigationView'", NavigationView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtNotificationBubble = Utils.findRequiredViewAsType(source, R.id.txtTotalCount, "field 'txtNotificationBubble'", TextView.class);
        target.txtAccountName = Utils.findRequiredViewAsType(source, R.id.txtAccountName, "field 'txtAccountName'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
        target.initialView = Utils.findRequiredView(source, R.id.initial_view, "field 'initialView'");
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as used, so a repeated call hits the check
        // above.
        this.target = null;

        target.drawerLayout = null;
        target.navigationView = null;
        target.toolbar = null;
        target.appbar = null;
        target.txtTitle = null;
        target.txtNotificationBubble = null;
        target.txtAccountName = null;
        target.progressBar = null;
        target.initialView = null;
    }
}
