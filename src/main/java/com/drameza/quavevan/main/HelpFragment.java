/*
 * Shows the help menu as a NavigationView and turns each tapped item into an action: an external
 * web page opened through an ACTION_VIEW intent, the in-app feedback or about screen, or the
 * rating prompt. The title of the mobile item and the page it opens both depend on
 * UserModel.isBusinessAppUser, so business users keep the layout's default title and get the
 * business page.
 */
package com.drameza.quavevan.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.AboutActivity;
import com.drameza.quavevan.activities.SendFeedbackActivity;
import com.drameza.quavevan.dialogs.AppRater;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.model.UserModel;

public class HelpFragment extends BaseFragment {

    /**
     * Set in onCreateView from the inflated layout; null until the view exists.
     */
    NavigationView navView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_help, container, false);

        navView = view.findViewById(R.id.nav_view);
        // Non-business users see this item under the mobile title; the same item opens the
        // personal or business basics page from getQuavevanBasicsURL.
        if(!UserModel.isBusinessAppUser()){
            navView.getMenu().findItem(R.id.nav_help_mobile).setTitle(R.string.quavevan_mobile);
        }
        // Returning true for every item marks the tapped item as selected; ids not listed in the
        // switch do nothing beyond that.
        navView.setNavigationItemSelectedListener(m->{


            switch (m.getItemId()) {
                case R.id.nav_help_zubiekey:
                    onQuavevanKey();
                    break;
                case R.id.nav_help_contact_support:
                    onFeedback();
                    break;
                case R.id.nav_help_rate:
                    onRate();
                    break;
                case R.id.nav_help_ifttt:
                    onIFTTT();
                    break;
                case R.id.nav_help_mobile:
                    onQuavevanMobile();
                    break;
                case R.id.nav_help_faqs:
                    onFAQs();
                    break;
                case R.id.nav_help_manage_in_car_wifi:
                    onManageInCarWifi();
                    break;
                case R.id.nav_help_about:
                    onAbout();
                    break;
            }

            return true;
        });

        return view;
    }

    @Override
    public String getTitle(){
        return getStringRes(R.string.help);
    }

    private void onRate() {
        // The prompt is tied to the host activity, so this needs the fragment to be attached when
        // the item is tapped.
        AppRater.prompt(getActivity());
    }

    private void onQuavevanMobile() {
        openBrowserIntent(getQuavevanBasicsURL());
    }

    private void onIFTTT() {
        String url = "https://ifttt.com/vendor";
        openBrowserIntent(url);
    }

    private void onQuavevanKey() {
        openBrowserIntent(getQuavevanKeyURL());
    }



    private void onFAQs() {
        openBrowserIntent(getQuavevanFAQURL());
    }

    private void onManageInCarWifi() {
        openBrowserIntent(getQuavevanManageInCarURL());
    }

    private void onFeedback() {
        // Feedback and about open screens inside the app; every other web item goes through
        // openBrowserIntent.
        Intent intent = new Intent(getActivity(), SendFeedbackActivity.class);
        startActivity(intent);
    }

    private void onAbout() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }


    private String getQuavevanKeyURL() {
        String startUrl= "http://vendor.example/help-key/";
        if(UserModel.isBusinessAppUser()) {
        }
        return startUrl;
    }

    /**
     * Business users get the business basics page, everyone else the personal one.
     */
    private String getQuavevanBasicsURL() {
        String startUrl= "http://vendor.example/help-personal/";
        if(UserModel.isBusinessAppUser()) {
            startUrl = "http://vendor.example/help-business/";
        }
        return startUrl;
    }


    /**
     * Hands the URL to whichever app handles ACTION_VIEW; if none is installed, startActivity
     * throws ActivityNotFoundException.
     */
    private void openBrowserIntent(String url) {
        Uri webPage = Uri.parse(
                url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        startActivity(intent);
    }

    private String getQuavevanFAQURL() {
        return "http://vendor.example/help-faq/";
    }

    private String getQuavevanManageInCarURL() {
        return "http://vendor.example/help-wifi/";
    }

}
