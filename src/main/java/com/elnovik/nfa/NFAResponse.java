/*
 * Gson fills it from the config JSON; getNetworks gives an empty list for absent networks, while
 * getCapLimit may return null.
 */
package com.elnovik.nfa;

import java.util.ArrayList;
import java.util.List;

public class NFAResponse {

    private CapLimit capLimit;
    private List<Network> networks;

    public List<Network> getNetworks() {
        return networks != null ? networks : new ArrayList<Network>();
    }

    public CapLimit getCapLimit() {
        return capLimit;
    }
}
