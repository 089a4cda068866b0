/*
 * Shows the alert settings step of the add/edit flow: a subtitle chosen by role and app name, and
 * a UserAlertSettingsFragment child placed in settings_container. The fragment takes UserInfo from
 * the host activity in onAttach, redraws on resume and whenever it becomes visible in the pager,
 * and sends the next button and nextStep to the enclosing UserAddEditInterface.
 */
package com.drameza.quavevan.users;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Role;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.Utils;

public class UserAlertSettingsConfigFragment extends Fragment implements UserAddEditInterface {
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitle)
    TextView subtitle;

    UserInfo userInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement UserAddEditInterface, otherwise this cast throws
        // ClassCastException.
        userInfo = ((UserAddEditInterface) context).getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_alert_config, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();
        showForm();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager can report visibility before the view exists, so the view check keeps showForm
        // from touching unbound views.
        if (isVisibleToUser && getView() != null) {
            showForm();
        }
    }

    void showForm() {
        String appName = userInfo.getAppName();

        // Viewer and Admin get a fixed note; other roles are shown the app name when there is one,
        // and an empty subtitle otherwise.
        if (userInfo.getRole() == Role.Viewer || userInfo.getRole() == Role.Admin) {
            subtitle.setText(R.string.user_can_change_later);
        } else {
            if (!Utils.isEmpty(appName)) {
                subtitle.setText(
                    String.format(
                        getString(R.string.you_are_in_control),
                        appName));
            } else {
                subtitle.setText("");
            }
        }

        // Any existing child is replaced with a fresh settings fragment, so the settings reflect a
        // role or other values changed on earlier pages.
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.settings_container);

        if (frag == null) {
            getChildFragmentManager().beginTransaction().add(R.id.settings_container, new UserAlertSettingsFragment()).commit();
        } else {
            getChildFragmentManager().beginTransaction()
                .remove(frag)
                .add(R.id.settings_container, new UserAlertSettingsFragment())
                .commit();
        }
    }

    @OnClick(R.id.next)
    void onNext() {
        FragmentUtils.getParent(this, UserAddEditInterface.class).nextStep();
    }

    /**
     * Implementing the interface here lets nested fragments reach UserInfo and nextStep through
     * this fragment.
     */
    @Override public UserInfo getUserInfo() { return userInfo; }
    @Override public void nextStep() { FragmentUtils.getParent(this, UserAddEditInterface.class).nextStep(); }
}
