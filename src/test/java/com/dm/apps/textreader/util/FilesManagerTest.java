/*
 * Tests FilesManager on app-private files: saveSession writes the text to the name plus ".txt",
 * and both getFileContent and readTextFile read it back with a newline after each line. Each
 * reader has its own value for a missing file, and readFromFile takes a full path and joins lines
 * with nothing between them.
 */
package com.dm.apps.textreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class FilesManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedSessionReadsBackByName() {
        FilesManager.saveSession(context, "draft", "one\ntwo");
        assertEquals("one\ntwo\n", FilesManager.getFileContent(context, "draft.txt"));
        assertEquals("one\ntwo\n", FilesManager.readTextFile(context, "draft.txt"));

        FilesManager.saveSession(context, "empty", "");
        // Saving an empty text creates no file.
        assertFalse(context.getFileStreamPath("empty.txt").exists());
    }

    @Test
    public void missingFilesGiveTheirErrorValues() {
        assertEquals("ERROR-OPENING-FILE", FilesManager.getFileContent(context, "missing.txt"));
        assertEquals("not found", FilesManager.readTextFile(context, "missing.txt"));
        // readFromFile gives an empty string for a path that does not exist.
        assertEquals("", FilesManager.readFromFile(context, new File(context.getFilesDir(), "missing.txt").getPath()));
    }

    @Test
    public void readFromFileReadsAFullPathWithoutLineBreaks() throws Exception {
        File file = new File(context.getCacheDir(), "page.txt");
        FileWriter writer = new FileWriter(file);
        writer.write("a\nb");
        writer.close();
        // "a\nb" comes back as "ab", with the line break dropped.
        assertEquals("ab", FilesManager.readFromFile(context, file.getPath()));
    }
}
