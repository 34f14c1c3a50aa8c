/*
 * Gives ExitDialog's listener a reference to the core; the class adds nothing beyond that one
 * field.
 */
package com.talriria.sdk.oversea.core.core;

import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;

/**
 * ExitDialog's listener: holds the core whose callback hears 1003 and whose activity is finished
 * when the player exits.
 */
public final class CoreExitCallback implements ExitDialog.ExitCallback {

    public final TSdkCore core;

    public CoreExitCallback(TSdkCore core) {
        this.core = core;
    }
}
