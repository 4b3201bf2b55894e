// Stand-in for Google Play's in-app billing service, version 3: Play is not rebuilt. It answers unpaid:
// nothing is owned and a purchase is cancelled by the user, unless a test's own call sets paid; then the
// buy intent carries what Play's purchase screen returns, signed with the stand-in's own key.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.UUID;

public interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub implements IInAppBillingService {
        public static boolean paid;

        /**
         * Ignores the binder and returns a new local Stub, whereas Play's generated Stub wraps the
         * binder in a proxy to the remote service.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub();
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", paid ? 0 : 1);
            if (paid) try {
                String data = new JSONObject().put("productId", sku).put("purchaseToken", UUID.randomUUID().toString())
                        .put("developerPayload", developerPayload).toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                // Signs with a fresh key pair on each call, so the signature matches no app's
                // public key, unlike Play, which signs purchases with the app's own key.
                signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
                signer.update(data.getBytes());
                Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, result, PendingIntent.FLAG_IMMUTABLE));
            } catch (Exception e) {
                throw new RemoteException(e.toString());
            }
            return bundle;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }
    }
}
