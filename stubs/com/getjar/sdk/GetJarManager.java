// Stand-in for GetJar's SDK entry point.
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarManager {
    public static GetJarContext createContext(String appKey, String publicKey, Context context, ResultReceiver receiver) {
        return new GetJarContext(receiver);
    }
}
