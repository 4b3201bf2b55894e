// Stand-in for GetJar's context: it holds the app's receiver of purchases.
package com.getjar.sdk;

import android.os.ResultReceiver;

public class GetJarContext {
    final ResultReceiver receiver;

    GetJarContext(ResultReceiver receiver) {
        this.receiver = receiver;
    }
}
