/*
 * Hooks the SDK into the Cocos activity. onCreate runs init, and init's callback starts login once
 * it reports code 1001. Every later lifecycle call, activity result, permission result and key
 * press is forwarded to the TSdkAPI singleton. Forwarding follows super in most methods, but
 * onDestroy tells the SDK first.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cocos.lib.CocosActivity;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;

/**
 * The game's launcher activity. It does the game's part of the SDK: init with a callback that logs
 * each result and logs in after init success (1001), and it forwards its lifecycle, results and
 * keys to TSdkAPI.
 */
public class AppActivity extends CocosActivity {

    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TSdkAPI.getInstance().init(this, new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                Log.d(TAG, "SDK result " + result);
                // Login needs a finished init, so it starts only on code 1001; every other result
                // is just logged.
                if (result.code == 1001) {
                    TSdkAPI.getInstance().login(AppActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TSdkAPI.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TSdkAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, while the activity is still intact.
        TSdkAPI.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TSdkAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TSdkAPI.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // TSdkAPI shows the exit dialog for BACK and answers false; the key then counts as used.
        if (!TSdkAPI.getInstance().onKeyDown(this, keyCode, event)) {
            return true;
        }
        // When TSdkAPI answers true, the key gets the activity's normal handling.
        return super.onKeyDown(keyCode, event);
    }
}
