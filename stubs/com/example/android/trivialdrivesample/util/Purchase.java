/*
 * Stand-in for the billing helper's purchase record (billing is not rebuilt here): an owned SKU.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
