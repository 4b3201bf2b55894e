/*
 * Runs the Google Play in-app billing flow through IabHelper for three products: a remove-ads item
 * and two consumable coin packs. init sets up the helper and queries owned items to set adVisible.
 * purchase starts a flow whose result reaches mPurchaseFinishedListener through the activity's
 * onActivityResult, and coin purchases go on through a consume step. Outcomes reach native code as
 * nativeactionFinished(callback, code): 1 for remove ads, 2 for big coins, 3 for small coins and
 * -1 for a failed purchase. purchaseSuccess gives reward-page deliveries the same codes.
 */
package com.BelvoNix.ChickenRaid.Free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.BelvoNix.ChickenRaid.Free.util.IabHelper;
import com.BelvoNix.ChickenRaid.Free.util.IabResult;
import com.BelvoNix.ChickenRaid.Free.util.Inventory;
import com.BelvoNix.ChickenRaid.Free.util.Purchase;

public class StoreManager {

    // Debug tag, for logging
    public static final String TAG = "StorManager";

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // SKUs for our products
    static final String REMOVE_ADS = "chickenraid_remove_ads";
    static final String COINS_SMALL = "chicken_raid_coins_small";
    static final String COINS_BIG = "chicken_raid_coins_big";

    private Activity activity;
    private Context ctx;
    /**
     * Stays true until an owned or newly bought remove-ads item, or a reward-page delivery, clears
     * it. A later inventory query sets it back to true when no such purchase is owned.
     */
    private Boolean adVisible = true;
    /**
     * Native handle set by setCallback before each purchase and passed back unchanged, so
     * overlapping purchases all report to the latest handle.
     */
    private long callback;

    // Helper object
    public IabHelper mHelper;

    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // On failure adVisible keeps its current value, so ads stay visible unless something
            // else has cleared them.
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
            else {
                Log.d(TAG, "Query inventory was successful.");

                // Check for non - gold item ( removing ads now )
                Purchase premiumPurchase = inventory.getPurchase(REMOVE_ADS);

                // Have the ads been removed?
                adVisible = premiumPurchase == null || !verifyDeveloperPayload(premiumPurchase);
                Log.d(TAG, "User is " + (adVisible ? "ADS" : "NO ADS"));

                Log.d(TAG, "Initial inventory query finished" + premiumPurchase);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Is it a failure?
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                // Each failure path reports -1 to the stored callback and returns before any SKU
                // handling.
                nativeactionFinished(callback, -1);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                nativeactionFinished(callback, -1);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(REMOVE_ADS)) {
                Log.d(TAG, "Buy Remove ads");

                // Remove ads is not consumed, so it stays owned, and the inventory query on the
                // next start finds it and keeps ads hidden.
                adVisible = false;
                ChickenRaidFree.hideAdmob();
                nativeactionFinished(callback, 1);

            }
            else if (purchase.getSku().equals(COINS_BIG)) {
                Log.d(TAG, "Starting coins big consumption.");
                // Coins are consumed before they are credited so the same SKU can be bought again;
                // the game is told only after consumption succeeds.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);

            }
            else if (purchase.getSku().equals(COINS_SMALL)) {
                Log.d(TAG, "Starting coins small consumption.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // A failed consume only logs, and the stored callback receives nothing in that case.
            if (result.isSuccess()) {
                // successfully consumed, so report the coins to the game
                if (purchase.getSku().equals(COINS_BIG)) {
                    Log.d(TAG, "Ending coins big consumption.");
                    nativeactionFinished(callback, 2);
                }
                else if (purchase.getSku().equals(COINS_SMALL)) {
                    Log.d(TAG, "Ending coins small consumption.");
                    nativeactionFinished(callback, 3);
                }
            }
            else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    public void init(Context _ctx, Activity _act) {
        ctx = _ctx;
        activity = _act;

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(ctx, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // This runs only after setup succeeds, and until it completes adVisible reports
                // true.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    public void purchase(int _item) {

        Log.d(TAG, "Buy button clicked - " + _item);

        String payload = "";

        String product = "";
        // Item codes come from ChickenRaidFree.buyItem: 5 is remove ads, 3 is small coins and 1 is
        // big coins. Remove ads is not relaunched once ads are already removed, and any other code
        // starts nothing; in both cases the callback is never invoked.
        switch (_item) {
        case 5:
            product = REMOVE_ADS;
            if (!adVisible) return;
            break;
        case 3:
            product = COINS_SMALL;
            break;
        case 1:
            product = COINS_BIG;
            break;
        default:
            return;
        }

        // RC_REQUEST tags the flow so the helper can recognise its result in onActivityResult, and
        // the payload is sent empty.
        mHelper.launchPurchaseFlow(activity, product, RC_REQUEST, mPurchaseFinishedListener, payload);

    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();

        // The payload is not checked; every purchase is accepted.
        return true;
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Maps GetJar product ids, not Play SKUs, to the same result codes as the billing path. An
     * unrecognised name reports nothing to the callback but still shows the success dialog with an
     * empty product name.
     */
    public void purchaseSuccess(String productName, long value) {
        Log.d(TAG, "purchase succses: " + productName);

        String product = "";

        if (productName.equals(RewardsManager.REMOVE_ADS)) {
            adVisible = false;
            product = RewardsManager.REMOVE_ADS_NAME;
            ChickenRaidFree.hideAdmob();
            nativeactionFinished(callback, 1);
        }
        else if (productName.equals(RewardsManager.COINS_SMALL)) {
            nativeactionFinished(callback, 3);
            product = RewardsManager.COINS_SMALL_NAME;
        }
        else if (productName.equals(RewardsManager.COINS_BIG)) {
            nativeactionFinished(callback, 2);
            product = RewardsManager.COINS_BIG_NAME;
        }

        ChickenRaidFree.showGoldJarSuccess(product);
    }

    /**
     * Nulls mHelper after disposal, so a repeated call skips dispose.
     */
    public void destroy() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Resolved from the native library that ChickenRaidFree's static initializer loads.
     */
    private static native void nativeactionFinished(long callback, int result);

    public void setCallback(long callback) {
        this.callback = callback;
    }

    public Boolean adVisible() {
        return adVisible;
    }

}
