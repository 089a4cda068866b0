/*
 * Shows the settings menu as a NavigationView, trimmed to what the current user may use, and maps
 * each tapped item to one of four actions: starting an activity, asking the parent
 * FragmentNavigate to show a fragment, asking the parent FragmentLogout to log out, or loading
 * reports and opening one from a picker. The reports load runs through one Subscription that is
 * replaced on each request and cancelled in onDestroyView.
 */
package com.drameza.quavevan.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.AccountAlertThresholdsActivity;
import com.drameza.quavevan.activities.AccountSettingsActivity;
import com.drameza.quavevan.activities.InviteMembersSelectionActivity;
import com.drameza.quavevan.activities.ReportDetailActivity;
import com.drameza.quavevan.constants.AppConstants;
import com.drameza.quavevan.device.DevicesFragment;
import com.drameza.quavevan.fragments.SwitchAccountsFragment;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.places.PlacesListFragment;
import com.drameza.quavevan.users.MyNotificationPreferencesActivity;
import com.drameza.quavevan.users.MyProfileActivity;
import com.drameza.quavevan.users.UsersFragment;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.vehicle.VehiclesFragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsFragment extends BaseFragment {

    /**
     * Request code that tags the invite screen's result when it comes back to this fragment.
     */
    private static final int INVITE_MEMBERS_REQUEST = 505;

    NavigationView navView;

    /**
     * Holds the running reports load so a new request or the view's destruction can cancel it.
     */
    private Subscription reportsSubscription;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        navView = view.findViewById(R.id.nav_view);

        // Viewers get their own menu in place of the default one; the removals below then apply to
        // that menu.
        if(UserModel.user().isViewer()){
            navView.getMenu().clear();
            navView.inflateMenu(R.menu.menu_settings_viewer);
        }

        // Reports stay only for business users, account switching only with more than one account,
        // account alerts only for admins.
        if(!UserModel.isBusinessAppUser()){
            navView.getMenu().removeItem(R.id.nav_settings_reports);
        }

        if(!UserModel.hasMultipleAccounts()){
            navView.getMenu().removeItem(R.id.nav_settings_switch_account);
        }

        if(!UserModel.user().isAdmin()){
            navView.getMenu().removeItem(R.id.nav_settings_account_alerts);
        }

        navView.setNavigationItemSelectedListener(x->{

            // Set only for items that open a fragment in the parent; items that start activities
            // leave it null.
            Class targetFragment = null;

            switch (x.getItemId()){
                case R.id.nav_settings_my_account:
                    startActivity(AccountSettingsActivity.class);
                    break;
                case R.id.nav_settings_alerts:
                    startActivity(MyNotificationPreferencesActivity.class);
                    break;
                case R.id.nav_settings_account_alerts:
                    startActivity(AccountAlertThresholdsActivity.class);
                    break;
                case R.id.nav_settings_places:
                    targetFragment = PlacesListFragment.class;
                    break;
                case R.id.nav_settings_switch_account:
                    targetFragment = SwitchAccountsFragment.class;
                    break;
                case R.id.nav_settings_my_profile:
                    startActivity(MyProfileActivity.class);
                    break;
                case R.id.nav_settings_vehicles:
                    targetFragment = VehiclesFragment.class;
                    break;
                case R.id.nav_settings_quavevan_keys:
                    targetFragment = DevicesFragment.class;
                    break;
                case R.id.nav_settings_users:
                    targetFragment = UsersFragment.class;
                    break;
                case R.id.nav_settings_reports:
                    openReport();
                    break;
                case R.id.nav_settings_invite_members:
                    startActivityForResult(new Intent(getContext(), InviteMembersSelectionActivity.class)
                            .putExtra(AppConstants.IS_ACCOUNT_INVITE, true), INVITE_MEMBERS_REQUEST);
                    break;
                case R.id.nav_settings_logout:
                    // If no parent implements FragmentLogout, the tap does nothing.
                    FragmentLogout lp = FragmentUtils.getParent(this, FragmentLogout.class);
                    if(lp !=null) {
                        lp.logout();
                    }
                    break;
            }
            if(targetFragment != null) {
                FragmentNavigate np = FragmentUtils.getParent(this, FragmentNavigate.class);
                if(np != null) {
                    // Passes false as addToTop and no completion callback.
                    np.navigateTo(targetFragment, false, null);
                }
            }

            // Returning false keeps the tapped item from being shown as selected, so the menu
            // stays unchecked after navigation.
            return false;
        });

        return view;
    }

    /**
     * Loads the account's reports and the user's subscriptions (the report screen reads both from
     * the cache), lets the user pick a report and opens its settings.
     */
    private void openReport() {
        // Cancels any earlier load so repeated taps do not stack several dialogs.
        RxUtils.unsubscribe(reportsSubscription);
        // zip waits for one emission from each source, pairs them and passes on only the reports,
        // so the picker opens after both loads finish; a failure in either goes to the error
        // handler.
        reportsSubscription = Observable.zip(DataModel.getReports(), DataModel.getUserReports(), (reports, userReports) -> reports)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reports -> {
                    // Dialog rows follow list order, so index which picks the same report: with
                    // reports [A, B], a tap on the second row sends B's id as report_id.
                    String[] names = new String[reports.size()];
                    for (int i = 0; i < names.length; i++) names[i] = reports.get(i).getName();
                    new AlertDialog.Builder(getContext()).setTitle(R.string.settings_reports)
                            .setItems(names, (dialog, which) -> startActivity(new Intent(getContext(), ReportDetailActivity.class)
                                    .putExtra("report_id", reports.get(which).getId())))
                            .show();
                }, error -> UserModel.handleAuthError(getContext(), error));
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late result from building a dialog after the view is gone.
        RxUtils.unsubscribe(reportsSubscription);
        reportsSubscription = null;
        super.onDestroyView();
    }

    @Override
    public String getTitle(){
        return getStringRes(R.string.settings);
    }
}
