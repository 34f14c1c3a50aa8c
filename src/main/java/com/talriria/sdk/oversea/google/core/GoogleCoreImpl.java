/*
 * Lazily created singleton that runs the Google side of the SDK lifecycle. init prepares the
 * sign-in client on the GoogleLogin singleton and initialises a new TRGooglePay and a new
 * TRGoogleTrack for the activity. dispose and onResume are forwarded only to the GooglePayManager
 * singleton. Sign-in must be initialised here before GoogleLogin.login can start the sign-in
 * screen.
 */
package com.talriria.sdk.oversea.google.core;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.google.login.GoogleLogin;
import com.talriria.sdk.oversea.google.pay.GooglePayManager;
import com.talriria.sdk.oversea.google.track.TRGoogleTrack;
import com.talriria.sdk.oversea.google.pay.TRGooglePay;

public class GoogleCoreImpl extends SdkAbsCore {

    private GoogleCoreImpl() {
    }

    private static GoogleCoreImpl instance;

    public static GoogleCoreImpl getInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent
        // callers share a single instance.
        synchronized (GoogleCoreImpl.class) {
            if (instance == null) {
                instance = new GoogleCoreImpl();
            }
            return instance;
        }
    }

    @Override
    public void init(Activity activity, TSdkCallback callback) {
        // Must run before GoogleLogin.login, which otherwise reports 2002 "init first please"
        // because the static sign-in client is still null.
        GoogleLogin.getInstance().initSignIn(activity, callback);
        new TRGooglePay().initialize(activity, callback);
        // Neither the pay nor the track object is kept in a field, so this class holds no
        // reference to them once init returns.
        new TRGoogleTrack().init(activity);
    }

    @Override
    public void dispose() {
        // Only the pay manager is released here; sign-in state on GoogleLogin is left as it is.
        GooglePayManager.getInstance().dispose();
    }

    @Override
    public void onResume() {
        GooglePayManager.getInstance().onResume();
    }

    @Override
    public void onStart() {

    }
}
