/*
 * Wraps one SharedPreferences file, opened in private mode from either a given Context or
 * Utils.getContext(). It keeps a single Editor whose writes are each applied asynchronously with
 * apply.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriria.sdk.oversea.core.utils.Utils;

import java.util.Set;

/**
 * @ClassName SPHelper
 */
public final class SPHelper {
    public final SharedPreferences.Editor editor;
    public final SharedPreferences sharedPreferences;

    public SPHelper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // One editor is created per helper and reused by every save and remove method below.
        editor = sharedPreferences.edit();
        editor.apply();
    }

    public SPHelper(String name) {
        sharedPreferences = Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
    }

    /**
     * Returns null when the key is absent.
     */
    public final Set getStringSet(String key) {
        return sharedPreferences.getStringSet(key,null);
    }

    public final void remove(String key){
        editor.remove(key).apply();
    }

    public final void setInstalled() {
        editor.putBoolean("install", true).apply();
    }

    /**
     * Takes the value before the key, the reverse of saveString.
     */
    public final void saveInt(int value, String key) {
        editor.putInt(key, value).apply();
    }

    public final void saveString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public final void saveStringSet(String key, Set<String> set) {
        editor.putStringSet(key, set).apply();
    }

}
