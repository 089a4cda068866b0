// Stand-in for the Urban Airship push SDK (RichPushMessage): an inbox message (title, body URL, read flag); not the real library.
package com.urbanairship.richpush;

import java.util.Date;

public class RichPushMessage {
    private final String title, messageBodyUrl;
    private final Date sentDate = new Date();
    private boolean read;

    RichPushMessage(String title, String messageBodyUrl) {
        this.title = title;
        this.messageBodyUrl = messageBodyUrl;
    }

    public String getTitle() { return title; }
    public String getMessageBodyUrl() { return messageBodyUrl; }
    public Date getSentDate() { return sentDate; }
    public synchronized boolean isRead() { return read; }
    public synchronized void markRead() { read = true; }
}
