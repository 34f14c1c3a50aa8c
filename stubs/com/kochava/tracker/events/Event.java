// Stand-in for the Kochava tracker SDK (com.kochava.tracker), which no registry serves here: only
// the members the SDK calls. Sent events are kept in Tracker.sentEvents (and written to logcat)
// instead of being uploaded.
package com.kochava.tracker.events;

import com.kochava.tracker.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event: its name and its data fields (name, order_id, price, currency, date).
 */
public final class Event implements EventApi {
    private final String eventName;
    private final Map<String, Object> data = new LinkedHashMap<>();

    private Event(String eventName) {
        this.eventName = eventName;
    }

    public static EventApi buildWithEventType(EventType type) {
        return new Event(type.eventName);
    }

    public static EventApi buildWithEventName(String name) {
        return new Event(name);
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public EventApi setName(String name) {
        data.put("name", name);
        return this;
    }

    @Override
    public EventApi setOrderId(String orderId) {
        data.put("order_id", orderId);
        return this;
    }

    @Override
    public EventApi setPrice(double price) {
        data.put("price", price);
        return this;
    }

    @Override
    public EventApi setCurrency(String currency) {
        data.put("currency", currency);
        return this;
    }

    @Override
    public EventApi setDate(String date) {
        data.put("date", date);
        return this;
    }

    @Override
    public void send() {
        Tracker.getInstance().send(this);
    }

    @Override
    public String toString() {
        return eventName + " " + data;
    }
}
