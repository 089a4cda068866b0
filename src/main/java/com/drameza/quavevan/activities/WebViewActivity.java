/*
 * Hosts a WebView that loads one URL passed in the launching Intent, optionally sending extra HTTP
 * request headers with it and with every link followed afterwards. The static getIntent builders
 * write the URL, title and header map under fixed extra keys, and onCreate reads them back,
 * configures the WebView, clears stored cookies and starts the load. The inner MyWebClient shows
 * the progress bar from page start to page finish, re-issues navigations with the headers, and
 * reports load and SSL failures with a toast. Back presses step through WebView history before
 * leaving the screen.
 */
package com.drameza.quavevan.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActionBarActivity {

    String title;
    String url;
    Map<String, String> header;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Adds the header map as a Serializable extra; onCreate reads it back under the same key, so
     * the two key strings must stay identical.
     */
    public static Intent getIntent(Context context, String url, String title, HashMap<String, String> header) {
        return getIntent(context, url, title).putExtra("webViewHeader", header);
    }

    /**
     * Extra keys are case-sensitive and must match those read in onCreate exactly, including the
     * differing casing of "webviewUrl" and "webViewTitle".
     */
    public static Intent getIntent(Context context, String url, String title) {
        return new Intent(context, WebViewActivity.class)
                .putExtra("webviewUrl", url)
                .putExtra("webViewTitle", title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, or the framework
        // throws.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web_view);
        ButterKnife.bind(this);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("webviewUrl");
            title = extras.getString("webViewTitle");
            // The header extra is optional; header stays null when it is absent, which selects the
            // plain loadUrl paths here and in MyWebClient.
            if (this.getIntent().getSerializableExtra("webViewHeader") != null) {
                // Unchecked cast: the value is whatever Serializable the caller stored, expected
                // to be the HashMap from getIntent.
                header = (Map<String, String>) this.getIntent().getSerializableExtra("webViewHeader");
            }
            updateTitleString();
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webView);
        // JavaScript and DOM storage are enabled so script-driven pages work, while saving
        // passwords and form data is disabled so the WebView keeps nothing the user types.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        // Start every page load without stored cookies
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
        webView.setWebChromeClient(new WebChromeClient());


        // The client is set before loadUrl so the first page's start and finish callbacks already
        // toggle the progress bar.
        webView.setWebViewClient(new MyWebClient());

        if (header != null) {
            webView.loadUrl(url, header);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();
        // The caller receives RESULT_CANCELED when the user leaves through the up button.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history to go back to; otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getTitleString() {
        return title;
    }

    /**
     * Inner, non-static class so it can reach progressBar, header and the activity context used
     * for toasts.
     */
    public class MyWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // With headers present, returning true cancels WebView's own navigation and the URL is
            // reloaded here with the headers attached, because headers given to loadUrl apply only
            // to that request; without headers, returning false lets WebView load it itself.
            if (header != null) {
                view.loadUrl(request.getUrl().toString(), header);
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (header != null) {
                view.loadUrl(url, header);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The toast shows WebView's description of the failure; no retry is attempted.
            Toast toast = Toast.makeText(WebViewActivity.this, "Web page failed to load: " + description, Toast.LENGTH_LONG);
            toast.show();
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() aborts the load instead of proceeding past the certificate problem, so the
            // page is not shown and the toast tells the user why.
            handler.cancel();
            Toast toast = Toast.makeText(WebViewActivity.this, "Web page failed to load: SSL errors", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
