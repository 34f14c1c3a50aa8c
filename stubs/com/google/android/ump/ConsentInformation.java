// Stand-in for Google User Messaging Platform (com.google.android.ump), which no registry serves
// here: only the members the SDK calls. Consent is required in the EEA and the UK (told here by the
// device locale's country); the choice made in the consent form is kept in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Consent status: UNKNOWN until an update; then NOT_REQUIRED outside the EEA/UK, else REQUIRED
 * until the user answers the form, then OBTAINED (kept across runs). Ads may be requested once
 * consent is OBTAINED or NOT_REQUIRED.
 */
public class ConsentInformation {
    static final int UNKNOWN = 0;
    static final int NOT_REQUIRED = 1;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final List<String> EEA_UK = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB");

    final Context appContext;
    private final SharedPreferences prefs;
    int status = UNKNOWN;

    ConsentInformation(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
        if (prefs.getBoolean("obtained", false)) {
            status = OBTAINED;
        }
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        // The failure listener is never called and params are ignored, while UMP asks its server
        // and can report failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status != OBTAINED) {
                    status = EEA_UK.contains(Locale.getDefault().getCountry()) ? REQUIRED : NOT_REQUIRED;
                }
                success.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean canRequestAds() {
        return status == OBTAINED || status == NOT_REQUIRED;
    }

    void setObtained() {
        status = OBTAINED;
        prefs.edit().putBoolean("obtained", true).apply();
    }
}
