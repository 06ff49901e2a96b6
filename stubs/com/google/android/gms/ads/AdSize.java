/* Stand-in for the Google Mobile Ads SDK (not served by any registry reachable here): it serves no ad, and every load reports that it failed. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
