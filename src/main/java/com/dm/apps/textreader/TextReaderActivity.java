/*
 * Reads typed text aloud through one text-to-speech engine, which is created in onCreate, reports
 * its readiness to onInit and is shut down in onDestroy. Speak and SaveText both go through
 * TypedText, which refuses blank input. onPickerOptionSelected indexes into the language list that
 * PickLanguage builds, so that list is kept across a recreation through onSaveInstanceState and
 * onCreate. The chosen language tag and the speech rate live in the shared preferences file that
 * Speak reads.
 */
package com.dm.apps.textreader;

import android.content.Context;
import android.content.Intent;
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
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the typed text aloud at the rate set in AppSettingsActivity and in the language picked
 * here, and saves the text as a .txt file that the Text tab of the saved work lists.
 */
public class TextReaderActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, PickerDialog.PickerDialogListener {

    /**
     * The id handed to the picker through setId.
     */
    final int PICK_LANGUAGE = 1;
    EditText edit_text;
    TextToSpeech text_to_speech;
    private SharedPreferences mPreferences;
    /**
     * The languages offered in the picker, in the order of its options.
     */
    private List<Locale> mLanguages = new ArrayList<Locale>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_reader);
        // Reads the key that onSaveInstanceState writes, so the two keys must stay equal.
        if (savedInstanceState != null) {
            // A picker shown again after a recreation still offers the languages kept here.
            mLanguages = (List<Locale>) savedInstanceState.getSerializable("languages");
        }

        // This is the same preferences file that AppSettingsActivity stores the speech rate in.
        mPreferences = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        // The engine starts asynchronously, and onInit below receives its status.
        text_to_speech = new TextToSpeech(TextReaderActivity.this, this);
        edit_text = findViewById(R.id.edit_text);

        findViewById(R.id.btn_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Speak();
            }
        });

        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the current utterance and drops any that are queued.
                text_to_speech.stop();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveText();
            }
        });

        findViewById(R.id.btn_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickLanguage();
            }
        });

        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TextReaderActivity.this, AppSettingsActivity.class));
            }
        });
    }

    @Override
    public void onInit(int status) {
        // Success needs no work here, because each call to Speak sets the rate and the language
        // again.
        if (status != TextToSpeech.SUCCESS) {
            EUGeneralClass.ShowErrorToast(TextReaderActivity.this, "Text to speech is not available!");
        }
    }

    /**
     * The rate and the language are read on every call, so a change in Settings or in the picker
     * applies to the next reading.
     */
    private void Speak() {
        String text = TypedText();
        if (text == null) {
            return;
        }
        // A rate of 1 is normal speed, and a stored 1.5 speaks one and a half times as fast.
        text_to_speech.setSpeechRate(mPreferences.getFloat(AppConstants.PREFERENCES_KEY_RATE, 1));
        // The stored value is a language tag such as de-DE, which forLanguageTag turns back into
        // the Locale that was picked.
        text_to_speech.setLanguage(Locale.forLanguageTag(mPreferences.getString(
                AppConstants.PREFERENCES_KEY_LANGUAGE_CODE, AppConstants.DEFAULT_LANGUAGE_CODE)));
        // QUEUE_FLUSH drops anything still being spoken, so a second tap starts the text again
        // from its beginning.
        text_to_speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "text_reader");
    }

    /**
     * The typed text, or null after the error toast when the field is empty.
     */
    private String TypedText() {
        String text = edit_text.getText().toString();
        // Trimming is used only for this test, so blank input such as two spaces counts as empty,
        // while the untrimmed text, spaces included, is what gets spoken or saved.
        if (text.trim().length() == 0) {
            EUGeneralClass.ShowErrorToast(TextReaderActivity.this, "Please enter some text!");
            return null;
        }
        return text;
    }

    /**
     * Saves to Documents/<app folder>/<text folder>/, the folder that SavedTextFragment lists.
     */
    private void SaveText() {
        String text = TypedText();
        if (text == null) {
            return;
        }
        // The subfolders are passed inside the type argument, which gives Documents/Text
        // Reader/Texts. NewFile creates the folder and picks Text_1.txt, then Text_2.txt on the
        // next save, and so on.
        File file = AppHelpers.NewFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS
                + File.separator + AppHelpers.app_folder_name.trim() + File.separator + AppHelpers.text_file_folder_name),
                "Text_", ".txt");
        try {
            // FileWriter writes in the platform's default charset, and it overwrites nothing,
            // because NewFile returned a name that was not yet in use.
            FileWriter writer = new FileWriter(file);
            writer.write(text);
            writer.close();
            EUGeneralClass.ShowSuccessToast(TextReaderActivity.this, "Text saved as " + file.getName());
        } catch (IOException e) {
            e.printStackTrace();
            EUGeneralClass.ShowErrorToast(TextReaderActivity.this, "Text could not be saved!");
        }
    }

    /**
     * Offers the languages of the engine's voices.
     */
    private void PickLanguage() {
        // Cleared so that a second tap rebuilds the list from the engine instead of adding to the
        // first list.
        mLanguages.clear();
        Set<Voice> voices = text_to_speech.getVoices();
        // getVoices returns null on error, which leaves the picker with no options.
        if (voices != null) {
            for (Voice voice : voices) {
                // Several voices can share one locale. Keeping each locale only once makes option
                // i match mLanguages.get(i), so two fr-FR voices give a single French (France)
                // option.
                if (!mLanguages.contains(voice.getLocale())) {
                    mLanguages.add(voice.getLocale());
                }
            }
        }
        // The display names are built in list order and shown in the device's default locale.
        String[] names = new String[mLanguages.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mLanguages.get(i).getDisplayName();
        }
        PickerDialog picker_dialog = new PickerDialog();
        picker_dialog.setId(PICK_LANGUAGE);
        picker_dialog.setTitle("Language");
        picker_dialog.setOptions(names);
        // The picker is shown through the fragment manager, so it comes back after a recreation,
        // and its answer then still needs the saved mLanguages.
        picker_dialog.show(getSupportFragmentManager(), "language");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A new ArrayList is a Serializable list of Serializable Locales, which matches the
        // getSerializable cast in onCreate.
        outState.putSerializable("languages", new ArrayList<Locale>(mLanguages));
    }

    @Override
    public void onPickerOptionSelected(int id, int selectedOption) {
        // selectedOption indexes mLanguages. Locale.FRANCE, for example, is stored as fr-FR, and
        // Speak reads that tag back.
        mPreferences.edit().putString(AppConstants.PREFERENCES_KEY_LANGUAGE_CODE,
                mLanguages.get(selectedOption).toLanguageTag()).apply();
    }

    /**
     * Cancelling stores nothing, so the language picked before stays in effect.
     */
    @Override
    public void onPickerCanceled(int id) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine, which cannot speak after this call.
        text_to_speech.shutdown();
    }

}
