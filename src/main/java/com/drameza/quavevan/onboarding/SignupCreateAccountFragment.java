/*
 * Hosts the account-creation web page in a WebView, watches each navigation for a "code" query
 * parameter, and trades that code for an account identity in the background. onCreateView sets up
 * and loads the page. The WebViewClient catches the redirect and calls getAccountIdentityFromCode,
 * which fills the parent's SignupInfo and moves the flow on, or reloads the page when the lookup
 * fails. identitySubscription links the lookup to onDestroyView, which cancels a lookup still
 * running and hides the loader it showed.
 */
package com.drameza.quavevan.onboarding;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.Loader;

import okhttp3.HttpUrl;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignupCreateAccountFragment extends Fragment {
    /**
     * Assigned by ButterKnife.bind in onCreateView, so it is null before that call.
     */
    @BindView(R.id.webview) WebView webview;

    /**
     * Read again in onCreateView each time the view is built, and reused by both failure paths to
     * restart the signup page.
     */
    String signupUrl;

    /**
     * Set only by getAccountIdentityFromCode; a lookup still running is cancelled in
     * onDestroyView.
     */
    Subscription identitySubscription;

    public SignupCreateAccountFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View the_view = inflater.inflate(R.layout.fragment_signup_create_account, container, false);
        // Binding must come before any use of webview below, because this call is what assigns the
        // field.
        ButterKnife.bind(this, the_view);

        signupUrl = ZAuth.getNewAccountUrl();
        // setLayerType exists only from API 11 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        the_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        webview.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        webview.getSettings().setJavaScriptEnabled(true);
        // With saved passwords and form data off, the WebView does not store what is typed into
        // the signup form.
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setSaveFormData(false);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // stop here once the fragment is no longer attached to an activity
                if (getActivity() == null) {
                    return;
                }

                super.onPageStarted(view, url, favicon);
            }

            // Used on API 24 and up, where the WebView passes a request object. Returning true
            // stops the WebView from loading the redirect, so the page carrying the code is never
            // shown. False lets any other URL load normally. Example: a URL whose query is
            // code=abc yields "abc" and starts the lookup.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {

                String code = url.getUrl().getQueryParameter("code");

                // a ?code=xxx parameter carries the auth code for the new account
                if (!TextUtils.isEmpty(code)) {
                    getAccountIdentityFromCode(code);
                    return true;
                }

                return false;
            }

            // Counterpart for older APIs, which pass a raw string. HttpUrl.parse returns null for
            // anything that is not a well-formed http or https URL, so such URLs count as having
            // no code and load as usual.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                HttpUrl parsedUrl = HttpUrl.parse(url);
                String code = parsedUrl == null ? null : parsedUrl.queryParameter("code");

                // a ?code=xxx parameter carries the auth code for the new account
                if (!TextUtils.isEmpty(code)) {
                    getAccountIdentityFromCode(code);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // On any certificate error the load is cancelled rather than continued, and the user
            // is told why.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                Toast.makeText(getActivity(), "Web page failed to load: SSL errors", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(), "Web page failed to load: " + description, Toast.LENGTH_LONG).show();
            }
        });

        webview.loadUrl(signupUrl);

        // Passing true clears disk-cached files as well as the memory cache.
        webview.clearCache(true);

        return the_view;
    }

    /**
     * The loader is hidden here only for a lookup that has not finished. Once it is unsubscribed
     * neither callback runs, so nothing else would hide the loader shown in
     * getAccountIdentityFromCode. A finished lookup has already hidden it.
     */
    @Override
    public void onDestroyView() {
        if (identitySubscription != null && !identitySubscription.isUnsubscribed()) {
            identitySubscription.unsubscribe();
            Loader.hideLoader(getActivity());
        }
        identitySubscription = null;
        super.onDestroyView();
    }

    void onLoginLinkClicked() {
        getListener().cancelToLogin();
    }

    /**
     * Shows the loader, then runs ZAuth.getIdentityFromCode on a new thread and delivers the
     * result on the main thread, because both callbacks touch views. toSingle turns a source that
     * emits no item, or more than one, into an error that reaches onError.
     */
    void getAccountIdentityFromCode(String code) {
        Loader.showLoader(getActivity());
        identitySubscription = ZAuth.getIdentityFromCode(code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle().subscribe(new SingleSubscriber<ZAuth.Identity>() {
            @Override
            public void onSuccess(ZAuth.Identity identity) {
                Loader.hideLoader(getActivity());

                // A null identity is handled like a failure: the signup page loads again so the
                // user can retry.
                if (identity != null) {
                    // The listener's SignupInfo is read, its four identity fields are overwritten,
                    // and it is written back before next(), so the following step sees them.
                    SignupInfo info = getListener().getSignupInfo();
                    info.firstName = identity.getFirstName();
                    info.lastName = identity.getLastName();
                    info.email = identity.getEmail();
                    info.quavevanUserId = identity.getQuavevanUserId();
                    getListener().setSignupInfo(info);

                    getListener().next();    // go on to the next step.
                } else {
                    // try again. Something didn't work.
                    webview.loadUrl(signupUrl);
                }
            }

            @Override
            public void onError(Throwable e) {
                // No message is shown on error; after the loader is hidden, the page simply
                // reloads from signupUrl.
                Loader.hideLoader(getActivity());

                // try again. Something didn't work.
                webview.loadUrl(signupUrl);
            }
        });

    }

    /**
     * Looks up the enclosing AccountSignupListener through FragmentUtils.getParent; each read or
     * advance of signup state goes through it.
     */
    AccountSignupListener getListener() {
        return FragmentUtils.getParent(this, AccountSignupListener.class);
    }

}
