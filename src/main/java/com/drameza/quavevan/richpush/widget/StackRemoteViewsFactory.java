/*
 * Feeds the inbox widget's list. Each reload copies the current inbox messages into a private
 * list. The count, rows and ids are all read from that list by position until the next reload.
 */
package com.drameza.quavevan.richpush.widget;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.drameza.quavevan.R;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the inbox widget: one per inbox message, with its title and sent date; unread titles
 * are shown in full colour, read ones dimmed.
 */
public class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    /**
     * Starts empty, so getCount returns 0 until the first onDataSetChanged fills it.
     */
    private List<RichPushMessage> messages = new ArrayList<>();

    public StackRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Copying into a new list means the rows keep pointing at the same messages between
        // reloads, even if the inbox itself changes.
        messages = new ArrayList<>(UAirship.shared().getInbox().getMessages());
    }

    @Override
    public void onDestroy() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RichPushMessage message = messages.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_rich_push_item);
        row.setTextViewText(R.id.message_title, message.getTitle());
        // A message with no sent date gets an empty date text instead of reaching the formatter.
        // Otherwise the date uses the device's short date format.
        row.setTextViewText(R.id.message_date, message.getSentDate() == null ? ""
                : DateFormat.getDateFormat(context).format(message.getSentDate()));
        row.setTextColor(R.id.message_title, context.getResources().getColor(message.isRead()
                ? R.color.rich_push_read : R.color.rich_push_unread));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and hasStableIds is false, so after a reload a row is matched by
        // its place, not by its message.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
