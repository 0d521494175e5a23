/*
 * Package-private fields read by CapLimiter; Gson fills them from config JSON.
 */
package com.elnovik.nfa;

// At most count impressions within period seconds.
public class CapLimit {

    int count;
    long period;

    public CapLimit(int count, long period) {
        this.count = count;
        this.period = period;
    }
}
