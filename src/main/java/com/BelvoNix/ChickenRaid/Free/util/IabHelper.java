/*
 * Wraps Google Play's billing service: startSetup binds to it, and the service handle (mService)
 * that binding stores is shared by every later call. Inventory queries and consumes are posted to
 * a main-looper Handler, so their billing calls and listeners run after the call returns. A
 * purchase runs in two steps: launchPurchaseFlow records the request code and listener and starts
 * Play's buy screen, and handleActivityResult, fed by the activity's own result callback, finishes
 * it. verifyPurchase decides which owned items enter the Inventory and whether a finished purchase
 * counts as successful.
 */
package com.BelvoNix.ChickenRaid.Free.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service, version 3. The asynchronous calls answer
 * on the main thread; each purchase is verified against the app's public key.
 */
public class IabHelper {
    /**
     * IabResult treats only 0 as success. The negative codes below are produced by this helper
     * itself, and the other two are Play's response codes.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    static final String TAG = "IabHelper";

    boolean mDebugLog = false;
    Context mContext;
    String mSignatureBase64;
    /**
     * Null before onServiceConnected and after dispose or a disconnect. The billing calls below
     * would then throw NullPointerException, which their catch blocks report as
     * IABHELPER_REMOTE_EXCEPTION.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These hold the one pending purchase flow. A second launchPurchaseFlow before the result
     * arrives replaces the first listener.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    /**
     * A refused bind is reported at once with code 3. Success is reported only later, when the
     * connection callback fires and mService is set.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the connection made by startSetup, so it relies on startSetup having run first.
     */
    public void dispose() {
        logDebug("Disposing.");
        mContext.unbindService(mServiceConn);
        mService = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Posting means the listener never runs before queryInventoryAsync returns. Because the
        // handler is on the main looper, the billing call itself runs on the main thread.
        mHandler.post(() -> {
            Inventory inv = new Inventory();
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            try {
                Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
                int response = owned.getInt("RESPONSE_CODE");
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists are paired by index, so the signature list must be at least as
                // long as the data list. An owned item whose signature fails is left out without
                // any error.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                else for (int i = 0; i < data.size(); i++) {
                    if (verifyPurchase(data.get(i), signatures.get(i))) inv.addPurchase(new Purchase(data.get(i)));
                }
            } catch (Exception e) {
                // Any failure, including a null mService or a missing list, yields code -1001
                // together with the inventory gathered so far.
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
            }
            listener.onQueryInventoryFinished(result, inv);
        });
    }

    /**
     * If the buy-intent code is not OK, the listener gets a null purchase immediately and nothing
     * is stored. Otherwise the outcome arrives later through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored before the buy screen starts, so a result arriving later finds
            // them.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to send intent: " + e), null);
        }
    }

    /**
     * Returns false for another request code or when no flow is pending, so the caller can handle
     * that result itself. Clearing the listener before calling it means the listener is called
     * once, and a repeated result is ignored.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // Both a non-OK result code and a missing intent are reported as a user cancel, code
        // -1005.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        try {
            // The data is parsed before it is verified so the failure message can name the SKU. A
            // failed check still passes the parsed purchase, for example "Signature verification
            // failed for sku chicken_raid_coins_small". Bad JSON gives -1002 and a null purchase.
            Purchase purchase = new Purchase(purchaseData);
            if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
            }
            else listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(() -> {
            IabResult result;
            try {
                // Play's code is passed through unchanged, so any nonzero code makes the result a
                // failure.
                int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                result = new IabResult(response, "Consuming sku " + purchase.getSku());
            } catch (Exception e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku() + ": " + e);
            }
            listener.onConsumeFinished(purchase, result);
        });
    }

    // Verifies purchase data against its signature with the app's base64 X.509 RSA public key.
    boolean verifyPurchase(String data, String signature) {
        // Any exception, such as a malformed key, a null signature or bad base64, ends in false
        // instead of propagating.
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(data.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
