/*
 * Robolectric tests of TextReaderActivity. They cover speaking at the stored rate and language,
 * refusing blank text, saving numbered text files that the Text tab of the saved work lists,
 * storing the picked language, and keeping the picker alive across a recreation. open fires the
 * engine's init callback with SUCCESS itself, so each test starts with a ready engine.
 */
package com.dm.apps.textreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.EditText;
import android.widget.ListView;

import com.dm.apps.textreader.save.SavedActivity;
import com.dm.apps.textreader.save.SavedActivityTest;
import com.dm.apps.textreader.save.SavedTextFragment;
import com.dm.apps.textreader.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TextReaderActivityTest {

    private static SharedPreferences preferences() {
        // The preferences file the activity reads its rate and language from.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static TextReaderActivity open(String text) {
        TextReaderActivity activity = Robolectric.setupActivity(TextReaderActivity.class);
        // Calls the listener the activity registered, as if the engine had finished starting.
        shadowOf(activity.text_to_speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ((EditText) activity.findViewById(R.id.edit_text)).setText(text);
        return activity;
    }

    private static ShadowTextToSpeech engine(TextReaderActivity activity) {
        return shadowOf(activity.text_to_speech);
    }

    @Test
    public void speaksTheTextAtTheStoredRateAndLanguageAndStops() {
        // commit writes synchronously, so the values are in place before the activity opens.
        preferences().edit().putFloat(AppConstants.PREFERENCES_KEY_RATE, 1.5f)
                .putString(AppConstants.PREFERENCES_KEY_LANGUAGE_CODE, "de-DE").commit();
        TextReaderActivity activity = open("Hello there");

        activity.findViewById(R.id.btn_speak).performClick();
        assertEquals("Hello there", engine(activity).getLastSpokenText());
        assertEquals(Locale.GERMANY, engine(activity).getCurrentLanguage());
        // The test reads the rate from the engine's private parameter bundle.
        Bundle params = ReflectionHelpers.getField(activity.text_to_speech, "mParams");
        // setSpeechRate stores the rate times 100 there, so 1.5 shows up as 150.
        assertEquals(150, params.getInt("rate"));

        activity.findViewById(R.id.btn_stop).performClick();
        assertTrue(engine(activity).isStopped());
        activity.findViewById(R.id.btn_settings).performClick();
        // The Settings button opens AppSettingsActivity.
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // Two spaces trim to nothing, so both Speak and Save are refused.
        TextReaderActivity activity = open("  ");
        activity.findViewById(R.id.btn_speak).performClick();
        assertEquals("Please enter some text!", ShadowToast.getTextOfLatestToast());
        assertNull(engine(activity).getLastSpokenText());

        activity.findViewById(R.id.btn_save).performClick();
        String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/"
                + AppHelpers.app_folder_name + "/" + AppHelpers.text_file_folder_name).list();
        // The folder may never have been created, and in that case list returns null.
        assertTrue(saved == null || saved.length == 0);
    }

    @Test
    public void savedTextsAreNewFilesThatTheTextTabLists() throws Exception {
        TextReaderActivity activity = open("First");
        activity.findViewById(R.id.btn_save).performClick();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Second");
        activity.findViewById(R.id.btn_save).performClick();
        // Two saves into an empty folder give Text_1.txt, then Text_2.txt.
        assertEquals("Text saved as Text_2.txt", ShadowToast.getTextOfLatestToast());

        SavedActivity saved = Robolectric.setupActivity(SavedActivity.class);
        // The Text tab loads its files on a background task, so the list is counted only after
        // that task ends.
        SavedActivityTest.waitFor(SavedTextFragment.get_files_task);
        assertEquals(2, ((ListView) saved.findViewById(R.id.text_list_view)).getCount());
    }

    @Test
    public void thePickedLanguageIsStoredAndUsedAndCancelKeepsIt() {
        // One French voice gives exactly one language option, at index 0.
        ShadowTextToSpeech.addVoice(new Voice("fr-voice", Locale.FRANCE, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.<String>emptySet()));
        TextReaderActivity activity = open("Bonjour");

        activity.findViewById(R.id.btn_language).performClick();
        // Runs the pending fragment transaction so that the picker dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("fr-FR", preferences().getString(AppConstants.PREFERENCES_KEY_LANGUAGE_CODE, null));

        activity.findViewById(R.id.btn_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button cancels, which leaves the stored fr-FR in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("fr-FR", preferences().getString(AppConstants.PREFERENCES_KEY_LANGUAGE_CODE, null));

        activity.findViewById(R.id.btn_speak).performClick();
        // Speak reads the stored tag, so the engine is now set to French.
        assertEquals(Locale.FRANCE, engine(activity).getCurrentLanguage());
    }

    @Test
    public void thePickerOutlivesARecreationOfTheReader() {
        ShadowTextToSpeech.addVoice(new Voice("it-voice", Locale.ITALY, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.<String>emptySet()));
        ActivityController<TextReaderActivity> controller = Robolectric.buildActivity(TextReaderActivity.class).setup();
        controller.get().findViewById(R.id.btn_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment manager restores the picker, while the activity restores its language list
        // from the saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Language", shadowOf(picker).getTitle());
        // Choosing index 0 after the recreation works only because the restored list still holds
        // Italian.
        shadowOf(picker).clickOnItem(0);
        assertEquals("it-IT", preferences().getString(AppConstants.PREFERENCES_KEY_LANGUAGE_CODE, null));
    }
}
