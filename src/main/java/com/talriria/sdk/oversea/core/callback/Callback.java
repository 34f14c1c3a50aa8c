/*
 * Handler for one request code; the boolean tells TLCallbackManager whether the result was used.
 */
package com.talriria.sdk.oversea.core.callback;

import android.content.Intent;

/**
 * Handles the result of an activity started for one request code (see TLCallbackManager).
 * Returns true when the result was consumed.
 */
public interface Callback {
    boolean onActivityResult(int resultCode, Intent data);
}
