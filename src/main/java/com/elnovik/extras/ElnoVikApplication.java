/*
 * Keeps the running Application in a static field so that code without a Context, such as
 * SharedPreference, can reach it.
 */
package com.elnovik.extras;

import android.app.Application;

public class ElnoVikApplication extends Application {

    private static ElnoVikApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static ElnoVikApplication getinstance() {
        return sInstance;
    }
}
