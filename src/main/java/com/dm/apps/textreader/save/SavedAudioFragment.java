/*
 * Scans a folder in public external Music storage for .wav files and lists them; tapping a row
 * opens that file in another app. State is held in static fields. onCreateView stores the context
 * and the views. getSavedFiles is called from onResume and after a delete in AudioSavedAdapter,
 * and it starts a background task that rebuilds the path list and posts a message to data_handler.
 * The handler then shows either the empty-state text or a new AudioSavedAdapter, while a progress
 * dialog covers the scan. onCreateView must run before getSavedFiles, because the task and the
 * handler use the context and views it stores.
 */
package com.dm.apps.textreader.save;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dm.apps.textreader.AppHelpers;
import com.dm.apps.textreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedAudioFragment extends Fragment {

    /**
     * These are static, so they point to the views from the latest onCreateView, and the task and
     * the handler share them.
     */
    private static Context mContext;
    private static TextView txt_no_audio_files;
    private static ListView list_view_audio_files;

    public static GetAudioFilesTask get_files_task;
    /**
     * Each scan starts by replacing this with a new list; an adapter built earlier keeps the list
     * it was given.
     */
    private static List<String> array_audio_files = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fargment_audio_files, container, false);

        mContext = getActivity();
        list_view_audio_files = rootView.findViewById(R.id.audio_list_view);

        txt_no_audio_files = rootView.findViewById(R.id.audio_txt_no_data);
        txt_no_audio_files.setVisibility(View.GONE);

        list_view_audio_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the list the adapter wraps, which matches the row positions even while a
                // rescan fills a new one.
                final String file_path = adapterView.getItemAtPosition(i).toString();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File f = new File(file_path).getAbsoluteFile();
                    String filename = Uri.fromFile(f).toString();
                    // The extension is read from the file URI's string, e.g. ".../note.wav" gives
                    // "wav", and MimeTypeMap maps it to a MIME type. An unknown extension gives
                    // null, which leaves the intent with no type.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    intent.setDataAndType(Uri.fromFile(f), mimetype);
                    startActivity(intent);
                } catch (Exception ex) {
                    // Any failure, such as having no app that can open the file, is caught and not
                    // shown to the user.
                    ex.getMessage();
                }
            }
        });
        return rootView;
    }

    public static void getSavedFiles() {
        // Each call creates a new task, because an AsyncTask can be executed only once.
        get_files_task = new GetAudioFilesTask();
        get_files_task.execute();
    }

    private static class GetAudioFilesTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created before the scan starts. Both onPostExecute and the handler
            // close it.
            progress_dialog = new ProgressDialog(mContext);
            progress_dialog.setMessage("Loading Files......");
            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The path is relative to public external storage, e.g. the folder name "App"
                // gives Music/App/.
                final String app_directory = Environment.DIRECTORY_MUSIC
                        + File.separator + AppHelpers.app_folder_name.trim() + File.separator;
                array_audio_files = new ArrayList<String>();
                // findFiles appends into array_audio_files and returns that same list, so a new
                // list comes first: old entries don't remain, and the adapter's list is left alone.
                array_audio_files = findFiles(Environment.getExternalStoragePublicDirectory(app_directory));
                data_handler.sendMessage(data_handler.obtainMessage(GET_DOWNLOADED_AUDIO_FILES));
            } catch (Exception ex) {
                ex.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(DISMISS_PROGRESS_BAR));
            }
            // This returns true even when the scan threw; the DISMISS_PROGRESS_BAR message signals
            // that case instead.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            DismissProgressDialog();
        }
    }

    /**
     * Walks rootDir depth-first and adds the absolute path of each file whose name ends in ".wav"
     * to array_audio_files. The match is case-sensitive, so ".WAV" is skipped. Recursive calls
     * ignore the returned list, since they all fill the same one. For example, with Music/App
     * holding a.wav, c.mp3 and sub/b.wav, the list gets a.wav and sub/b.wav, in whatever order
     * listFiles returns. A missing or unreadable directory gives null from listFiles and adds
     * nothing.
     */
    private static List<String> findFiles(File rootDir) {
        File[] files = rootDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    findFiles(files[i]);
                } else {
                    if (files[i].getName().endsWith(".wav")) {
                        array_audio_files.add(files[i].getAbsolutePath());
                    }
                }
            }
        }
        return array_audio_files;
    }

    private static final int GET_DOWNLOADED_AUDIO_FILES = 0;
    /**
     * This message is sent only when the scan throws, so the dialog closes and the current list
     * stays as it was.
     */
    private static final int DISMISS_PROGRESS_BAR = 99;
    private static ProgressDialog progress_dialog;

    private static Handler data_handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case GET_DOWNLOADED_AUDIO_FILES:
                    // An empty result shows the no-data text and detaches the previous adapter, so
                    // no row of the last scan stays.
                    if (array_audio_files.size() == 0) {
                        txt_no_audio_files.setVisibility(View.VISIBLE);
                        list_view_audio_files.setAdapter(null);
                        progress_dialog.dismiss();
                    } else {
                        txt_no_audio_files.setVisibility(View.GONE);
                        list_view_audio_files.setAdapter(new AudioSavedAdapter(mContext, array_audio_files));
                        progress_dialog.dismiss();
                    }
                    DismissProgressDialog();
                    break;
                case DISMISS_PROGRESS_BAR:
                    DismissProgressDialog();
                    break;
            }
        }
    };

    private static void DismissProgressDialog() {
        if (progress_dialog != null) {
            progress_dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getSavedFiles();
    }

}
