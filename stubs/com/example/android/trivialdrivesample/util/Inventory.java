/*
 * Stand-in for the billing helper's inventory (billing is not rebuilt here): the owned purchases
 * and the item details that a query answered, by SKU.
 */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    @Override
    public String toString() {
        return "Inventory: owned " + mPurchaseMap.keySet() + ", details " + mSkuMap.keySet();
    }
}
