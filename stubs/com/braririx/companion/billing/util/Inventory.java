/*
 * Stand-in for Google Play in-app billing: the SKUs that the store reports as bought (see IabHelper).
 */
package com.braririx.companion.billing.util;

import java.util.Set;

public class Inventory {
    private final Set<String> mOwned;

    Inventory(Set<String> owned) {
        mOwned = owned;
    }

    public boolean hasPurchase(String sku) {
        return mOwned.contains(sku);
    }
}
