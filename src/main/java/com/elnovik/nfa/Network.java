/*
 * One entry of the config's networks, filled by Gson from fields of the same names. The name goes
 * to StandInInterstitial, which matches it case-insensitively against the fill setting; capLimit
 * and customFields stay null when the JSON omits them.
 */
package com.elnovik.nfa;

public class Network {

    private String networkName;
    private String adUnit;
    private CapLimit capLimit;
    private CustomFields customFields;

    public String getNetworkName() {
        return networkName;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public CapLimit getCapLimit() {
        return capLimit;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }

    public static class CustomFields {

        private String placementID;

        public String getPlacementID() {
            return placementID;
        }
    }
}
