/*
 * Reads and writes the app's default SharedPreferences through ElnoVikApplication's static
 * instance, so no Context is needed, but ElnoVikApplication.onCreate must have run first.
 * writeString uses apply, which saves asynchronously.
 */
package com.elnovik.utilities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elnovik.extras.ElnoVikApplication;

public class SharedPreference {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ElnoVikApplication.getinstance());
    }

    public static void writeString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }
}
