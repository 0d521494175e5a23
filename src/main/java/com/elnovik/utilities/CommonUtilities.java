/*
 * Treats a null, finishing or destroyed activity alike as gone.
 */
package com.elnovik.utilities;

import android.app.Activity;

public class CommonUtilities {

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
