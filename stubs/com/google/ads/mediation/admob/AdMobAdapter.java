/* Stand-in for the Google Mobile Ads SDK (not served by any registry reachable here): it serves no ad, and every load reports that it failed. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
