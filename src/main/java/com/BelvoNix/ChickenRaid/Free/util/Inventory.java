/*
 * Maps each SKU to a purchase; only IabHelper's inventory query adds entries. An unknown SKU gives
 * null, and adding a second purchase with the same SKU replaces the first.
 */
package com.BelvoNix.ChickenRaid.Free.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases the user owns, by SKU. */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
