/*
 * Robolectric tests drive VoiceMessageActivity through its buttons and check toasts, the files
 * written by TextToSpeech synthesis, the voice picker dialog and the stored voice preference. The
 * helper open builds the activity, fires the engine's init callback and fills the text field, so
 * every test calls it, or sets up a controller, before clicking anything. Voice fixtures go onto
 * ShadowTextToSpeech before the activity exists, so they are there when the picker lists voices.
 * The save test then opens SavedActivity and uses SavedActivityTest.waitFor to wait for its audio
 * scan.
 */
package com.dm.apps.textreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.EditText;
import android.widget.ListView;

import com.dm.apps.textreader.save.SavedActivity;
import com.dm.apps.textreader.save.SavedActivityTest;
import com.dm.apps.textreader.save.SavedAudioFragment;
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

import java.io.File;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessageActivityTest {

    private static VoiceMessageActivity open(String text) {
        VoiceMessageActivity activity = Robolectric.setupActivity(VoiceMessageActivity.class);
        // The listener the activity handed to TextToSpeech is called here with SUCCESS, so the
        // engine counts as ready before play or save is pressed.
        shadowOf(activity.text_to_speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ((EditText) activity.findViewById(R.id.edit_text)).setText(text);
        return activity;
    }

    private static Voice voice(String name) {
        // Every fixture shares Locale.US, normal quality and latency, no network need and no
        // features, so only the name tells two voices apart.
        return new Voice(name, Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.<String>emptySet());
    }

    @Test
    public void savedMessagesAreNewWavFilesThatTheAudioTabLists() throws Exception {
        VoiceMessageActivity activity = open("See you at six");
        // Two saves of the same text: file names count up, so the second save is expected to write
        // Voice_2.wav, and Voice_1.wav must still be on disk.
        activity.findViewById(R.id.btn_save).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Voice message saved as Voice_2.wav", ShadowToast.getTextOfLatestToast());
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + "/" + AppHelpers.app_folder_name);
        assertEquals(new File(folder, "Voice_2.wav"), shadowOf(activity.text_to_speech).getLastSynthesizeToFile());
        assertTrue(new File(folder, "Voice_1.wav").exists());

        SavedActivity saved = Robolectric.setupActivity(SavedActivity.class);
        // The audio tab scans in a background task; counting rows before it ends and delivers its
        // result would read an empty list.
        SavedActivityTest.waitFor(SavedAudioFragment.get_files_task);
        // Two rows, one for each save above.
        assertEquals(2, ((ListView) saved.findViewById(R.id.audio_list_view)).getCount());
    }

    @Test
    public void playSpeaksWithThePickedVoice() {
        ShadowTextToSpeech.addVoice(voice("first"));
        ShadowTextToSpeech.addVoice(voice("second"));
        VoiceMessageActivity activity = open("Hello");

        activity.findViewById(R.id.btn_voice).performClick();
        // Idling the main looper lets the picker dialog that the click posted actually show.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The test does not rely on the listing order of voices: if the first item is "second" it
        // clicks 0, otherwise 1.
        int second = picker.getItems()[0].equals("second") ? 0 : 1;
        picker.clickOnItem(second);
        assertEquals("second", RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME_VOICE,
                Context.MODE_PRIVATE).getString(AppConstants.PREFERENCES_KEY_VOICE_NAME, null));

        // Play must apply the voice stored in preferences, not just speak the text.
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals("Hello", shadowOf(activity.text_to_speech).getLastSpokenText());
        assertEquals("second", shadowOf(activity.text_to_speech).getCurrentVoice().getName());
    }

    @Test
    public void thePickerOutlivesARecreationOfTheMaker() {
        ShadowTextToSpeech.addVoice(voice("only"));
        ActivityController<VoiceMessageActivity> controller = Robolectric.buildActivity(VoiceMessageActivity.class).setup();
        controller.get().findViewById(R.id.btn_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreate destroys and rebuilds the activity while the picker is open; the latest dialog
        // must still take the click and store the choice.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("only", RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME_VOICE,
                Context.MODE_PRIVATE).getString(AppConstants.PREFERENCES_KEY_VOICE_NAME, null));
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // With an empty field both play and save show the same toast, and neither speech nor
        // synthesis to a file is started.
        VoiceMessageActivity activity = open("");
        activity.findViewById(R.id.btn_play).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter some text!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.text_to_speech).getLastSpokenText());
        assertNull(shadowOf(activity.text_to_speech).getLastSynthesizeToFile());
    }
}
