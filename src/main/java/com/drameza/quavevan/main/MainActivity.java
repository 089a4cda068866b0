package com.drameza.quavevan.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.AccountInviteDetailsActivity;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.constants.AppConstants;
import com.drameza.quavevan.debug.DebugFragment;
import com.drameza.quavevan.device.LetsActivateActivity;
import com.drameza.quavevan.dialogs.AppRater;
import com.drameza.quavevan.dialogs.PendingPerksDialog;
import com.drameza.quavevan.fragments.InvitesFragment;
import com.drameza.quavevan.fragments.LeaderboardFragment;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.fragments.base.BaseFragmentWithToolbar;
import com.drameza.quavevan.interfaces.OnChangeListener;
import com.drameza.quavevan.interfaces.ShowBusyInterface;
import com.drameza.quavevan.livemap.LiveMapFragment;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.perks.OfferDetailsActivity;
import com.drameza.quavevan.perks.OfferListFragment;
import com.drameza.quavevan.places.PlacesListFragment;
import com.drameza.quavevan.trips.TripsActivity;
import com.drameza.quavevan.trips.TripsMapActivity;
import com.drameza.quavevan.trips.VehicleTripsFragment;
import com.drameza.quavevan.utils.PreferencesUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.List;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The main screen: a drawer of the top-level screens over a stack of fragments (NavigationStack),
 * the live map first. Opens the screen a quavevan:// link names.
 */
public class MainActivity extends BaseActivity implements FragmentNavigate, FragmentLogout, OnChangeListener, ShowBusyInterface {

    /**
     * Request code for LetsActivateActivity, which onActivityResult checks; it differs from the
     * invites request code.
     */
    private static final int ACTIVATE_REQUEST = 900;
    /** InvitesFragment's request code for an invite's details. */
    private static final int INVITE_DETAILS_REQUEST = 9001;

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    AppBarLayout appbar;
    TextView txtTitle;
    TextView txtNotificationBubble;
    TextView txtAccountName;
    CircleProgressBar progressBar;
    View initialView;

    /**
     * Created in onCreate before the first navigateTo; every push, pop and lookup of the top
     * screen goes through it.
     */
    NavigationStack navigationStack;
    /**
     * Held only by this activity instance and not saved, so a recreated activity can ask again.
     */
    private boolean letsActivateShown;
    /**
     * The running invites request; it is replaced on each refresh and ended in onDestroy.
     */
    private Subscription invitesSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Has to come before getSupportActionBar, which is null until a toolbar has been set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        toolbar.setNavigationOnClickListener(v -> hamburgerPressed());

        navigationStack = new NavigationStack(getSupportFragmentManager(), R.id.frameLayoutContent);
        // Any change to the back stack, including pops done by the fragment manager itself,
        // refreshes the title and app bar.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateToolbar);
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        navigationView.setCheckedItem(R.id.nav_live_map);
        if (UserModel.account() != null) {
            txtAccountName.setText(UserModel.account().getAccountName());
        }

        // The live map is pushed before the link is handled, so any screen the link opens is
        // pushed after it.
        navigateTo(LiveMapFragment.class, false, null);
        openDeepLink(getIntent().getData());
        if (getIntent().getBooleanExtra(AppConstants.KEY_INTENT_EXTRA_COMING_FROM_LOGIN, false)) {
            AppRater.appLaunched(this);
        }
        if (PreferencesUtil.getNewOfferCount() > 0) {
            // The count is reset before the dialog starts, so the dialog is not shown again until
            // the count rises above zero.
            PreferencesUtil.setNewOfferCount(0);
            startActivity(new Intent(this, PendingPerksDialog.class));
        }
        // Loads the invites badge at startup, through the same call that a change to invites
        // triggers.
        onChangeDataListener(Source.Invites);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns this link rather than the launch intent.
        setIntent(intent);
        openDeepLink(intent.getData());
    }

    /**
     * livemap[/key], trips/&lt;vehicleKey&gt;, trips/vehicle/&lt;tripKey&gt;, places, perks[/id],
     * invites/&lt;key&gt;
     */
    void openDeepLink(Uri uri) {
        // With no link, or a link without a host, the current screen stays; hosts not listed below
        // are ignored.
        if (uri == null || uri.getHost() == null) return;
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? null : path.get(0);
        switch (uri.getHost()) {
            case "livemap":
                navigateTo(LiveMapFragment.class, false, null);
                break;
            case "trips":
                if ("vehicle".equals(first) && path.size() > 1) {
                    startActivity(new Intent(this, TripsMapActivity.class).setData(uri));
                } else if (first != null) {
                    startActivity(new Intent(this, TripsActivity.class).putExtra("vehicleKey", first));
                } else {
                    navigateTo(VehicleTripsFragment.class, false, null);
                }
                break;
            case "places":
                navigateTo(PlacesListFragment.class, false, null);
                break;
            case "perks":
                navigateTo(OfferListFragment.class, false, null);
                // The list is pushed first, so the details activity opens over it.
                if (first != null) startActivity(new Intent(this, OfferDetailsActivity.class).putExtra("offerId", first));
                break;
            case "invites":
                // navigateTo runs pending transactions, so peekFragment on the next line already
                // returns the invites list.
                navigateTo(InvitesFragment.class, false, null);
                // Started by the invites list, as its rows do, so that an answer updates it.
                if (first != null) navigationStack.peekFragment().startActivityForResult(
                        new Intent(this, AccountInviteDetailsActivity.class).putExtra("invite_key", first), INVITE_DETAILS_REQUEST);
                break;
        }
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        // The drawer closes for any item, even one that none of the cases below matches.
        drawerLayout.closeDrawer(GravityCompat.START);
        Class<? extends Fragment> target = null;
        switch (item.getItemId()) {
            case R.id.nav_live_map: target = LiveMapFragment.class; break;
            case R.id.nav_trips: target = VehicleTripsFragment.class; break;
            case R.id.nav_leaderboard: target = LeaderboardFragment.class; break;
            case R.id.nav_invites: target = InvitesFragment.class; break;
            case R.id.nav_perks: target = OfferListFragment.class; break;
            case R.id.nav_settings: target = SettingsFragment.class; break;
            case R.id.nav_help: target = HelpFragment.class; break;
            case R.id.nav_debug: target = DebugFragment.class; break;
        }
        if (target != null) navigateTo(target, false, null);
        // Returns false for an unmatched id, so NavigationView does not mark that item as
        // selected.
        return target != null;
    }

    @Override
    public void navigateTo(Class<? extends Fragment> fragment, boolean addToTop, Runnable onComplete) {
        navigationStack.push(fragment);
        // Makes the push take effect at once, so updateToolbar and onComplete both see the new top
        // fragment.
        getSupportFragmentManager().executePendingTransactions();
        updateToolbar();
        if (onComplete != null) onComplete.run();
    }

    /** The title of the screen on top, and the toolbar only where that screen wants it. */
    void updateToolbar() {
        Fragment top = navigationStack.peekFragment();
        // Hidden on every update; the first update after onCreate is the one that actually removes
        // it.
        initialView.setVisibility(View.GONE);
        if (top instanceof BaseFragment) {
            txtTitle.setText(((BaseFragment) top).getTitle());
        }
        // The bar shows for any fragment that is not a BaseFragmentWithToolbar; such a fragment
        // hides it by returning false from isActionBarShown.
        boolean shown = !(top instanceof BaseFragmentWithToolbar) || ((BaseFragmentWithToolbar) top).isActionBarShown();
        appbar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hamburgerPressed() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer comes first, then the top screen's own back handling, then
        // a pop; only when nothing is left to pop does the activity finish.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment top = navigationStack.peekFragment();
        // The listener is consulted only when it exists and says it will handle the press.
        if (top instanceof BaseFragment && ((BaseFragment) top).getBackPressListener() != null
                && ((BaseFragment) top).getBackPressListener().willHandleBackPressed()) {
            ((BaseFragment) top).getBackPressListener().onBackPressed();
        } else if (navigationStack.pop()) {
            getSupportFragmentManager().executePendingTransactions();
            updateToolbar();
        } else {
            // pop returned false, so there was nothing left to go back to.
            finish();
        }
    }

    /** Signs out and shows the login screen. */
    @Override
    public void logout() {
        // NEW_TASK together with CLEAR_TASK removes this task's activities, so pressing back on
        // the login screen cannot return here.
        startActivity(new Intent(this, LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_REASON, LoginActivity.EXTRA_REASON_RELOGIN)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /** Reloads the app on the given account. */
    public void switchAccount(String accountId) {
        // Resets the task the same way logout does; the account id is passed as an extra for
        // LoginActivity.
        startActivity(new Intent(this, LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_REASON, LoginActivity.EXTRA_REASON_SWITCH_ACCOUNTS)
                .putExtra("accountId", accountId)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * With no key activated yet, the user is asked once to activate one.
     */
    public void navigateDependingOnActivation() {
        // Asks only in the activation_full phase, and only if this instance has not asked already.
        if ("activation_full".equals(PreferencesUtil.getActivationPhase()) && !letsActivateShown) {
            letsActivateShown = true;
            startActivityForResult(new Intent(this, LetsActivateActivity.class), ACTIVATE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call passes results on to fragments, so the invites list receives the answer
        // to its INVITE_DETAILS_REQUEST.
        super.onActivityResult(requestCode, resultCode, data);
        // An activation that is declined or cancelled leaves the current screen in place.
        if (requestCode == ACTIVATE_REQUEST && resultCode == RESULT_OK) {
            navigateTo(LiveMapFragment.class, false, null);
        }
    }

    @Override
    public void showBusy(boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMarkAllRead(Source sourceId) {
        // Hides the badge without a new request; the next onChangeDataListener shows it again if
        // invites remain.
        txtNotificationBubble.setVisibility(View.GONE);
    }

    /** Shows how many invites wait for an answer. */
    @Override
    public void onChangeDataListener(Source sourceId) {
        // Ends any earlier request first, so a slow older answer cannot overwrite a newer count.
        RxUtils.unsubscribe(invitesSub);
        // Fetched on an io thread and shown on the main thread; errors go to
        // UserModel.handleAuthError.
        invitesSub = DataModel.getUserInvites(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(invites -> {
                    // Example: three invites show 3, and an empty list hides the badge.
                    txtNotificationBubble.setText(String.valueOf(invites.size()));
                    txtNotificationBubble.setVisibility(invites.isEmpty() ? View.GONE : View.VISIBLE);
                }, error -> UserModel.handleAuthError(this, error));
    }

    @Override
    protected void onDestroy() {
        // Stops a late answer from touching this activity's views after it has been destroyed.
        RxUtils.unsubscribe(invitesSub);
        super.onDestroy();
    }
}
