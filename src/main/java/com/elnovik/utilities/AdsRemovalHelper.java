/*
 * Ads may show unless the preference ads_removed holds true; unset means allowed.
 */
package com.elnovik.utilities;

public class AdsRemovalHelper {

    // No billing is part of this code: nothing here caches the ads-removal purchase.
    public static boolean canShowAdsCached() {
        return !SharedPreference.readBoolean("ads_removed", false);
    }
}
