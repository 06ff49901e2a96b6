package com.dm.apps.textreader;

/**
 * Ad and purchase ids, and the ad state flags that the screens share. The ad unit ids are AdMob's
 * test units.
 */
public class EUGeneralHelper {

    public static boolean is_ad_closed = false;
    public static boolean is_show_open_ad = true;

    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static final String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/9214589741";
    public static final String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";

}
