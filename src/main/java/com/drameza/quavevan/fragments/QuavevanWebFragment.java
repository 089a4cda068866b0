/*
 * Hosts a WebView that loads a page with authentication headers taken from ZAuth. newInstance
 * stores the URL, a title resource id and the header map in the arguments. onCreateView clears
 * cookies, configures the view and loads the URL with those headers. MyWebClient shows a progress
 * bar while pages load, reloads links on the start host with the same headers via isOnStartHost,
 * and reports load and SSL failures with a toast. Back presses step through the WebView history
 * while it has entries, and the WebView is destroyed along with the fragment's view.
 */
package com.drameza.quavevan.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.interfaces.BackPressListener;
import com.drameza.quavevan.network.ZAuth;

import java.util.Map;

/**
 * Web view for Quavevan web pages, loaded with the Quavevan web auth headers.
 */
public class QuavevanWebFragment extends BaseFragment implements BackPressListener {

    String url;

    Map<String, String> headers;

    ProgressBar progressBar;

    protected WebView webView;


    public static QuavevanWebFragment newInstance(int titleResId, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("title", titleResId);
        // The headers are read from ZAuth when newInstance runs, not when the page is later
        // loaded.
        bundle.putSerializable("headers", ZAuth.getQuavevanWebAuthHeadersAsHashMap());

        QuavevanWebFragment fragment = new QuavevanWebFragment();
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = (WebView) v.findViewById(R.id.webView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        // Stored cookies are removed each time the view is created, so each first load carries
        // only the headers passed to loadUrl.
        CookieManager.getInstance().removeAllCookie();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        Bundle bundle = getArguments();
        // Without arguments no URL is known, and the fragment returns a null view instead of the
        // inflated one.
        if (bundle == null)
            return null;

        url = bundle.getString("url");
        headers = (Map<String, String>) bundle.getSerializable("headers");

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebClient());
        webView.loadUrl(url, headers);

        return v;
    }

    @Override
    public void onBackPressed() {
        webView.goBack();
    }

    @Override
    public boolean willHandleBackPressed() {
        // True only while the WebView has history to step back through, which is what
        // onBackPressed consumes.
        return webView.canGoBack();
    }

    public void onWebViewBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }


    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           // Returning false lets the WebView follow an off-host link itself, without the auth
           // headers. A link on the start host is reloaded here with the headers, and returning
           // true cancels the default load.
           if (!isOnStartHost(url)) {
               return false;
           }
           view.loadUrl(url, headers);
           return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String errorMsg = "Web page failed to load: " + description;
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            String errorMsg = "Web page failed to load: SSL errors";
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            // Cancelling rejects the page on any SSL error instead of proceeding with it.
            handler.cancel();
        }
    }

    /**
     * Accepts a target only when its host equals the start URL's host, ignoring case, and its
     * scheme is https or matches the start scheme. For a start page served over https, a same-host
     * link over plain http is therefore rejected. A null URL, null target or start URL without a
     * host gives false.
     */
    private boolean isOnStartHost(String target) {
        if (url == null || target == null)
            return false;
        Uri start = Uri.parse(url);
        Uri next = Uri.parse(target);
        String host = start.getHost();
        if (host == null || !host.equalsIgnoreCase(next.getHost()))
            return false;
        String scheme = next.getScheme();
        return "https".equalsIgnoreCase(scheme) || (scheme != null && scheme.equalsIgnoreCase(start.getScheme()));
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        // getInt returns the default 0 when the key holds a String, so a text title stored under
        // "title" is returned as is. A resource id is resolved through the activity, or through
        // the application when the fragment has no activity.
        if (getArguments().containsKey("title")) {
            int titleId = getArguments().getInt("title", 0);
            if (titleId == 0)
                return getArguments().getString("title");
            else if (getActivity() != null)
                return getActivity().getString(titleId);
            else
                return QuavevanApplication.getInstance().getString(titleId);
        }
        return "";
    }
}
