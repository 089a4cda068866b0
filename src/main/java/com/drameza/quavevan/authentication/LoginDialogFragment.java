/*
 * Shows the login page in a WebView inside a full-screen dialog and watches each navigation for a
 * non-empty "code" query parameter. When one appears, the code is exchanged for a token through
 * ZAuth.getTokenFromCode. onCreateView clears cookies and loads ZAuth.getLoginUrl(), and the
 * WebViewClient either passes a code to getTokenFromCode or reports load errors. The outcome, a
 * token or an error, goes to the optional TokenListener and the dialog then dismisses itself.
 * tokenSub holds the pending exchange so that onDestroyView can cancel it.
 */
package com.drameza.quavevan.authentication;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import okhttp3.HttpUrl;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginDialogFragment extends DialogFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView through LoginDialogFragment_ViewBinding, so it is
     * null before the view is created.
     */
    WebView webview;

    CircleProgressBar progressBar;

    /**
     * Optional; every callback checks it for null, so with no listener the results are dropped and
     * the dialog still closes.
     */
    TokenListener tokenListener;
    /**
     * Non-null only while a code exchange is pending, because both subscriber callbacks reset it
     * to null.
     */
    Subscription tokenSub;

    /**
     * The style is set in the constructor so that it is already in place when DialogFragment
     * builds its dialog.
     */
    public LoginDialogFragment() {
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public LoginDialogFragment setTokenListener(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
        return this;
    }

    /**
     * The exchange runs on the io scheduler and is delivered on the main thread, so the listener
     * and the dismiss run on the UI thread; toSingle turns an empty or multi-item source into
     * onError.
     */
    void getTokenFromCode(String code) {
        tokenSub = ZAuth.getTokenFromCode(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new SingleSubscriber<ZAuth.Token>() {
            @Override
            public void onSuccess(ZAuth.Token token) {
                tokenSub = null;
                if (tokenListener != null)
                    tokenListener.onTokenReceived(token);
                // dismissAllowingStateLoss still closes the dialog when the result arrives after
                // the activity has saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(Throwable error) {
                tokenSub = null;
                if (tokenListener != null)
                    tokenListener.onError(error);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending exchange so its callbacks cannot notify the listener or dismiss after
        // the view is gone; tokenSub is null here when nothing is pending.
        RxUtils.unsubscribe(tokenSub);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_dialog, container, false);
        ButterKnife.bind(this, view);
        // Removes every stored cookie before the page loads, so each login starts without an
        // earlier session; CookieSyncManager is created first for older Android releases that need
        // it.
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();

        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        webview.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setJavaScriptEnabled(true);
        // Keeps the WebView from storing the entered credentials or form values.
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setSaveFormData(false);

        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            // Android calls this request-based form on newer releases and the string form below on
            // older ones; both return true only for a non-empty code, e.g. ".../cb?code=abc"
            // exchanges "abc" and the redirect page is not loaded, while "?code=" or no code loads
            // normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String code = request.getUrl().getQueryParameter("code");
                if (!TextUtils.isEmpty(code)) {
                    getTokenFromCode(code);
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // HttpUrl.parse returns null for non-http(s) URLs
                HttpUrl httpUrl = HttpUrl.parse(url);
                String code = httpUrl != null ? httpUrl.queryParameter("code") : null;
                if (!TextUtils.isEmpty(code)) {
                    getTokenFromCode(code);
                    return true;
                }
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE hides the spinner but keeps its layout space.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
                int primaryError = e.getPrimaryError();
                String certInfo = e.getCertificate().toString();
                String url = e.getUrl();
                new AlertDialog.Builder(getContext()).setMessage("Primary Error: " + primaryError + "\n" + certInfo + "\nURL: " + url + "\n")
                        .setTitle("SSL Error")
                        .setPositiveButton("OK", (dialog, which) -> {
                            LoginDialogFragment.this.dismiss();
                            LoginDialogFragment.this.dismiss();
                            if (LoginDialogFragment.this.tokenListener != null)
                                LoginDialogFragment.this.tokenListener.onError(new Exception(e.toString()));
                        }).show();
            }


            // Any load error reported here closes the dialog and passes the description to the
            // listener as an exception.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (LoginDialogFragment.this.tokenListener != null)
                    LoginDialogFragment.this.tokenListener.onError(new Exception(description));
                LoginDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        // Clears the cache before loading, so the login page is fetched from the network.
        webview.clearCache(true);
        webview.loadUrl(ZAuth.getLoginUrl());
        // requestFeature must run before the dialog's content is set, and DialogFragment sets that
        // content only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Package-private, so only classes in this package can implement it; the callbacks arrive on
     * the main thread.
     */
    interface TokenListener {
        void onTokenReceived(ZAuth.Token token);

        void onError(Throwable error);
    }
}
