// Stand-in for PlayHaven's content request: it logs the placement it would show and fetches nothing.
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.util.Log;

public class PHPublisherContentRequest {
    private final String placement;

    public PHPublisherContentRequest(Activity activity, String placement) {
        this.placement = placement;
    }

    public void send() {
        Log.d("PlayHaven", "content request: " + placement);
    }
}
