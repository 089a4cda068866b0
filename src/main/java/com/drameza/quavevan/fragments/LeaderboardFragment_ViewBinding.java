/*
 * Binds LeaderboardFragment's no-scores label, no-scores image and list container fields to views
 * in the inflated layout when ButterKnife.bind runs, and sets them back to null on unbind. Every
 * lookup is required and typed, so a missing id or a view of another class fails inside this
 * constructor instead of leaving a null field.
 */
package com.drameza.quavevan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class LeaderboardFragment_ViewBinding implements Unbinder {
  private LeaderboardFragment target;

  @UiThread
  public LeaderboardFragment_ViewBinding(LeaderboardFragment target, View source) {
    this.target = target;

    target.txtLabelNoScores = Utils.findRequiredViewAsType(source, R.id.txtLabelNoScores, "field 'txtLabelNoScores'", TextView.class);
    target.imgNoScores = Utils.findRequiredViewAsType(source, R.id.imgNoScores, "field 'imgNoScores'", ImageView.class);
    target.listLeaderBoard = Utils.findRequiredViewAsType(source, R.id.listLeaderBoard, "field 'listLeaderBoard'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderboardFragment target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLabelNoScores = null;
    target.imgNoScores = null;
    target.listLeaderBoard = null;
  }
}
