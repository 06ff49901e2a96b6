/*
 * Robolectric tests of AppSettingsActivity. They check that the rate spinner is saved to the
 * shared preferences on pause and selected again on the next launch, that the voice data row
 * starts the engine's install-data action, and that the ad area hides on resume once REMOVE_ADS is
 * set.
 */
package com.dm.apps.textreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Spinner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.textreader.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    /**
     * Reads the rate with the same default of 1 that TextReaderActivity uses.
     */
    private static float storedRate() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE)
                .getFloat(AppConstants.PREFERENCES_KEY_RATE, 1);
    }

    @Test
    public void pickedRateIsStoredOnPauseAndSelectedOnReturn() {
        ActivityController<AppSettingsActivity> controller = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        Spinner spinner = controller.get().findViewById(R.id.spinner2);
        // With nothing stored, the spinner starts at position 2.
        assertEquals(2, spinner.getSelectedItemPosition());

        spinner.setSelection(3);
        // Runs the spinner's posted selection callback before the lifecycle moves on.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // Position 3 must come back as a stored rate of 0.8.
        assertEquals(0.8f, storedRate(), 0);

        AppSettingsActivity again = Robolectric.setupActivity(AppSettingsActivity.class);
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinner2)).getSelectedItemPosition());
    }

    @Test
    public void voiceDataRowAsksGoogleSpeechEngineToInstallData() {
        AppSettingsActivity activity = Robolectric.setupActivity(AppSettingsActivity.class);
        activity.findViewById(R.id.lang_down).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, intent.getAction());
        // The intent is aimed at one engine package rather than left open to any engine.
        assertEquals("com.google.android.tts", intent.getPackage());
    }

    @Test
    public void adAreaIsHiddenOnceAdsAreRemoved() {
        // Set before launch, because the ad area is visible only for store installs.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ActivityController<AppSettingsActivity> controller = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        View ad_layout = controller.get().findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad_layout.getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        // Pausing and resuming makes the activity read REMOVE_ADS again.
        controller.pause().resume();
        assertEquals(View.GONE, ad_layout.getVisibility());
    }
}
