/*
 * Each call becomes one info-level line under the tag Analytics: log joins the event name and each
 * parameter's name=value text with single spaces, and logRevenue appends " Revenue=" and the
 * value.
 */
package com.elnovik.grow;

import static com.elnovik.utilities.LogUtils.LOGI;

/**
 * No analytics service can be reached here: each event is written to the log, with its parameters.
 */
public class AnalyticsManager {

    private static final String TAG = "Analytics";

    public static void log(String event, EventParameter... parameters) {
        StringBuilder line = new StringBuilder(event);
        for (EventParameter parameter : parameters) {
            // With no parameters the line is the event name alone; log("Open", from("Type", "x"))
            // gives "Open Type=x".
            line.append(' ').append(parameter);
        }
        LOGI(TAG, line.toString());
    }

    public static void logRevenue(String event, String value) {
        LOGI(TAG, event + " Revenue=" + value);
    }
}
