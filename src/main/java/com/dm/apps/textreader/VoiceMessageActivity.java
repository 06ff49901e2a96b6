/*
 * Turns typed text into a spoken voice message, using one text-to-speech engine that lives from
 * onCreate to onDestroy and a voice picker whose choice is stored by name. The Play and Save
 * buttons both go through MessageText, which refuses blank text and applies the stored voice, so
 * playing and saving use the same voice. onPickerOptionSelected indexes into the voice list
 * offered to the picker, so that list is kept across a recreation.
 */
package com.dm.apps.textreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.textreader.util.AppConstants;
import com.dm.apps.textreader.util.PickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Turns the typed text into a spoken voice message, saved as a .wav file that the Audio tab of
 * the saved work lists, in the voice picked here. Play speaks it first.
 */
public class VoiceMessageActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, PickerDialog.PickerDialogListener {

    /**
     * The id handed to the picker through setId.
     */
    final int PICK_VOICE = 2;
    EditText edit_text;
    TextToSpeech text_to_speech;
    private SharedPreferences mPreferences;
    /**
     * The voices offered in the picker, in the order of its options.
     */
    private List<Voice> mVoices = new ArrayList<Voice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_message);
        // Reads the key that onSaveInstanceState writes. Voice is Parcelable, so the list can be
        // carried in the Bundle.
        if (savedInstanceState != null) {
            // A picker shown again after a recreation still offers the voices kept here.
            mVoices = savedInstanceState.getParcelableArrayList("voices");
        }

        // This preferences file is separate from the reader's, so a voice chosen here does not
        // change the reader's language.
        mPreferences = getSharedPreferences(AppConstants.PREFS_NAME_VOICE, Context.MODE_PRIVATE);
        text_to_speech = new TextToSpeech(VoiceMessageActivity.this, this);
        edit_text = findViewById(R.id.edit_text);

        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickVoice();
            }
        });

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = MessageText();
                if (text != null) {
                    // QUEUE_FLUSH cuts off anything still playing, and the utterance id is
                    // voice_message.
                    text_to_speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice_message");
                }
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveMessage();
            }
        });
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            EUGeneralClass.ShowErrorToast(VoiceMessageActivity.this, "Text to speech is not available!");
        }
    }

    /**
     * The typed text with the stored voice set on the engine, or null after the error toast when
     * the field is empty.
     */
    private String MessageText() {
        String text = edit_text.getText().toString();
        // Text made only of whitespace counts as empty, and the untrimmed text is what gets spoken
        // or saved.
        if (text.trim().length() == 0) {
            EUGeneralClass.ShowErrorToast(VoiceMessageActivity.this, "Please enter some text!");
            return null;
        }
        // The name is null until a voice has been picked, and in that case the engine keeps its
        // current voice.
        String voice_name = mPreferences.getString(AppConstants.PREFERENCES_KEY_VOICE_NAME, null);
        Set<Voice> voices = text_to_speech.getVoices();
        if (voice_name != null && voices != null) {
            for (Voice voice : voices) {
                // Voices are matched by name, because the name is the only part of the choice that
                // is stored.
                if (voice.getName().equals(voice_name)) {
                    text_to_speech.setVoice(voice);
                }
            }
        }
        return text;
    }

    /**
     * Saves to Music/<app folder>/, the folder that SavedAudioFragment lists.
     */
    private void SaveMessage() {
        String text = MessageText();
        if (text == null) {
            return;
        }
        // The subfolder is passed inside the type argument, which gives Music/Text Reader. NewFile
        // creates that folder and picks Voice_1.wav, then Voice_2.wav, and so on.
        File file = AppHelpers.NewFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC
                + File.separator + AppHelpers.app_folder_name.trim()), "Voice_", ".wav");
        // synthesizeToFile is asynchronous, so SUCCESS only means the request was queued, and the
        // toast can appear before the file is fully written. The file name also serves as the
        // utterance id.
        if (text_to_speech.synthesizeToFile(text, null, file, file.getName()) == TextToSpeech.SUCCESS) {
            EUGeneralClass.ShowSuccessToast(VoiceMessageActivity.this, "Voice message saved as " + file.getName());
        } else {
            EUGeneralClass.ShowErrorToast(VoiceMessageActivity.this, "Voice message could not be saved!");
        }
    }

    private void PickVoice() {
        // Cleared so that each tap rebuilds the list from the engine's current voices.
        mVoices.clear();
        Set<Voice> voices = text_to_speech.getVoices();
        if (voices != null) {
            // Unlike the reader's language list, every voice is offered here, in the set's
            // iteration order. The names below keep that order, so option i is mVoices.get(i).
            mVoices.addAll(voices);
        }
        String[] names = new String[mVoices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mVoices.get(i).getName();
        }
        PickerDialog picker_dialog = new PickerDialog();
        picker_dialog.setId(PICK_VOICE);
        picker_dialog.setTitle("Voice");
        picker_dialog.setOptions(names);
        picker_dialog.show(getSupportFragmentManager(), "voice");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList needs an ArrayList, so the list is copied into one.
        outState.putParcelableArrayList("voices", new ArrayList<Voice>(mVoices));
    }

    @Override
    public void onPickerOptionSelected(int id, int selectedOption) {
        // Stores the voice name that MessageText matches against on the next Play or Save.
        mPreferences.edit().putString(AppConstants.PREFERENCES_KEY_VOICE_NAME,
                mVoices.get(selectedOption).getName()).apply();
    }

    /**
     * Cancelling keeps the voice that is already stored.
     */
    @Override
    public void onPickerCanceled(int id) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine, which cannot speak or synthesise after this call.
        text_to_speech.shutdown();
    }

}
