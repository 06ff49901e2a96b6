/*
 * Shows saved work in two tabs, Text and Audio, on a ViewPager, keeping the tab strip and the
 * pages in step, and manages this screen's AdMob ads. Each onResume runs a chain of stored
 * FastSave flags that either hides the ad area, starts the consent process, or loads an adaptive
 * banner and an interstitial. Leaving the screen, by the back key or the up arrow, shows the
 * loaded interstitial when the flags and the process state allow, and finishes the activity once
 * the ad closes; otherwise the activity finishes at once. EUGeneralHelper.is_show_open_ad is set
 * to false while an interstitial shows and back to true just before finishing.
 */
package com.dm.apps.textreader.save;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.textreader.EUGeneralClass;
import com.dm.apps.textreader.EUGeneralHelper;
import com.dm.apps.textreader.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;

public class SavedActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Static reference to the created instance, set in onCreate and reachable from other classes.
     */
    public static Activity saved_activity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabsPagerAdapter mAdapter;

    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_saved);
            // All of the setup runs inside one try, so an exception at any step is printed and the
            // steps after it are skipped.
            saved_activity = SavedActivity.this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Saved Work");
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            tabLayout = findViewById(R.id.tabLayout);
            tabLayout.addTab(tabLayout.newTab().setText("Text"));
            tabLayout.addTab(tabLayout.newTab().setText("Audio"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            viewPager = findViewById(R.id.poetrypager);

            // TabsPagerAdapter decides the page count and order. Its positions must match the two
            // tabs added above, or the tab/page sync selects the wrong page.
            mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mAdapter);
            tabLayout.addOnTabSelectedListener(this);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Selecting a tab calls onTabSelected, which sets the same page again.
                    // Selecting a tab that is already selected only calls onTabReselected, which
                    // does nothing, so the two listeners never call each other in a loop.
                    tabLayout.getTabAt(position).select();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it takes the same interstitial path as
            // the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the screen repeats the consent check and
        // reloads the ads.
        AdMobConsent();
    }

    /**
     * The checks run in this order. If REMOVE_ADS is true or there is no connection, the ad area
     * is hidden. An EEA user with ADS_CONSENT_SET false starts the consent process, and nothing
     * loads on this pass. An EEA user who has given consent, or any non-EEA user, goes on to
     * AdsProcess. Each flag counts as false when it is unset.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(SavedActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(SavedActivity.this, SavedActivity.this);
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
        // Ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true. Otherwise the ad area is
        // hidden, even for users who passed the consent checks.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    AdRequest banner_adRequest;

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // Setting the "npa" extra to "1" asks AdMob for non-personalized ads. The extra is
        // attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        // Makes the ad area visible again in case an earlier resume hid it.
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clears the previous banner first, because each resume loads another one into the same
        // area.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Both branches give the width in dp. API 30 and up reads screenWidthDp. Older versions
        // divide pixels by density: for example, 1080 px at density 2.625 gives 411.4, which the
        // cast cuts to 411.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int currentOrientationAnchoredAdaptiveBannerAdWidth = SavedActivity.this.getResources().getConfiguration().screenWidthDp;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(SavedActivity.this, currentOrientationAnchoredAdaptiveBannerAdWidth);
        } else {
            Display display = SavedActivity.this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }


            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // Keeps the loaded ad for the next back press. A failed load sets the
                            // field to null, so the next back press finishes the screen at once.
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // BackScreen finishes the screen, once the interstitial is dismissed when one is shown.
        // The interstitial is tried only when the Play Store flag is set and ads are not removed.
        // Every other path goes straight to BackScreen.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED; in the background
            // the screen simply finishes.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The field is cleared once the ad is on screen, so the same ad is never shown
                    // twice.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(SavedActivity.this);
        // The flag stays false while the interstitial is up. BackScreen sets it back to true when
        // the ad is dismissed or fails to show.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Last step of every exit path: it sets the open-ad flag to true and finishes this activity.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

}
