/*
 * Shows the same login page in an activity: it loads ZAuth.getLoginUrl() in a WebView and passes
 * the first navigation with a non-empty "code" parameter to finishLogin, which exchanges the code
 * for a token. On success the token goes to ZAuth.useCredentials, the stored account id is cleared
 * and the activity finishes with RESULT_OK. On failure an alert finishes it with RESULT_CANCELED.
 * Every exit, including Back, plays the slide_down animation.
 */
package com.drameza.quavevan.authentication;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.KeyboardUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class WebLoginActivity extends AppCompatActivity {


    WebView webview;

    CircleProgressBar progressBar;

    Subscription loginSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Binding has to follow setContentView, because the binding looks the views up in the
        // window's content.
        ButterKnife.bind(this);

        Timber.i("Start Page Load");
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // Clearing cookies keeps an earlier session from signing in automatically.
        CookieManager.getInstance().removeAllCookie();

        webview.getSettings().setSavePassword(false);
        webview.getSettings().setSaveFormData(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.clearCache(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
                Timber.i("Start Page Load: %s", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.i("shouldOverrideUrlLoading: %s", url);
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(uri.getQueryParameter("code"))) {
                    String code = uri.getQueryParameter("code");
                    WebLoginActivity.this.finishLogin(code);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                Timber.i("onPageFinished: %s", url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Toast.makeText(WebLoginActivity.this, "Web page failed to load: SSL errors", Toast.LENGTH_LONG).show();
                handler.cancel();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebLoginActivity.this, "Web page failed to load: " + description, Toast.LENGTH_LONG).show();

            }
        });

        webview.loadUrl(ZAuth.getLoginUrl());
    }

    private void finishLogin(String code){

        // Shows the spinner during the exchange and hides any keyboard the login form left open.
        progressBar.setVisibility(View.VISIBLE);
        KeyboardUtils.hideSoftKeyboard(WebLoginActivity.this);
        // The exchange runs on a new thread and is delivered on the main thread, and loginSub
        // keeps it so that onDestroy can cancel it.
        loginSub = ZAuth.getTokenFromCode(code).toSingle().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<ZAuth.Token>() {
            @Override
            public void onSuccess(ZAuth.Token value) {
                value.pinExpiration();
                ZAuth.useCredentials(value);
                // Clears the stored account id so that an earlier account choice does not carry
                // over to the new credentials.
                UserModel.setQuavevanAccountId(null);

                progressBar.setVisibility(View.GONE);

                WebLoginActivity.this.setResult(RESULT_OK);
                WebLoginActivity.this.finish();
                // Called right after finish, this sets the closing animation: no entering
                // animation, slide_down for the activity leaving.
                overridePendingTransition(0, R.anim.slide_down);


            }

            @Override
            public void onError(Throwable error) {
                Timber.e(error,"Error attempting to receive token from code.");
                // The result is set, and the activity finishes, only when OK is pressed; the
                // spinner is hidden right away.
                new AlertDialog.Builder(WebLoginActivity.this).setMessage("Login failed, please contact support")
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            WebLoginActivity.this.setResult(RESULT_CANCELED);
                            WebLoginActivity.this.finish();
                            overridePendingTransition(0, R.anim.slide_down);
                        }).show();

                progressBar.setVisibility(View.GONE);



            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, then the slide_down exit animation is applied.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(loginSub);
        super.onDestroy();
    }

}
