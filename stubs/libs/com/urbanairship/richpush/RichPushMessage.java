// Stand-in for the Urban Airship push SDK (RichPushMessage): an inbox message (id, title, body URL, sent date, read
// flag); not the real library.
package com.urbanairship.richpush;

import java.util.Date;

public class RichPushMessage {
    private final String messageId, title, messageBodyUrl;
    private final Date sentDate;
    private boolean read;

    RichPushMessage(String messageId, String title, String messageBodyUrl, Date sentDate) {
        this.messageId = messageId;
        this.title = title;
        this.messageBodyUrl = messageBodyUrl;
        this.sentDate = sentDate;
    }

    public String getMessageId() { return messageId; }
    public String getTitle() { return title; }
    public String getMessageBodyUrl() { return messageBodyUrl; }
    public Date getSentDate() { return sentDate; }
    public synchronized boolean isRead() { return read; }
    public synchronized void markRead() { read = true; }
}
