// Stand-in for Firebase Analytics (com.google.firebase.analytics), which no registry serves here:
// only the members the SDK calls. Logged events are kept in loggedEvents of the app's instance (and
// written to logcat) instead of being uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    public static class Event {
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    private static FirebaseAnalytics instance;
    private final Context appContext;
    /** Every event logged, oldest first: name and parameters. */
    public final List<Pair<String, Bundle>> loggedEvents = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Any name is kept here, unlike Firebase, which drops an event whose name is over 40
     * characters or not letters, digits and underscores.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new Pair<>(name, params == null ? new Bundle() : new Bundle(params)));
        Log.v("FA", "Logging event: name=" + name + ", params=" + params);
    }
}
