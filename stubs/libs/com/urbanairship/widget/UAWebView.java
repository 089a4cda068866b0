// Stand-in for the Urban Airship push SDK (UAWebView): a WebView that loads an inbox message's body; not the real library.
package com.urbanairship.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import com.urbanairship.richpush.RichPushMessage;

public class UAWebView extends WebView {
    public UAWebView(Context context) { super(context); }
    public UAWebView(Context context, AttributeSet attrs) { super(context, attrs); }
    public UAWebView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void loadRichPushMessage(RichPushMessage message) {
        if (message != null) loadUrl(message.getMessageBodyUrl());
    }
}
