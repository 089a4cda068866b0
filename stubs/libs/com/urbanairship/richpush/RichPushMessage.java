// Stand-in for the Urban Airship push SDK (RichPushMessage): an inbox message (title, body URL, sent date, read flag);
// not the real library.
package com.urbanairship.richpush;

import java.util.Date;

public class RichPushMessage {
    private final String title, messageBodyUrl;
    private final Date sentDate;
    private boolean read;

    RichPushMessage(String title, String messageBodyUrl, Date sentDate) {
        this.title = title;
        this.messageBodyUrl = messageBodyUrl;
        this.sentDate = sentDate;
    }

    public String getTitle() { return title; }
    public String getMessageBodyUrl() { return messageBodyUrl; }
    public Date getSentDate() { return sentDate; }
    public synchronized boolean isRead() { return read; }
    public synchronized void markRead() { read = true; }
}
