package com.BelvoNix.ChickenRaid.Free.util;

/** The result of an in-app billing operation: a response code and a message. */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
