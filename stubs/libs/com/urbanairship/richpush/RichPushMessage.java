// Stand-in for the Urban Airship push SDK (RichPushMessage): an inbox message (title, body URL, read flag); not the real library.
package com.urbanairship.richpush;

public class RichPushMessage {
    private final String title, messageBodyUrl;
    private boolean read;

    RichPushMessage(String title, String messageBodyUrl) {
        this.title = title;
        this.messageBodyUrl = messageBodyUrl;
    }

    public String getTitle() { return title; }
    public String getMessageBodyUrl() { return messageBodyUrl; }
    public synchronized void markRead() { read = true; }
}
