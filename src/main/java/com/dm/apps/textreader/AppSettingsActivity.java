/*
 * Lets the user pick a speech rate from a spinner and keep it in shared preferences, opens the
 * Google speech engine's screen for installing voice data, and shows an AdMob native ad. The rate
 * moves through mRate: onCreate and onResume read it from preferences and select the matching row
 * via positionOfRate, onItemSelected updates it once onResume has run, and onPause writes it back.
 * Each onResume also runs the ad path, where flags stored with FastSave decide between hiding the
 * ad area, starting the consent flow, or loading a native ad that PopulateAdMobNativeAdView binds
 * into a freshly inflated view. The loaded ad is held in ad_mob_native_ad and released in onPause,
 * onDestroy, or when a newer one replaces it.
 */
package com.dm.apps.textreader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.textreader.util.AppConstants;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AppSettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Set to the instance in onCreate, so other classes can reach the most recently created
     * settings screen through it.
     */
    public static Activity app_settings_activity;
    private Toolbar toolbar;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPreferencesEditor;
    /**
     * Set true in onResume just before the listener is registered; onItemSelected only copies a
     * rate while it is true.
     */
    private boolean mHasPreferenceBeenLoaded = false;
    /**
     * Current speech rate; 1 is used when no value is stored, and onPause writes it back.
     */
    private float mRate;
    Spinner mSpinner;
    RelativeLayout langDown;

    Context c;
    RelativeLayout rel_native_ad;
    NativeAd ad_mob_native_ad;
    AdRequest native_ad_request;

    /**
     * Spinner positions index this array, so the rates resource must list its rows in the same
     * order, from 2.0 down to 0.5.
     */
    private float[] mRates = {2.0f, 1.5f, 1.0f, .8f, .5f};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_settings);

        app_settings_activity = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        toolbar = findViewById(R.id.toolbarMain);
        if (toolbar != null) {
            initToolbar();
        }

        // MODE_PRIVATE keeps the file private to this app; the editor is created once and reused
        // by onPause.
        mPreferences = getApplicationContext().getSharedPreferences(AppConstants.PREFS_NAME,
                Context.MODE_PRIVATE);
        mPreferencesEditor = mPreferences.edit();
        mRate = mPreferences.getFloat(AppConstants.PREFERENCES_KEY_RATE, 1);

        mSpinner = findViewById(R.id.spinner2);
        langDown = findViewById(R.id.lang_down);

        // Adapter for the rate spinner, backed by the R.array.rates resource
        ArrayAdapter<CharSequence> spinnerAdapter =
                ArrayAdapter.createFromResource(this, R.array.rates,
                        android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(spinnerAdapter);
        // Shows the stored rate before any listener is attached, so this selection does not change
        // mRate.
        mSpinner.setSelection(positionOfRate(mRate));

        langDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installVoiceData();
            }
        });
    }

    /**
     * Maps a rate to its spinner row by exact float equality, falling back to the row holding 1.0.
     * Example: 1.5f gives 1, 0.5f gives 4, and 1.2f matches nothing and gives 2, the index of
     * 1.0f. Exact comparison works for values this screen saves, since they come from mRates
     * itself.
     */
    public int positionOfRate(float rate) {

        for (int i = 0; i < mRates.length; i++) {
            if (mRates[i] == rate) {
                return i;
            }
        }
        for (int i = 0; i < mRates.length; i++) {
            if (mRates[i] == 1.0f) {
                return i;
            }
        }
        // Reached only if no entry equals 1.0; it names the third row.
        return 2;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mRates directly, so the spinner must have at most five rows.
        if (mHasPreferenceBeenLoaded) {
            mRate = mRates[position];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Called from onCreate only when the layout contains toolbarMain, so toolbar is non-null here.
     */
    protected void initToolbar() {



        toolbar.setTitle("Settings");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

    }

    /**
     * setPackage limits the intent to the Google speech engine, so without it startActivity throws
     * ActivityNotFoundException, which is only logged and leaves the user on this screen.
     */
    public void installVoiceData() {
        try {
            Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.google.android.tts");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so the spinner matches the value onPause last saved.
        mRate = mPreferences.getFloat(AppConstants.PREFERENCES_KEY_RATE, 1);
        mSpinner.setSelection(positionOfRate(mRate));
        mHasPreferenceBeenLoaded = true;
        // Attached only after the flag is set; later resumes register the same listener again.
        mSpinner.setOnItemSelectedListener(this);

        // Runs on every resume, so a new ad request follows each time onPause has released the
        // previous ad.
        AdMobConsent();

    }

    /**
     * REMOVE_ADS set or no network hides the ad area; an EEA_USER without ADS_CONSENT_SET is
     * handed to EUGeneralClass.DoConsentProcess; everyone else goes on to AdsProcess. Missing
     * flags read as false, so by default the EEA branch is skipped.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (EUGeneralClass.isOnline(AppSettingsActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, AppSettingsActivity.this);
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

    private void AdsProcess() {

        // Native ads load only when this flag is true; missing, it reads as false and the ad area
        // is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {

            LoadAdMobNativeAd();

        } else {

            HideViews();

        }

    }

    private void HideViews() {

        // GONE removes the container from layout so it takes no space.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);

    }

    private void LoadAdMobNativeAd() {

        // The ad unit id comes from EUGeneralHelper; the listener below receives the ad, and the
        // AdListener only reports failures.
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the screen is gone is released at once.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        FrameLayout frameLayout =
                                findViewById(R.id.native_ad_layout);
                        // Inflated with no parent; after binding it replaces whatever
                        // native_ad_layout held before.
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.layout_native_ad, null);
                        PopulateAdMobNativeAdView(nativeAd, adView);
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

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load only logs, leaving the ad container with whatever it
                        // already holds.
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }
                }).build();

        Bundle extras = new Bundle();
        // The AdMob extra npa=1 requests non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }
        adLoader.loadAd(native_ad_request);

    }

    private void PopulateAdMobNativeAdView(NativeAd nativeAd,
                                           NativeAdView adView) {

        // An ad that arrived while the screen was paused is released when the next one replaces it.
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
        }
        ad_mob_native_ad = nativeAd;

        View nativeIcon = adView.findViewById(R.id.ad_app_icon);
        View nativeHeadline = adView.findViewById(R.id.ad_headline);
        View nativeDescription = adView.findViewById(R.id.ad_body);
        View nativeStar = adView.findViewById(R.id.ad_stars);
        View nativePrice = adView.findViewById(R.id.ad_price);
        View nativeStore = adView.findViewById(R.id.ad_store);
        View nativeAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View nativeCTA = adView.findViewById(R.id.ad_call_to_action);

        // Registering each asset view with the NativeAdView lets the SDK track clicks and
        // impressions on them.
        adView.setIconView(nativeIcon);
        adView.setHeadlineView(nativeHeadline);
        adView.setBodyView(nativeDescription);
        adView.setStarRatingView(nativeStar);
        adView.setPriceView(nativePrice);
        adView.setStoreView(nativeStore);
        adView.setAdvertiserView(nativeAdvertiser);
        adView.setCallToActionView(nativeCTA);

        MediaView nativeMedia = adView.findViewById(R.id.ad_media);

        adView.setMediaView(nativeMedia);

        ((TextView) nativeHeadline).setText(nativeAd.getHeadline());

        ((TextView) nativeDescription).setText(nativeAd.getBody());
        ((Button) nativeCTA).setText(nativeAd.getCallToAction());

        // Optional assets are null when the ad lacks them; the icon is removed from layout, while
        // the others below turn invisible and keep their space.
        if (nativeAd.getIcon() == null) {
            nativeIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) nativeIcon).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            nativeIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            nativePrice.setVisibility(View.INVISIBLE);
        } else {
            nativePrice.setVisibility(View.VISIBLE);
            ((TextView) nativePrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            nativeStore.setVisibility(View.INVISIBLE);
        } else {
            nativeStore.setVisibility(View.VISIBLE);
            ((TextView) nativeStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            nativeStar.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeStar)
                    .setRating(nativeAd.getStarRating().floatValue());
            nativeStar.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            nativeAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdvertiser).setText(nativeAd.getAdvertiser());
            nativeAdvertiser.setVisibility(View.VISIBLE);
        }

        // These calls come after the null checks and override them: body, store and price are
        // always hidden, while rating and advertiser are always visible, so a null rating still
        // shows an unset bar.
        nativeDescription.setVisibility(View.GONE);
        nativeStar.setVisibility(View.VISIBLE);
        nativeAdvertiser.setVisibility(View.VISIBLE);
        nativeStore.setVisibility(View.GONE);
        nativePrice.setVisibility(View.GONE);

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases an ad still held when onPause has not already cleared it.
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously before onPause returns, so the next onResume reads this
        // value.
        mPreferencesEditor.putFloat(AppConstants.PREFERENCES_KEY_RATE, mRate);
        mPreferencesEditor.commit();
        // Nulling after destroy keeps onDestroy from releasing the same ad again.
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
            ad_mob_native_ad = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; BackScreen then calls finish explicitly.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {

        finish();

    }

}
