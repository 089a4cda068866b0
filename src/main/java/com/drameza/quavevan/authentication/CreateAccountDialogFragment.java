/*
 * Shows the signup web page in a full-screen dialog and turns the account token that page returns
 * into a callback. The caller sets the listener and the optional prefilled name and email before
 * the dialog is shown, since onCreateView builds the signup URL from them. When a page whose URL
 * contains register? finishes loading, injected JavaScript passes the text of its first pre
 * element to processHTML. That method moves to the UI thread, accepts the text only if the WebView
 * is still on the signup host, parses it as a ZAuth.Token, closes the dialog and notifies the
 * listener.
 */
package com.drameza.quavevan.authentication;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.GsonUtil;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class CreateAccountDialogFragment extends DialogFragment {
    WebView webview;
    CircleProgressBar progressBar;

    String firstName;
    String lastName;
    String email;
    /**
     * Must be set before a token arrives, because processHTML calls it without a null check.
     */
    CreateAccountListener createAccountListener;

    public CreateAccountDialogFragment() {
        // Set in the constructor so that the dialog uses the app theme with no action bar.
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar);
    }

    public CreateAccountDialogFragment setCreateAccountListener(CreateAccountListener createAccountListener) {
        this.createAccountListener = createAccountListener;
        return this;
    }

    public CreateAccountDialogFragment setInitialValues(String firstName, String lastName, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview_dialog, container, false);
        CookieSyncManager.createInstance(getContext());
        // All cookies are cleared before loading, so no session from an earlier web visit carries
        // into signup.
        CookieManager.getInstance().removeAllCookie();
        ButterKnife.bind(this, v);
        // setLayerType exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setJavaScriptEnabled(true);
        // The WebView does not store the passwords or form data typed into the signup form.
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setSaveFormData(false);
        // Exposes processHTML to page scripts as window.HTMLOUT.processHTML; only methods marked
        // @JavascriptInterface can be reached.
        webview.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The fragment may already be detached when a load starts, and in that case the
                // progress bar is left alone.
                if (getActivity() == null)
                    return;
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                // The registration result page shows the token JSON inside a <pre> element
                if (url.contains("register?"))
                    view.loadUrl("javascript:var preElement = document.getElementsByTagName('pre')[0];" +
                            "if (preElement != null)" +
                            "window.HTMLOUT.processHTML(preElement.innerHTML);");
                progressBar.setVisibility(View.INVISIBLE);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link and redirect inside this WebView instead of
                // handing it to another app.
                return false;
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(getActivity(), "Web page failed to load: " + description, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Toast.makeText(getActivity(), "Web page failed to load: SSL errors", Toast.LENGTH_LONG).show();
            }
        });
        // Uses whatever setInitialValues stored, or nulls if it was never called.
        webview.loadUrl(ZAuth.getSignupUrl(firstName, lastName, email));
        webview.clearCache(true);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    class JavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String response) {
            // processHTML runs on a WebView background thread, so all work is posted to the UI
            // thread, where webview.getUrl may be called.
            Activity activity = getActivity();
            if (activity == null)
                return;
            activity.runOnUiThread(() -> {
                // Only a page on the signup host may hand over a token.
                String signupHost = Uri.parse(ZAuth.getSignupUrl(firstName, lastName, email)).getHost();
                // Only the hosts are compared: a page on any other host, or one with no URL, is
                // ignored and the dialog stays open.
                if (webview.getUrl() == null || signupHost == null || !signupHost.equals(Uri.parse(webview.getUrl()).getHost()))
                    return;
                // Gson maps the pre text onto ZAuth.Token, and text that is not valid JSON makes
                // fromJson throw.
                ZAuth.Token token = GsonUtil.getSharedInstance().fromJson(response, ZAuth.Token.class);
                // Allowing state loss lets the dialog close even after the activity has saved its
                // state, and the dialog is closed before the listener is told.
                dismissAllowingStateLoss();
                createAccountListener.onAccountCreated(token);
            });
        }
    }

    public interface CreateAccountListener {
        void onAccountCreated(ZAuth.Token token);
    }
}
