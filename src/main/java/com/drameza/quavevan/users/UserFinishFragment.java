/*
 * Shows the last step of the add or edit user flow and, when next is clicked, asks the enclosing
 * flow for the next step; the subtitle is hidden when editing an existing user.
 */
package com.drameza.quavevan.users;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.utils.FragmentUtils;

public class UserFinishFragment extends Fragment {

  UserAddEditInterface.UserInfo userInfo;

  @BindView(R.id.title)
  TextView title;

  @BindView(R.id.subtitle)
  TextView subtitle;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    userInfo = ((UserAddEditInterface) context).getUserInfo();
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_finish, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {

    super.setUserVisibleHint(isVisibleToUser);

    // The subtitle is only ever hidden here, never shown again, so it stays hidden once an
    // existing user's page has been seen.
    if (isVisibleToUser && !userInfo.isNewUser()) {
      subtitle.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.next)
  void onOK() {
    // The parent is looked up at click time, from the current fragment hierarchy.
    UserAddEditInterface parent =
      FragmentUtils.getParent(this, UserAddEditInterface.class);

    parent.nextStep();
  }
}
