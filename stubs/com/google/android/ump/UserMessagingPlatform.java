// Stand-in for Google User Messaging Platform (com.google.android.ump), which no registry serves
// here: only the members the SDK calls. Consent is required in the EEA and the UK (told here by the
// device locale's country); the choice made in the consent form is kept in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null || consentInformation.appContext != context.getApplicationContext()) {
            consentInformation = new ConsentInformation(context);
        }
        return consentInformation;
    }

    /**
     * Shows the consent form when consent is REQUIRED; either answer records the choice. The
     * listener hears null when done, or an error when consent info was never updated.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        final ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation info = getConsentInformation(activity);
        if (info.status == ConsentInformation.UNKNOWN) {
            listener.onConsentFormDismissed(new FormError(2, "Consent info was not updated."));
            return;
        }
        if (info.status != ConsentInformation.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                info.setObtained();
                listener.onConsentFormDismissed(null);
            }
        };
        // A plain AlertDialog stands in for the consent form here, unlike the real UMP, which
        // loads the form set up for the app from Google's servers.
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("This app and its partners use data to show personalised ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", answer)
                .setNegativeButton("Do not consent", answer)
                .show();
    }
}
