/*
 * Shows the heads-up step of the add or edit user flow, telling how the new user will be
 * contacted. Each time the page becomes visible it reads the role, app name and full name from the
 * host's user info and fills the title, subtitle and image for that role; the next button moves
 * the enclosing flow on.
 */
package com.drameza.quavevan.users;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Role;
import com.drameza.quavevan.utils.FragmentUtils;

public class UserHeadsUpFragment extends Fragment {

  /**
   * Taken from the host activity in onAttach; a host that does not implement UserAddEditInterface
   * makes that cast throw ClassCastException.
   */
  UserAddEditInterface.UserInfo userInfo;

  @BindView(R.id.title)
  AppCompatTextView title;

  @BindView(R.id.subtitle)
  AppCompatTextView subtitle;

  @BindView(R.id.image)
  ImageView imageView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    userInfo = ((UserAddEditInterface) context).getUserInfo();
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_headsup, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {

      UserAddEditInterface parent =
        FragmentUtils.getParent(this, UserAddEditInterface.class);

      // Without an enclosing flow the page is not refreshed.
      if (parent == null)
        return;

      Role role = userInfo.getRole();
      String appName = userInfo.getAppName();
      String userFullName = userInfo.getUserFullName();

      // Admin and Viewer share the email text and image; DriverWithApp gets a text-message version
      // naming the app. Any other role leaves the views as they were.
      switch (role) {
        case Admin:
        case Viewer:

          title.setText(String.format("Give %s a heads up.", userFullName));

          subtitle.setText(
            "We'll send an email with a link to setup their profile and access your account.");

          imageView.setImageResource(R.drawable.headsup_email);
          break;

        case DriverWithApp:

          title.setText(String.format("Give %s a heads up.", userFullName));

          subtitle.setText(
              String.format(
                  "We'll send a text message to %s with a link to download the %s app." ,
                  userFullName, appName
              ));

          imageView.setImageResource(R.drawable.headsup_companion);
          break;
      }
    }
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.next)
  void next() {

    UserAddEditInterface parent =
      FragmentUtils.getParent(this, UserAddEditInterface.class);

    // The null check lets a click with no enclosing flow do nothing instead of throwing.
    if (parent != null) {
      parent.nextStep();
    }
  }
}
