/*
 * Parses one purchase's JSON. productId and purchaseToken are required, so a missing one throws
 * JSONException; developerPayload is optional and becomes an empty string when absent.
 */
package com.BelvoNix.ChickenRaid.Free.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from Google Play's purchase data. */
public class Purchase {
    String mSku;
    String mToken;
    String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
