// Stand-in for the Kochava tracker SDK (com.kochava.tracker), which no registry serves here: only
// the members the SDK calls. Sent events are kept in Tracker.sentEvents (and written to logcat)
// instead of being uploaded.
package com.kochava.tracker.events;

public interface EventApi {
    EventApi setName(String name);

    EventApi setOrderId(String orderId);

    EventApi setPrice(double price);

    EventApi setCurrency(String currency);

    EventApi setDate(String date);

    void send();
}
