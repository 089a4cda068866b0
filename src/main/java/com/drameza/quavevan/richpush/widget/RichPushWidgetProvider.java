package com.drameza.quavevan.richpush.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.drameza.quavevan.R;

/**
 * Home screen widget listing the Urban Airship inbox messages. REFRESH_ACTION (sent by
 * RichPushWidgetUtils) reloads the list of every widget of this provider.
 */
public class RichPushWidgetProvider extends AppWidgetProvider {

    public static final String REFRESH_ACTION = "com.drameza.quavevan.richpush.widget.REFRESH";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (REFRESH_ACTION.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, RichPushWidgetProvider.class));
            manager.notifyAppWidgetViewDataChanged(ids, R.id.message_list);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            Intent service = new Intent(context, RichPushWidgetService.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // A distinct data URI per widget keeps the service from sharing one factory.
            service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_rich_push);
            views.setRemoteAdapter(R.id.message_list, service);
            views.setEmptyView(R.id.message_list, R.id.empty_view);
            manager.updateAppWidget(id, views);
        }
        super.onUpdate(context, manager, appWidgetIds);
    }
}
