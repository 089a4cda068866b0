/*
 * Hosts DriverProfileFragment for the user key in the launching intent's "userKey" extra, and
 * closes at once when that extra is missing or empty. The key is copied into the fragment's
 * arguments before the fragment replaces the content frame. Activity results are handed on to the
 * fragment once it exists.
 */
package com.drameza.quavevan.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;

public class DriverProfileActivity extends BaseActionBarActivity {

  DriverProfileFragment driverProfileFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_driver_profile);

    String userId = getIntent().getStringExtra("userKey");

    if (TextUtils.isEmpty(userId)) {
      finish(); // No userKey provided
      return;
    }

    // We have a user id! let's load the profile
    driverProfileFragment = new DriverProfileFragment();

    Bundle bundle = new Bundle();
    bundle.putString("userKey", userId);

    driverProfileFragment.setArguments(bundle);

    getSupportFragmentManager().beginTransaction()
        .replace(R.id.frameLayoutContentForDriverProfile, driverProfileFragment)
        .commit();
  }

  @Override public void onUpPressed() {
    super.onUpPressed();
    // Up navigation reports a cancelled result to the caller before the activity closes.
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The field stays null when onCreate returned early on an empty key, so results are forwarded
    // only when a fragment was actually created.
    if (driverProfileFragment != null) {
      driverProfileFragment.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public String getTitleString() {
    return "";
  }
}
