// Stand-in for AdMob's ad size, in dp.
package com.google.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width;

    /**
     * The height is dropped here, while AdMob's AdSize keeps it.
     */
    public AdSize(int width, int height) {
        this.width = width;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }
}
