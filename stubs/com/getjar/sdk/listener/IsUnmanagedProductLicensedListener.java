// Stand-in for GetJar's licence listener.
package com.getjar.sdk.listener;

public interface IsUnmanagedProductLicensedListener {
    void isUnmanagedProductLicensedEvent(String productId, Boolean licensed);
}
