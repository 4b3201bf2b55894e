// Stand-in for GetJar's reward page, where the player would pay in GetJar's currency. It answers
// unpaid and nothing is bought, unless a test's own call sets paid; then showing the page reports
// the purchase of its product to the context's receiver.
package com.getjar.sdk;

import android.os.Bundle;
import android.util.Log;

public class GetJarPage {
    public static boolean paid;
    private final GetJarContext context;
    private String productId;
    private long amount;

    public GetJarPage(GetJarContext context) {
        this.context = context;
    }

    public void setLicensableProduct(String id, String name, String description, long amount, int image, License.LicenseScope scope) {
        setConsumableProduct(id, name, description, amount, image);
    }

    public void setConsumableProduct(String id, String name, String description, long amount, int image) {
        productId = id;
        this.amount = amount;
    }

    public void showPage() {
        Log.d("GetJar", "page of " + productId + (paid ? ": bought" : ": not bought"));
        if (paid) {
            Bundle purchase = new Bundle();
            purchase.putString("productId", productId);
            purchase.putLong("amount", amount);
            context.receiver.send(0, purchase);
        }
    }
}
