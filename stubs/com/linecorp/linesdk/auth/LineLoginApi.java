// Stand-in for the LINE SDK for Android (com.linecorp.linesdk.auth), which no registry here
// serves: starts a LINE Login and reads its answer. The LINE app and LINE's sign-in servers are not
// here: the sign-in screen is LineSignInActivity, a stand-in that answers "cancelled". Own code,
// only the members the SDK's Line login calls.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public final class LineLoginApi {
    public static final String EXTRA_RESULT = "line_login_result";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            scopes.add(scope.getCode());
        }
        return new Intent(context, LineSignInActivity.class)
                .putExtra("channel_id", channelId)
                .putStringArrayListExtra("scopes", scopes);
    }

    /** The answer the sign-in screen put in its result intent; INTERNAL_ERROR when there is none. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        LineLoginResult result = intent == null ? null : (LineLoginResult) intent.getSerializableExtra(EXTRA_RESULT);
        return result != null ? result : new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null);
    }
}
