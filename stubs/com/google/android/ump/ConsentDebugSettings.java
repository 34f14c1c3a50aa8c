// Stand-in for Google User Messaging Platform (com.google.android.ump), which no registry serves
// here: only the members the SDK calls. Consent is required in the EEA and the UK (told here by the
// device locale's country); the choice made in the consent form is kept in SharedPreferences.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    final List<String> testDeviceHashedIds;

    private ConsentDebugSettings(List<String> ids) {
        testDeviceHashedIds = ids;
    }

    public static class Builder {
        private final List<String> ids = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            // The ids are only stored; unlike UMP, listed devices get no debug behaviour here.
            ids.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(ids);
        }
    }
}
