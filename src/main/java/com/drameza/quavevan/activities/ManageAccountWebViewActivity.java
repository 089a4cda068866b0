/*
 * Shows an account web page inside the app, authenticated by request headers rather than by stored
 * cookies. onCreate clears all cookies, enables JavaScript and DOM storage, installs MyWebClient
 * and loads the page with the headers it keeps in header. MyWebClient shows the progress bar
 * around each page load, resends header on navigation within the account host, and reports SSL and
 * load failures as toasts. Back steps through web history before closing, and the close menu item
 * also broadcasts a cancellation before finishing.
 */
package com.drameza.quavevan.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.DrawableUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Shows the account page in a WebView, sending the web auth headers with every request.
 */
public class ManageAccountWebViewActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    /**
     * Auth headers fetched once in onCreate. The field is null until then, which the URL-loading
     * overrides check before reusing it.
     */
    HashMap<String, String> header;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(v -> ManageAccountWebViewActivity.this.finish());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");

        Timber.d("Account: %s (%s)", UserModel.account().getAccountName(), UserModel.account().getId());

        // Clearing every cookie before the first load means the session comes only from the
        // headers, not from a login left over from an earlier visit.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();

        webView = (WebView) findViewById(R.id.webView);

        //Config web
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebClient());

        //Start loading web page
        String url = "https://my.quavevan.co/account";
        // The headers go with this request, and MyWebClient sends them again on later navigation.
        webView.loadUrl(url, header = ZAuth.getQuavevanWebAuthHeadersAsHashMap());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.close:
                cancel();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the activation_flow_cancelled broadcast through LocalBroadcastManager, so only
     * receivers inside this app hear it, then closes. The Up arrow closes without sending it.
     */
    void cancel() {
        Intent cancelActivationFlow = new Intent("activation_flow_cancelled");
        LocalBroadcastManager.getInstance(this).sendBroadcast(cancelActivationFlow);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the WebView's own history while it has any and closes the screen only
        // from the first page. Returning true consumes the key either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is shown on every page start and hidden on finish, so each redirect and each
            // navigation toggles it.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The request-based overload is called on newer platforms and the string one on older
         * ones. Both must stay identical: they re-issue the load with header when it is non-null
         * and the URL is on the account host, and otherwise let the WebView navigate.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (header != null && isAccountHost(request.getUrl())) {
                view.loadUrl(request.getUrl().toString(), header);
                return true;
            }
            return false;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (header != null && isAccountHost(Uri.parse(url))) {
                view.loadUrl(url, header);
                return true;
            }
            return false;
        }

        /**
         * The match is on the exact host, so a link to any other host or to a subdomain loads
         * without the headers. A null URI also counts as no match.
         */
        private boolean isAccountHost(Uri uri) {
            return uri != null && "my.quavevan.co".equals(uri.getHost());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() aborts the load instead of proceeding past the certificate error, and the
            // user sees only the toast.
            handler.cancel();
            String message = "Web page failed to load: SSL errors";
            Toast.makeText(ManageAccountWebViewActivity.this, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This is the older callback that takes an error code and a description; only the
            // description is shown.
            String message = "Web page failed to load: " + description;
            Toast.makeText(ManageAccountWebViewActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }
}
