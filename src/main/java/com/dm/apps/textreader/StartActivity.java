/*
 * Serves as the app's home screen: three buttons ask for storage and microphone access through
 * TedPermission and, once access is granted, open the text reader, voice message or saved-files
 * screen. An info icon opens an info screen, and an ad-free icon starts a one-time purchase. A
 * billing client is connected in onCreate; once connected it restores past purchases, and both
 * that query and onPurchasesUpdated record a REMOVE_ADS flag in FastSave. Each onResume reads that
 * flag plus stored consent and store flags, then either loads a native AdMob ad into the layout or
 * hides the ad area and the ad-free icon. The loaded ad is held in one field and destroyed when it
 * is replaced, on pause and on destroy; back press uses the same flags to choose between an exit
 * screen and an exit dialog.
 */
package com.dm.apps.textreader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.textreader.save.SavedActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Implements PurchasesUpdatedListener so that the billing client built in InAppBillingSetup
 * reports the outcome of every launched purchase flow to onPurchasesUpdated.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static reference to the most recently created instance, set in onCreate and passed to
     * EUGeneralClass.ExitDialog on back press.
     */
    public static Activity start_activity;
    LinearLayout startBtn, msgBtn, folderBtn;
    Animation push_animation;
    /**
     * Holds only the WRITE_EXTERNAL_STORAGE state, read again each time a button's grant callback
     * runs.
     */
    boolean hasStoragePermission;
    ImageView img_info, img_ad_free;
    /**
     * Request codes for ActivityCompat.requestPermissions; onRequestPermissionsResult switches on
     * them to learn which screen to open after the write permission is answered, so the three
     * values must stay distinct.
     */
    final int READ_WRITE_TEXT_READER = 1001;
    final int READ_WRITE_VOICE_MESSAGE = 1002;
    final int READ_WRITE_SAVED_FILES = 1003;

    /**
     * Created once in InAppBillingSetup and reused for product queries, purchase flows,
     * acknowledgement and purchase restore.
     */
    private BillingClient mBillingClient;

    // AdMob Native Ad
    AdRequest native_ad_request;
    /**
     * The native ad currently held, kept so it can be destroyed when replaced, on pause or on
     * destroy; null when no ad is held.
     */
    NativeAd ad_mob_native_ad;
    /**
     * Assigned only inside HideViews, which looks the layout up itself.
     */
    RelativeLayout rel_native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only Resources.NotFoundException is caught: if a resource lookup fails, the stack trace
        // is printed and every setup step after the failing call is skipped, so later buttons
        // would have no listeners.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_start);
            start_activity = this;

            MyExitView.init(StartActivity.this);
            push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.viewpush);

            img_info = findViewById(R.id.img_info);
            img_ad_free = findViewById(R.id.img_ad_free);

            // Starts the asynchronous billing connection; its completion later triggers
            // queryPurchases, independently of the button wiring below.
            InAppBillingSetup();

            startBtn = findViewById(R.id.text_btn);
            msgBtn = findViewById(R.id.msg_btn);
            folderBtn = findViewById(R.id.folder_btn);

            img_info = findViewById(R.id.img_info);

            push_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush);

            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    // Asks for READ_EXTERNAL_STORAGE and RECORD_AUDIO together;
                    // onPermissionGranted runs once they are granted, and the empty
                    // onPermissionDenied means a refusal leaves the user on this screen.
                    TedPermission.with(StartActivity.this)
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    EUGeneralHelper.is_ad_closed = false;
                                    hasStoragePermission = ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                                    // WRITE_EXTERNAL_STORAGE is checked separately: if it is
                                    // already held, or if AppHelpers.isSdkHigherThan29 returns
                                    // true, the reader opens at once; otherwise the system dialog
                                    // is shown and onRequestPermissionsResult continues under
                                    // READ_WRITE_TEXT_READER.
                                    if (hasStoragePermission || AppHelpers.isSdkHigherThan29()){
                                        TextReaderScreen();
                                    } else{
                                        ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_TEXT_READER);
                                    }
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) { }
                            })
                            .check();
                }
            });

            // Voice message button follows the same two-stage permission flow as the text reader
            // button.
            msgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    TedPermission.with(StartActivity.this)
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    EUGeneralHelper.is_ad_closed = false;
                                    hasStoragePermission = ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                                    if (hasStoragePermission || AppHelpers.isSdkHigherThan29()){
                                        VoiceMessageScreen();
                                    }else{
                                        // A pending write request resumes under
                                        // READ_WRITE_VOICE_MESSAGE, so the result opens
                                        // VoiceMessageActivity.
                                        ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_VOICE_MESSAGE);
                                    }
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {

                                }
                            })
                            .check();
                }
            });

            // Saved-files button uses the same two-stage permission flow.
            folderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    TedPermission.with(StartActivity.this)
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    EUGeneralHelper.is_ad_closed = false;
                                    hasStoragePermission = ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                                    if (hasStoragePermission || AppHelpers.isSdkHigherThan29()){
                                        SavedScreen();
                                    }else{
                                        // A pending write request resumes under
                                        // READ_WRITE_SAVED_FILES, so the result opens
                                        // SavedActivity.
                                        ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_SAVED_FILES);
                                    }
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {

                                }
                            })
                            .check();
                }
            });

            img_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    Intent intent = new Intent(StartActivity.this, InfoActivity.class);
                    startActivity(intent);
                }
            });

            img_ad_free = findViewById(R.id.img_ad_free);
            img_ad_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    // Purchasing starts only after the user confirms in the dialog.
                    ConformPurchaseDialog();
                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // grantResults is not read; each case checks the current WRITE_EXTERNAL_STORAGE state
        // instead, so the outcome reflects the permission as it is held now, and an unknown
        // request code matches no case and does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean granted = false;

        switch (requestCode) {
            case READ_WRITE_TEXT_READER: {
                granted = (ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    TextReaderScreen();
                }
            } break;
            case READ_WRITE_VOICE_MESSAGE: {
                granted = (ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    VoiceMessageScreen();
                }
            } break;
            case READ_WRITE_SAVED_FILES: {
                granted = (ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    SavedScreen();
                }
            } break;
        }
    }

    /**
     * Each of these three helpers only starts its target activity; the permission checks happen in
     * the callers.
     */
    private void TextReaderScreen() {
        startActivity(new Intent(StartActivity.this, TextReaderActivity.class));
    }

    private void VoiceMessageScreen() {
        startActivity(new Intent(StartActivity.this, VoiceMessageActivity.class));
    }

    private void SavedScreen() {
        startActivity(new Intent(StartActivity.this, SavedActivity.class));
    }

    // In-App Purchase Start
    private void InAppBillingSetup() {
        // enablePendingPurchases lets the library report purchases that are not yet paid, which
        // reach onPurchasesUpdated, but handlePurchase acts only on the PURCHASED state;
        // setListener(this) routes flow results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(StartActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Purchases can only be queried once the connection is established
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // Conform the purchase of the product
    private void ConformPurchaseDialog() {
        try {
            // Builds a dialog without a title on the dialog_rate layout and overwrites its header,
            // message and button texts before show, so the layout's own strings are not displayed.
            final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
            conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            conform_dialog.setContentView(R.layout.dialog_rate);

            Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
            Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
            TextView txt_header_title = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
            TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

            txt_header_title.setText("Confirm Your In-App Purchase");
            txt_message.setText("With purchasing this item all ads from application will be removed.");
            btn_yes.setText("Purchase");
            btn_no.setText("Cancel");

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // InAppPurchase only starts an asynchronous query, so the dialog is dismissed
                    // right away whether or not the purchase flow opens later; any exception from
                    // starting the query is printed and swallowed.
                    try {
                        InAppPurchase();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    conform_dialog.dismiss();
                }
            });

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    conform_dialog.dismiss();
                }
            });

            conform_dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Query the remove-ads product and launch the purchase flow for it
    private void InAppPurchase() {
        // The query names a single one-time (INAPP) product, the one whose id is
        // EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // billingResult is not checked in the callback; the loop works from productDetailsList
        // alone, and if the list holds no matching entry, no flow is launched.
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        for (ProductDetails productDetails : productDetailsList) {
                            String productId = productDetails.getProductId();
                            // Since only one id was requested, a single matching entry launches a
                            // single billing flow.
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {

                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build()
                                        );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                // The response code of launchBillingFlow is read and dropped; the
                                // purchase result arrives later through onPurchasesUpdated.
                                mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams)
                                        .getResponseCode();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Restores ownership after the connection is set up by listing owned in-app purchases; it only
     * ever sets REMOVE_ADS to true and never clears it, and it does not call HideViews, so the ad
     * views react when AdMobConsent next reads the stored flag.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                        // A null list returns early and an empty list leaves the flag untouched;
                        // billingResult itself is not inspected.
                        if(purchases == null) return;
                        if( !purchases.isEmpty()){
                            for (Purchase purchase: purchases){

                                // A purchase can list several products; the flag is set only for
                                // one that contains the remove-ads id.
                                if(purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)){
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

        // Three outcomes: OK with a non-null list hands each purchase to handlePurchase;
        // ITEM_ALREADY_OWNED marks ads as removed at once without a purchase object; any other
        // code, such as a user cancel, changes nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }

    }

    /**
     * Only PURCHASED purchases are handled, so pending ones are ignored here; a new purchase is
     * acknowledged first and sets the flag only when acknowledgement returns OK, without checking
     * its product id, whereas an already acknowledged one also needs the remove-ads id.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.e("result",billingResult.getResponseCode()+"::"+ billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // all set
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            // A failed acknowledgement leaves the flag unset for now, though queryPurchases on a
            // later start sets it from ownership alone.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }else{
                if(purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)){
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }

        }
    }
    // In-App Purchase End

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a flag recorded while the user was away takes
        // effect here.
        AdMobConsent();
    }

    /**
     * Decision order: a stored REMOVE_ADS true hides the ads; otherwise being offline hides them;
     * online users outside the EEA go straight to AdsProcess; EEA users reach AdsProcess only when
     * ADS_CONSENT_SET is true, and otherwise EUGeneralClass.DoConsentProcess runs instead.
     * Example: REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false lead to the
     * consent process and no ad load in this call.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            boolean isConnected = EUGeneralClass.isOnline(StartActivity.this);
            if (isConnected) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(StartActivity.this, StartActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true; with the default of
     * false, the ad area and the ad-free icon are hidden.
     */
    private void AdsProcess() {
        boolean google_play_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (google_play_user) {
            LoadAdMobNativeAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks both views up on each call, and hiding img_ad_free also removes the purchase entry
     * point once ads are gone or cannot be shown.
     */
    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    private void LoadAdMobNativeAd() {
        // Each call builds a new loader and request for the unit id in
        // EUGeneralHelper.ad_mob_native_ad_id.
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // An ad that arrives after the screen is gone is released at once.
                        if (isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        // Inflated with a null parent, then placed in native_ad_layout after
                        // removeAllViews, so the frame holds only the newest ad view.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
                        // Fills the view before it is attached and hands the ad to
                        // ad_mob_native_ad, which releases any earlier ad.
                        PopulateAdMobNativeAdView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is only logged; the ad frame is left as it was and no retry is made.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }

                }).build();

        // The npa=1 extra asks AdMob for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is stored as true, and otherwise a plain request is sent.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // An ad that arrived while the screen was paused is released when the next one replaces it.
        if (this.ad_mob_native_ad != null) {
            this.ad_mob_native_ad.destroy();
        }
        this.ad_mob_native_ad = nativeAd;

        // Each asset view is registered on the NativeAdView before setNativeAd at the end, so the
        // SDK can track clicks and impressions on them.
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starRatingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View ctaView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(ctaView);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) ctaView).setText(nativeAd.getCallToAction());

        // Optional assets are null when the ad lacks them: a missing icon collapses to GONE, while
        // a missing price, store, rating or advertiser only goes INVISIBLE and keeps its layout
        // space.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These fixed visibilities run after the checks for each asset and override them: body,
        // store and price always end up GONE, and rating and advertiser always end up VISIBLE,
        // even when their asset was null.
        bodyView.setVisibility(View.GONE);
        starRatingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases an ad that is still held; onPause normally runs first and has already cleared
        // the field, so it is usually null here.
        if (this.ad_mob_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            this.ad_mob_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Destroying and nulling on pause means each onResume starts with no ad held.
        if (this.ad_mob_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            this.ad_mob_native_ad.destroy();
            this.ad_mob_native_ad = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same flags as AdMobConsent: only a user whose ads are not removed, who is
        // online and who is flagged as a store user gets MyExitView's exit screen, which receives
        // the consent flags and the ad unit id, with remove_ads always false there; every other
        // case shows EUGeneralClass.ExitDialog. Example: REMOVE_ADS true goes straight to
        // ExitDialog regardless of the network.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            boolean isConnected = EUGeneralClass.isOnline(StartActivity.this);
            if (isConnected) {
                boolean google_play_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                if (google_play_user) {
                    MyExitView.OpenExitScreen(remove_ads,
                            FastSave.getInstance().getBoolean("EEA_USER", false),
                            FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                            FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                            EUGeneralHelper.ad_mob_native_ad_id
                    );
                } else {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }
        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
    }

}
