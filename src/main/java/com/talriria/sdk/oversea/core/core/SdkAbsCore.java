/*
 * Defines the set of calls the SDK forwards to a core: lifecycle, login, role, pay, permission
 * result, region and Play services checks. Every method has an empty or fixed default, so a
 * subclass that overrides nothing compiles and silently ignores each call.
 */
package com.talriria.sdk.oversea.core.core;

import android.app.Activity;
import android.content.Context;

import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.RoleData;

/**
 * Base of the SDK core (TSdkCore) and of every channel's CORE component, which
 * TLComponentFactory builds from the channel config. Each method does nothing here, so a
 * component overrides only the calls its channel answers.
 */
public abstract class SdkAbsCore {

    public void init(Activity activity, TSdkCallback callback) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /**
     * Overrides must use this exact spelling; a method named otherwise is a separate method and is
     * never called as this one.
     */
    public void onDestory() {
    }

    public void dispose() {
    }

    public void userLogin(Activity activity) {
    }

    public void userSwitch(Activity activity) {
    }

    public void userLogout() {
    }

    public void createRole(RoleData roleData) {
    }

    public void enterGame(RoleData roleData) {
    }

    public void upGradeRole(RoleData roleData) {
    }

    public void pay(PayInfo info) {
    }

    public void querySkuDetails() {
    }

    public void showFloatStore(boolean hasStore) {
    }

    /**
     * Empty here, so a permission result reaches a channel only if its subclass overrides this
     * method.
     */
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Only a channel that has a region service (VIVO) answers; the default never calls back.
     */
    public void getRegion(TSdkCallback callback) {
    }

    /**
     * A channel without Play services has none.
     */
    public boolean isGooglePlayServiceAvailable(Context context) {
        // false unless a subclass overrides this method.
        return false;
    }
}
