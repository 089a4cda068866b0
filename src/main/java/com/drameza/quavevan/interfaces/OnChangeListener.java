/*
 * Reports mark-all-read and data changes, tagged by Notifications or Invites source.
 */
package com.drameza.quavevan.interfaces;

public interface OnChangeListener {

    public static enum Source {
        Notifications,
        Invites;
    }

    void onMarkAllRead(Source sourceId);

    void onChangeDataListener(Source sourceId);
}
