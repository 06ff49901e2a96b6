/*
 * Lists the .txt files found under a folder in public Documents storage and opens a tapped one in
 * another app. onResume starts GetTextFilesTask, which shows a progress dialog, scans the folder
 * tree on a background thread into array_text_files, and posts message 0 (done) or 99 (failed) to
 * data_handler. The handler then shows the list through a TextSavedAdapter, or the empty-state
 * text when nothing was found. The views, context, dialog and list are static, so onCreateView
 * must run before any scan, and TextSavedAdapter can start a rescan through getSavedFiles after
 * deleting a file.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SavedTextFragment extends Fragment {

    /**
     * These fields are static so the static task and handler can reach them, and each onCreateView
     * rebinds them to the newest view.
     */
    private static ListView list_view_text_files;
    private static ProgressDialog progress_dialog;
    /**
     * This is the activity from the latest onCreateView, and the progress dialog and adapter are
     * both built on it.
     */
    private static Context mContext;
    private static TextView txt_no_text_files;
    /**
     * The latest scan's list. Each scan fills a new one on the background thread, so the list that
     * an adapter was given on the main thread is never changed under it.
     */
    private static List<String> array_text_files = new ArrayList<String>();
    /**
     * This holds the most recently started task, and each getSavedFiles call replaces it with a
     * new one.
     */
    public  static GetTextFilesTask get_files_task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fargment_text_files, container, false);

        mContext = getActivity();

        list_view_text_files = view.findViewById(R.id.text_list_view);
        txt_no_text_files = view.findViewById(R.id.text_txt_no_data);
        // The empty-state text stays hidden until a scan finishes with no files.
        txt_no_text_files.setVisibility(View.GONE);

        list_view_text_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position indexes the list the adapter is showing, which a rescan leaves alone.
                String file_path = parent.getItemAtPosition(position).toString();
                File file = new File(file_path).getAbsoluteFile();

                // If the path has vanished since the scan, for example deleted elsewhere, the tap
                // does nothing.
                if (file.exists()) {
                    StringBuilder text = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(file));
                        String line;
                        // readLine drops line endings, so each line is re-joined with '\n', and
                        // "a\r\nb" becomes "a\nb\n".
                        while ((line = br.readLine()) != null) {
                            text.append(line);
                            text.append('\n');
                        }
                        br.close();

                        // The viewer is launched only after the whole read succeeded, and an
                        // IOException skips it silently.
                        openFile(file_path);

                    } catch (IOException e) {
                    }
                    // This is set even after a failed read, and then it holds the lines read
                    // before the failure, or "" if there were none.
                    contentString = text.toString();
                }
            }
        });

        return view;
    }


    /**
     * This is static so the adapter can rescan after a delete, but it needs mContext from
     * onCreateView, because onPreExecute builds the progress dialog on it.
     */
    public static void getSavedFiles(){
        get_files_task = new GetTextFilesTask();
        get_files_task.execute();
    }


    /**
     * Walks the folder depth-first and appends the absolute path of every file whose name ends in
     * ".txt" to the shared array_text_files. The check is case-sensitive, so notes.TXT is skipped.
     * Recursive calls ignore their return value because they add to the same list. A missing or
     * unreadable folder gives null from listFiles and adds nothing, so the scan ends empty and the
     * empty-state text shows. For example, a.txt and sub/b.txt give [.../a.txt, .../sub/b.txt], in
     * whatever order listFiles returns them, which is not sorted.
     */
    private static List<String> findFiles(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    findFiles(files[i]);
                } else {
                    if (files[i].getName().endsWith((".txt"))) {
                        array_text_files.add(files[i].getAbsolutePath());
                    }
                }
            }
        }
        return array_text_files;
    }


    private static class GetTextFilesTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread before the scan, so the dialog is up while
            // doInBackground works.
            progress_dialog = new ProgressDialog(mContext);
            progress_dialog.setMessage("Loading Files......");
            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // A new list for each scan: the one the adapter shows is not cleared under it, and
                // no rescan appends the same paths again.
                array_text_files = new ArrayList<String>();
                // The folder scanned is Documents/<trimmed
                // app_folder_name>/<text_file_folder_name>/ in public external storage.
                array_text_files = findFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + File.separator + AppHelpers.app_folder_name.trim() + File.separator + AppHelpers.text_file_folder_name +  File.separator));
                // The result reaches the main thread through data_handler rather than
                // onPostExecute, with what set to 0 on success or 99 when anything above threw.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            // This is always true, so the result carries no outcome, and data_handler's message is
            // what tells success from failure.
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {

            // This closes the dialog once more in either outcome, after the handler may already
            // have dismissed it.
            DismissProgressDialog();

        }
    }


    /**
     * The null check covers a dismiss that happens before any scan has created the dialog.
     */
    private static void DismissProgressDialog(){
        if (progress_dialog != null){
            progress_dialog.dismiss();
        }
    }

    /**
     * Applies a finished scan to the views: an empty list clears the adapter and shows the
     * empty-state text, and otherwise a new TextSavedAdapter is built on that scan's list. Message
     * 99 only closes the dialog, so the previous list stays on screen.
     */
    private static Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (array_text_files.size() == 0) {
                        txt_no_text_files.setVisibility(View.VISIBLE);
                        list_view_text_files.setAdapter(null);
                        progress_dialog.dismiss();
                    }
                    else{
                        txt_no_text_files.setVisibility(View.GONE);
                        list_view_text_files.setAdapter(new TextSavedAdapter(mContext, array_text_files));
                        progress_dialog.dismiss();
                    }

                    DismissProgressDialog();

                    break;
                case 99:
                    DismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * The fragment framework uses this public no-argument constructor to recreate the fragment.
     */
    public SavedTextFragment(){}

    /**
     * This holds the text of the file last tapped in the list, and it is set after the read in
     * onItemClick.
     */
    String contentString;

    private void openFile(String url) throws IOException {
        // Create URI
        File file = new File(url);

        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Look up the MIME type from the file extension, falling back to any type
        String type;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) { type = "*/*";

        }

        intent.setDataAndType(uri, type);

        startActivity(intent);

    }


    @Override
    public void onResume(){
        super.onResume();
        // The list is rescanned every time the fragment resumes, so files added or removed while
        // it was hidden show up.
        getSavedFiles();
    }

}
