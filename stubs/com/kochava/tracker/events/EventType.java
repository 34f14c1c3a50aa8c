// Stand-in for the Kochava tracker SDK (com.kochava.tracker), which no registry serves here: only
// the members the SDK calls. Sent events are kept in Tracker.sentEvents (and written to logcat)
// instead of being uploaded.
package com.kochava.tracker.events;

public enum EventType {
    /**
     * Only Purchase here; the real enum has many more event types.
     */
    PURCHASE("Purchase");

    final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }
}
