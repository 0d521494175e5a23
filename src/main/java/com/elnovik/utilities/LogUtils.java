/*
 * Info-level logging; LOG_MONETIZATION formats with String.format under the tag Monetization, so
 * ("Config", "unit %d", 7) logs "Config: unit 7".
 */
package com.elnovik.utilities;

import android.util.Log;

public class LogUtils {

    public static final String TAG_MONETIZATION = "Monetization";

    public static void LOGI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOG_MONETIZATION(String subTag, String format, Object... args) {
        Log.i(TAG_MONETIZATION, subTag + ": " + String.format(format, args));
    }
}
