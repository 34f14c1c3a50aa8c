// Stand-in for the LINE SDK for Android's sign-in screen (com.linecorp.linesdk.auth), which no
// registry here serves. LINE's sign-in service is not rebuilt: no LINE account can sign in here,
// so the screen answers at once that the login was cancelled.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(LineLoginApi.EXTRA_RESULT,
                new LineLoginResult(LineApiResponseCode.CANCEL, null, null)));
        finish();
    }
}
