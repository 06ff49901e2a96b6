/*
 * Robolectric tests of StartActivity and TextReaderApplication. They cover which screens the
 * buttons open, the installer and EEA flags set at application start, the remove-ads purchase
 * flow, when the ad area is shown, the consent question asked only once, and the back behaviour.
 * State lives in FastSave and in the static owned_purchases list, which is emptied after each
 * test.
 */
package com.dm.apps.textreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.textreader.save.SavedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void emptyTheStore() {
        // owned_purchases is static, so without this a purchase added in one test would remain in
        // later tests.
        BillingClient.owned_purchases.clear();
    }

    private static String nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when no activity was started, which is how a refused click shows up.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static boolean flag(String key) {
        // Flags that were never set read as false.
        return FastSave.getInstance().getBoolean(key, false);
    }

    private static int adArea(Activity activity) {
        return activity.findViewById(R.id.ad_layout).getVisibility();
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    @Test
    public void eachButtonOpensItsScreenOnceThePermissionsAreGranted() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        activity.findViewById(R.id.text_btn).performClick();
        // Without the storage and audio permissions, the click starts nothing.
        assertNull(nextScreen(activity));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.text_btn).performClick();
        assertEquals(TextReaderActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.msg_btn).performClick();
        assertEquals(VoiceMessageActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.folder_btn).performClick();
        assertEquals(SavedActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.img_info).performClick();
        assertEquals(InfoActivity.class.getName(), nextScreen(activity));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void applicationStartSetsTheRegionAndInstallerFlags() {
        // The de-rDE qualifier gives the country DE, which is one of the EEA countries. The
        // default installer is not the store, so the Play flag is false.
        assertTrue(flag("EEA_USER"));
        assertFalse(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));

        TextReaderApplication application = (TextReaderApplication) RuntimeEnvironment.getApplication();
        // Setting the installer and running onCreate again shows that the flag is recomputed at
        // every application start.
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), "com.android.vending");
        application.onCreate();
        assertTrue(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));
    }

    @Test
    public void removeAdsRunsTheBillingFlowWhichStaysUnpaid() {
        // Marks the app as a store install, since the purchase path depends on that flag.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        activity.findViewById(R.id.img_ad_free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Purchase", ((TextView) dialog.findViewById(R.id.dialog_conform_btn_yes)).getText().toString());
        click(dialog, R.id.dialog_conform_btn_yes);
        // The purchase dialog closes, but with no completed purchase the ads stay on.
        assertFalse(dialog.isShowing());
        assertFalse(flag("REMOVE_ADS"));
        assertEquals(View.VISIBLE, adArea(activity));

        activity.findViewById(R.id.img_ad_free).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_no);
        // Cancel dismisses the second dialog in the same way.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPurchaseFoundAtStartRemovesTheAds() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        // A purchase that is already acknowledged and owned at start.
        BillingClient.owned_purchases.add(new Purchase(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, "token", true));
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        assertTrue(flag("REMOVE_ADS"));
        assertEquals(View.GONE, adArea(activity));
        // Once ads are removed, the remove-ads button is hidden too.
        assertEquals(View.GONE, activity.findViewById(R.id.img_ad_free).getVisibility());
    }

    @Test
    public void anUpdatedPurchaseIsAcknowledgedThenRemovesTheAds() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // This purchase is not yet acknowledged, so onPurchasesUpdated has to acknowledge it
        // before the ads go.
        Purchase purchase = new Purchase(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, "token", false);
        BillingClient.owned_purchases.add(purchase);

        activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        assertTrue(purchase.isAcknowledged());
        assertTrue(flag("REMOVE_ADS"));
        assertEquals(View.GONE, adArea(activity));
    }

    @Test
    public void resumeHidesAdsWhenRemovedOrOfflineAndAsksEeaUsersForConsentOnce() {
        // Without the store flag, the ad area is hidden from the start.
        assertEquals(View.GONE, adArea(Robolectric.setupActivity(StartActivity.class)));

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(View.VISIBLE, adArea(controller.get()));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the next resume hide the ads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals(View.GONE, adArea(controller.get()));

        // Restores the network so that each following case changes only one condition.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, adArea(Robolectric.setupActivity(StartActivity.class)));

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        // An EEA user with no stored consent is asked during setup.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The no button means non-personalised ads, so SHOW_NON_PERSONALIZE_ADS becomes true.
        click(consent, R.id.dialog_conform_btn_no);
        assertTrue(flag("ADS_CONSENT_SET"));
        assertTrue(flag("SHOW_NON_PERSONALIZE_ADS"));
        controller.pause().resume();
        // The latest dialog is still the consent dialog, which shows that resume did not ask
        // again.
        assertEquals(consent, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, adArea(controller.get()));
    }

    @Test
    public void backAsksBeforeLeaving() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        activity.onBackPressed();
        // Cancel on the exit dialog keeps the activity open.
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_no);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensTheExitScreenForAnOnlinePlayStoreUserWithAds() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // Recorded so the test can show that back opens no new dialog in this case.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        // For an online store user with ads, back finishes the activity without asking first.
        assertTrue(activity.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
