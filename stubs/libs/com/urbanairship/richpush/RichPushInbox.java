// Stand-in for the Urban Airship push SDK (RichPushInbox): the messages of rich pushes delivered to this device (the
// push service puts a received push's message here; see AirshipReceiver). With no push server to fetch a message
// from, the push carries it whole: "_uamid" (its id), "_uamid_title", "_uamid_body" (its body URL) and "_uamid_sent"
// (ms since the epoch; the delivery time when absent). Not the real library.
package com.urbanairship.richpush;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RichPushInbox {
    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();

    /** Keeps the message a delivered push (its extras) carries; a push without "_uamid" carries none. */
    public synchronized void deliver(Bundle push) {
        String id = push.getString("_uamid"), sent = push.getString("_uamid_sent");
        if (id == null) return;
        messages.put(id, new RichPushMessage(push.getString("_uamid_title"), push.getString("_uamid_body"),
                new Date(sent != null ? Long.parseLong(sent) : System.currentTimeMillis())));
    }

    /** The message with this id, or null when none was delivered. */
    public synchronized RichPushMessage getMessage(String messageId) { return messages.get(messageId); }

    /** All messages, newest first. */
    public synchronized List<RichPushMessage> getMessages() {
        List<RichPushMessage> list = new ArrayList<>(messages.values());
        list.sort((a, b) -> b.getSentDate().compareTo(a.getSentDate()));
        return list;
    }
}
