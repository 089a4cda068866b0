/*
 * A vertical panel that inflates its own activation-prompt layout and handles two buttons: one
 * opens an upgrade page in WebViewActivity, and the other launches ActivationActivity. Every
 * constructor runs init, which inflates the layout into this view before ButterKnife.bind runs, so
 * the button ids exist when the click handlers are attached.
 */
package com.drameza.quavevan.views;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.WebViewActivity;
import com.drameza.quavevan.device.ActivationActivity;
import com.drameza.quavevan.device.LetsActivateActivity;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.model.UserModel;

public class PromptAskActivateKeyView extends LinearLayoutCompat {

  public PromptAskActivateKeyView(Context context) {
    super(context);
    init();
  }

  public PromptAskActivateKeyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PromptAskActivateKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  void init() {
    setOrientation(VERTICAL);
    LayoutInflater.from(getContext()).inflate(R.layout.view_ask_activate_key, this, true);
    ButterKnife.bind(this);
  }

  @OnClick(R.id.no_key_button) void onUpgradeNowPressed() {
    getContext().startActivity(WebViewActivity
        .getIntent(getContext(), getUpgradeUrl(), getContext().getString(R.string.upgrade)));
  }

  @OnClick(R.id.activate_button) void activate() {
    Context context = getContext();

    // ActivationActivity is started for a result with request code 900 only when the view's
    // context is one of these two activities, so that host's onActivityResult receives the
    // outcome. Any other context, including a wrapper around an activity, gets a plain start with
    // no result.
    if (context instanceof MainActivity) {
      ((MainActivity) context).startActivityForResult(new Intent(getContext(), ActivationActivity.class), 900);
    } else if (context instanceof LetsActivateActivity) {
      ((LetsActivateActivity) context).startActivityForResult(new Intent(getContext(), ActivationActivity.class), 900);
    } else {
      getContext().startActivity(new Intent(getContext(), ActivationActivity.class));
    }
  }

  String getUpgradeUrl() {
    String url;

    // Editor previews always get the business URL, because isInEditMode short-circuits before
    // UserModel is queried.
    if (isInEditMode() || UserModel.isBusinessAppUser()) {
      url = "http://vendor.example/business/learn-more/";
    } else {
      url = "http://vendor.example/learn-more/";
    }
    return url;
  }
}
