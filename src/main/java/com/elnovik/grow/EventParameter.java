/*
 * Immutable name and value pair for AnalyticsManager.log; toString gives name=value, printing null
 * for a missing part.
 */
package com.elnovik.grow;

public class EventParameter {

    private final String mName;
    private final String mValue;

    private EventParameter(String name, String value) {
        mName = name;
        mValue = value;
    }

    public static EventParameter from(String name, String value) {
        return new EventParameter(name, value);
    }

    @Override
    public String toString() {
        return mName + "=" + mValue;
    }
}
