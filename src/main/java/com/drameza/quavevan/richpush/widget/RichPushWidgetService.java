/*
 * Gives the widget host a StackRemoteViewsFactory built from the application context and the
 * binding intent.
 */
package com.drameza.quavevan.richpush.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service for the Inbox widget.
 */
public class RichPushWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(getApplicationContext(), intent);
    }
}
