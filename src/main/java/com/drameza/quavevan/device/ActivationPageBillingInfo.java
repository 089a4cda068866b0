/*
 * Runs billing entry inside a WebView and counts as complete only after a redirect reports status
 * SUCCESS and the refreshed partner and account data load. onCreateView clears stored cookies,
 * enables JavaScript and DOM storage, and loads BILLING_URL with the auth headers from ZAuth.
 * MyWebClient then handles each navigation: status redirects are processed without loading, HTTPS
 * URLs on the billing host are reloaded with the headers, and other URLs load without them. The
 * completed flag connects the client's subscriber to isComplete.
 */
package com.drameza.quavevan.device;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.MsgUtil;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import okhttp3.HttpUrl;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ActivationPageBillingInfo extends ActivationPage{

    private static final String BILLING_URL = com.drameza.quavevan.network.QuavevanRetrofit.withServerSetting("https://billing.example/billinginfo");

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    /**
     * Set to true only by the SUCCESS subscriber and read by isComplete.
     */
    boolean completed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_billing_info, container, false);
        ButterKnife.bind(this, view);

        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebClient());
        webView.loadUrl(BILLING_URL, ZAuth.getQuavevanWebAuthHeadersAsHashMap());
        return view;
    }


    @Override
    boolean isComplete() {
        return completed;
    }


    @Override
    String getTitle() {
        return "Enter Billing Info";
    }

    @Override
    void onUpdatePage() {

    }

    /**
     * Headers are attached only to HTTPS URLs whose host equals BILLING_URL's host, ignoring case.
     * An http URL on that host, or an HTTPS URL on another host, returns false. BILLING_URL is
     * parsed again on each call.
     */
    private static boolean isBillingHost(HttpUrl httpUrl) {
        HttpUrl billingUrl = HttpUrl.parse(BILLING_URL);
        return httpUrl != null && billingUrl != null
                && httpUrl.isHttps()
                && httpUrl.host().equalsIgnoreCase(billingUrl.host());
    }

    private class MyWebClient extends WebViewClient {

        /**
         * Holds the account refresh subscription; each SUCCESS redirect replaces it.
         */
        Subscription accountSub;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.i("URL: %s", url);

            HttpUrl httpUrl = HttpUrl.parse(url);
            String status = httpUrl.queryParameter("status");
            // A non-empty status parameter marks the result redirect: SUCCESS refreshes the
            // account, FAILED shows an error toast, and any other value is ignored. None of these
            // URLs is loaded.
            if(!TextUtils.isEmpty(status)){
                if(status.equals("SUCCESS")) {
                    progressBar.setVisibility(View.VISIBLE);
                    // we've got the results... go ahead and update user account and partner
                    accountSub = UserModel.getUpdatedPartnerAndAccount()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .toSingle()
                            .subscribe(new SingleSubscriber<Void>() {
                                @Override
                                public void onSuccess(Void value) {
                                    progressBar.setVisibility(View.GONE);
                                    completed = true;
                                    // Tells the wizard to ask isComplete again, which now returns
                                    // true.
                                    getWizard().pageStatusChanged(ActivationPageBillingInfo.this);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Timber.e(throwable,"getUpdatedPartnerAndAccount Error");
                                    progressBar.setVisibility(View.GONE);
                                    // The progress bar is hidden and completed stays false, so the
                                    // page stays incomplete until a later SUCCESS refresh
                                    // succeeds.
                                    UserModel.handleAuthError(getActivity(), throwable);
                                }
                            });
                } else if(status.equals("FAILED")) {
                    MsgUtil.showLongToast(getActivity(), getString(R.string.error_api_failure));
                }
            } else if (isBillingHost(httpUrl)) {
                // Billing-host pages get the auth headers again, because a plain loadUrl would add
                // none.
                view.loadUrl(url, ZAuth.getQuavevanWebAuthHeadersAsHashMap());
            } else
                view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Toast.makeText(getActivity(), "Web page failed to load: SSL errors", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(getActivity(), "Web page failed to load: SSL errors", Toast.LENGTH_LONG).show();
        }
    }

}
