// Stand-in for the Kochava tracker SDK (com.kochava.tracker), which no registry serves here: only
// the members the SDK calls. Sent events are kept in Tracker.sentEvents (and written to logcat)
// instead of being uploaded.
package com.kochava.tracker;

import android.content.Context;
import android.util.Log;

import com.kochava.tracker.events.Event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private String appGuid;
    private String instantAppGuid;
    /** Every event sent, oldest first. */
    public final List<Event> sentEvents = new CopyOnWriteArrayList<>();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void enableInstantApps(String instantAppGuid) {
        this.instantAppGuid = instantAppGuid;
    }

    /**
     * Only keeps the GUID and logs it; unlike the real tracker, no session starts here and the
     * context is ignored.
     */
    public void startWithAppGuid(Context context, String appGuid) {
        this.appGuid = appGuid;
        Log.i("KVA", "Started with app guid " + appGuid + ", instant app guid " + instantAppGuid);
    }

    public void send(Event event) {
        sentEvents.add(event);
        Log.i("KVA", "Event " + event);
    }
}
