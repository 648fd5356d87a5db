/*
 * Stand-in for Google Play in-app billing: a finished purchase (see IabHelper).
 */
package com.braririx.companion.billing.util;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
