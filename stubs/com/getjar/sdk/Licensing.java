// Stand-in for GetJar's licence server: it always refuses.
package com.getjar.sdk;

import com.getjar.sdk.listener.IsUnmanagedProductLicensedListener;

public class Licensing {
    public Licensing(GetJarContext context) {
    }

    public void isUnmanagedProductLicensedAsync(String productId, IsUnmanagedProductLicensedListener listener) {
        listener.isUnmanagedProductLicensedEvent(productId, false);
    }
}
