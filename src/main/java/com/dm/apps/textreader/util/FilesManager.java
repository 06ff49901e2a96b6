/*
 * Reads and writes session text files. saveSession, getFileContent and readTextFile use the app's
 * private internal file storage by bare file name, while readFromFile opens any path. The readers
 * differ on failure and on line breaks: getFileContent returns "ERROR-OPENING-FILE", readTextFile
 * returns "not found", and readFromFile returns whatever it read so far with the line breaks
 * dropped.
 */
package com.dm.apps.textreader.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FilesManager {

    /**
     * Save the current session with the name you picked
     *
     */
    public static void saveSession(Context context, String fileName, String contentToSave) {
        // ".txt" is added here, so callers pass the name without an extension, and a null fileName
        // becomes "null.txt" but is then skipped.
        String name = fileName + ".txt" ;
        if (fileName != null) {
            // Save when the file already exists or there's text to be saved
            if (context.getFileStreamPath(name).exists() || contentToSave.length() > 0) {
                try {
                    // MODE_PRIVATE replaces the whole file rather than appending to it.
                    FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
                    // getBytes uses the platform charset, which is UTF-8 on Android and matches
                    // getFileContent's decoding.
                    fos.write(contentToSave.getBytes());
                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public void renameSession(String name) {

    }



    public void invokeOpenFileDialog() {

    }

    public static String getFileContent(Context context, String file) {
        StringBuilder text = new StringBuilder();
        try {
            InputStream inputStream = context.openFileInput(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                text.append(line);
                // Every line, the last one included, ends in "\n", so "a\nb" comes back as
                // "a\nb\n".
                text.append("\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must compare the result against this marker string, because no exception
            // reaches them.
            return "ERROR-OPENING-FILE";
        }
        return text.toString();
    }

    /**
     * nameFile is a full path rather than an internal file name, and context is not used.
     */
    public static String readFromFile(Context context, String nameFile) {

        String ret = "";

        try {
            InputStream inputStream = new FileInputStream(new File(nameFile));

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";

            while ( (receiveString = bufferedReader.readLine()) != null ) {
                // Lines are joined with no separator, so "a\nb" is read as "ab".
                ret += receiveString;
            }

            bufferedReader.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }

        // A missing or unreadable file yields "" or the lines read before the error.
        return ret;
    }


    public static String readTextFile(Context ctx, String file)    {
        InputStream inputStream = null;
        try {
            inputStream = ctx.openFileInput(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file and a read error both return this text, which a file could also
            // contain.
            return "not found";
        }

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String      line;
        StringBuilder text = new StringBuilder();
        try {
            while (( line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            buffreader.close();
        } catch (IOException e) {
            return "not found";
        }
        return text.toString();
    }




}
