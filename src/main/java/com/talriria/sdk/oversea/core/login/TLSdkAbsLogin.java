/*
 * Contract for a channel login. Subclasses start login and logout, report through the given
 * TSdkCallback, and are told when a role enters the game.
 */
package com.talriria.sdk.oversea.core.login;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.RoleData;

/**
 * A channel's LOGIN component (built by TLComponentFactory from the channel config). login reports
 * 2001 with data {"uid","name","email"}, 2002 with a message, or 2003 when the user cancels.
 */
public abstract class TLSdkAbsLogin {

    public abstract void login(Activity activity, TSdkCallback callback);

    /**
     * Unlike login, no activity is passed here.
     */
    public abstract void loginOut(TSdkCallback callback);

    /** Tells the channel that a role entered the game. */
    public abstract void enterGame(Activity activity, RoleData data);
}
