/*
 * Process-wide registry keyed by request code. Code registers a Callback under a code, and a
 * forwarded result is looked up by that code and handed to that callback. Registrations stay in
 * place after use.
 */
package com.talriria.sdk.oversea.core.callback;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the game's forwarded onActivityResult to the Callback registered for the request code
 * (Google sign-in, photo picking, the permission settings screen). A new registration for a code
 * replaces the previous one.
 */
public final class TLCallbackManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TLCallbackManager instance;

    /**
     * Guarded by this instance's lock, both on register and on lookup.
     */
    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public static TLCallbackManager getInstance() {
        if (instance == null) {
            synchronized (TLCallbackManager.class) {
                if (instance == null) {
                    instance = new TLCallbackManager();
                }
            }
        }
        return instance;
    }

    public synchronized void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns false when no callback is registered for requestCode, else what the callback returns.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        // Only the lookup holds the lock; the callback runs after the lock is released.
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        // An unregistered code gives false, so the caller can treat the result as not the SDK's.
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
