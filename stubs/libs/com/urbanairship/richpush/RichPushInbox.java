// Stand-in for the Urban Airship push SDK (RichPushInbox): the inbox is filled from the push server, which the
// stand-in does not have, so it stays empty. Not the real library.
package com.urbanairship.richpush;

import java.util.Collections;
import java.util.List;

public class RichPushInbox {
    /** The message with this id, or null when the inbox has none (always, here). */
    public RichPushMessage getMessage(String messageId) { return null; }

    /** All messages, newest first (none, here). */
    public List<RichPushMessage> getMessages() { return Collections.emptyList(); }
}
