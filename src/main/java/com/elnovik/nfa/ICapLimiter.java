/*
 * What ad code needs of a cap: ask before showing, record after.
 */
package com.elnovik.nfa;

public interface ICapLimiter {

    boolean hasReachedCap();

    void recordImpression();
}
