// Stand-in for Google User Messaging Platform (com.google.android.ump), which no registry serves
// here: only the members the SDK calls. Consent is required in the EEA and the UK (told here by the
// device locale's country); the choice made in the consent form is kept in SharedPreferences.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
