/*
 * Robolectric tests for SavedActivity's two tabs, which list text files from Documents/<app
 * folder>/<text folder> and audio files from Music/<app folder>. Each test writes files with save,
 * then open builds the activity and blocks on both fragments' static get_files_task scans before
 * any list view is read. Row actions go through menu, which taps a row's image to open a popup and
 * picks SHARE or DELETE by position, and confirm, which presses a button in the newest dialog. Ad
 * behaviour is switched on by the FastSave flag GOOGLE_PLAY_STORE_USERS_ONLY and checked with a
 * hand-made InterstitialAd.
 */
package com.dm.apps.textreader.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.textreader.AppHelpers;
import com.dm.apps.textreader.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    /**
     * Positions in a row's popup menu; these constants hold only while the menu lists share first
     * and delete second.
     */
    static final int SHARE = 0, DELETE = 1;
    /**
     * Both folders are computed afresh before each test, and the same paths are used when writing
     * fixture files.
     */
    File texts, audios;

    @Before
    public void folders() {
        texts = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/"
                + AppHelpers.app_folder_name + "/" + AppHelpers.text_file_folder_name);
        audios = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + "/" + AppHelpers.app_folder_name);
    }

    static File save(File file, String text) throws Exception {
        // Creating parent folders lets fixtures sit in subfolders such as old/; without them
        // FileWriter would throw FileNotFoundException.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        // The file is returned so tests can compare it with the Uri in a started intent or delete
        // it later.
        return file;
    }

    /** Waits for a fragment's scan, then lets its result reach the views. */
    public static void waitFor(Object task) throws Exception {
        ((AsyncTask<?, ?, ?>) task).get(5, TimeUnit.SECONDS);
        // get returns once the background work ends, or throws TimeoutException after 5 seconds;
        // the result is then posted to the main looper, so idling it runs the step that fills the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SavedActivity open() throws Exception {
        SavedActivity activity = Robolectric.setupActivity(SavedActivity.class);
        // The static task fields hold the scans started during setup, so they can only be read
        // after the activity has been built.
        waitFor(SavedTextFragment.get_files_task);
        waitFor(SavedAudioFragment.get_files_task);
        return activity;
    }

    /** Opens a row's menu and picks one of its items. */
    static void menu(ListView list, int row, int item) {
        // The row's image, not the row itself, opens the popup menu.
        list.getChildAt(row).findViewById(R.id.mywork_row_image).performClick();
        // The newest popup window's content view is taken to be the menu's ListView.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picks the menu entry at position item; the clicked view is passed as null and the id as
        // 0.
        menu.performItemClick(null, item, 0);
    }

    static void confirm(int button) {
        // The button id is looked up inside the newest dialog only.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void tabsListTheSavedFilesAndFollowEachOther() throws Exception {
        save(new File(texts, "a.txt"), "one");
        // A file in a subfolder still gets a row: two text rows are expected, so the text scan
        // goes into subfolders.
        save(new File(texts, "old/b.txt"), "two");
        save(new File(audios, "c.wav"), "three");
        SavedActivity activity = open();

        assertEquals(2, ((ListView) activity.findViewById(R.id.text_list_view)).getCount());
        assertEquals(1, ((ListView) activity.findViewById(R.id.audio_list_view)).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.text_txt_no_data).getVisibility());

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.poetrypager);
        // Selecting a tab moves the pager, and moving the pager selects the tab, so each follows
        // the other.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void emptyFoldersShowTheNoDataLabels() throws Exception {
        SavedActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_txt_no_data).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_txt_no_data).getVisibility());
    }

    @Test
    public void tappingARowOpensTheFileWithItsType() throws Exception {
        // The types are registered on the shadow map so the lookup by extension yields exactly the
        // strings asserted below.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        File text = save(new File(texts, "a.txt"), "one");
        File audio = save(new File(audios, "c.wav"), "three");
        SavedActivity activity = open();

        ListView list = activity.findViewById(R.id.text_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // getNextStartedActivity returns the oldest intent not yet read and removes it, so each
        // check sees the intent that the click just above started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(text), intent.getData());
        assertEquals("text/plain", intent.getType());

        list = activity.findViewById(R.id.audio_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(audio), intent.getData());
        assertEquals("audio/x-wav", intent.getType());
    }

    @Test
    public void shareSendsTheTextOrTheAudioStream() throws Exception {
        save(new File(texts, "a.txt"), "one\ntwo");
        File audio = save(new File(audios, "c.wav"), "three");
        SavedActivity activity = open();

        menu((ListView) activity.findViewById(R.id.text_list_view), 0, SHARE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The stored text "one\ntwo" comes back as "one\ntwo\n": each line read is followed by a
        // newline.
        assertEquals("one\ntwo\n", intent.getStringExtra(Intent.EXTRA_TEXT));

        menu((ListView) activity.findViewById(R.id.audio_list_view), 0, SHARE);
        intent = shadowOf(activity).getNextStartedActivity();
        // Audio goes out wrapped in a chooser; the send intent inside it carries the file Uri as
        // EXTRA_STREAM.
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(audio), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndRescans() throws Exception {
        save(new File(texts, "a.txt"), "one");
        save(new File(texts, "b.txt"), "two");
        SavedActivity activity = open();
        ListView list = activity.findViewById(R.id.text_list_view);
        // Row order is not assumed: the file to delete is taken from the name shown in the first
        // row.
        String shown = ((TextView) list.getChildAt(0).findViewById(R.id.txt)).getText().toString();
        File chosen = new File(texts, shown);

        menu(list, 0, DELETE);
        // Answering no leaves the file in place.
        confirm(R.id.dialog_conform_btn_no);
        assertTrue(chosen.exists());

        menu(list, 0, DELETE);
        confirm(R.id.dialog_conform_btn_yes);
        ((AsyncTask<?, ?, ?>) SavedTextFragment.get_files_task).get(5, TimeUnit.SECONDS);
        // Between the scan's background work and its delivery on the main looper, the list still
        // agrees with its adapter, so the adapter must not change off the main thread.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitFor(SavedTextFragment.get_files_task);
        assertFalse(chosen.exists());
        // Of two files, one row is left after the rescan.
        assertEquals(1, list.getCount());
        assertEquals("File deleted successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAFileAlreadyGoneGivesTheErrorToast() throws Exception {
        File file = save(new File(texts, "a.txt"), "one");
        SavedActivity activity = open();
        // The file vanishes after it was listed, so its row still shows; the error toast appears
        // straight from the menu, with no confirm step.
        file.delete();

        menu((ListView) activity.findViewById(R.id.text_list_view), 0, DELETE);
        assertEquals("File does not exist!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastFileEmptiesTheList() throws Exception {
        save(new File(audios, "c.wav"), "three");
        SavedActivity activity = open();
        ListView list = activity.findViewById(R.id.audio_list_view);

        menu(list, 0, DELETE);
        confirm(R.id.dialog_conform_btn_yes);
        ((AsyncTask<?, ?, ?>) SavedAudioFragment.get_files_task).get(5, TimeUnit.SECONDS);
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitFor(SavedAudioFragment.get_files_task);
        assertEquals(0, list.getCount());
        // Neither rows in the adapter nor laid-out child views remain.
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_txt_no_data).getVisibility());
    }

    @Test
    public void upArrowAndBackCloseTheScreen() throws Exception {
        SavedActivity activity = open();
        // The up arrow in the action bar finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        save(new File(texts, "a.txt"), "one");
        save(new File(texts, "b.txt"), "two");
        // With this flag set, the ad area is shown.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        Activity played = open();
        assertEquals(View.VISIBLE, played.findViewById(R.id.ad_layout).getVisibility());
        // Both rows are laid out as child views, so the ad area does not push them out.
        assertEquals(2, ((ListView) played.findViewById(R.id.text_list_view)).getChildCount());
        // Back finishes the screen here, where the test has put no interstitial of its own.
        played.onBackPressed();
        assertTrue(played.isFinishing());
    }

    @Test
    public void aPlayStoreUserGetsOneBannerAndBackWaitsForTheInterstitial() throws Exception {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        // Pausing and resuming after setup must not add a second banner: exactly one child is
        // expected in the ad area.
        ActivityController<SavedActivity> controller = Robolectric.buildActivity(SavedActivity.class).setup().pause().resume();
        waitFor(SavedTextFragment.get_files_task);
        waitFor(SavedAudioFragment.get_files_task);
        SavedActivity activity = controller.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());

        final FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // The fake ad records the callback it is given and, on show, only hands it to the test, so
        // the dismissal happens only when the test calls it.
        activity.ad_mob_interstitial = new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                shown[0] = callback;
            }
        };
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
        // With the process lifecycle set to STARTED just above, back shows the interstitial and
        // leaves the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Dismissing the ad is what finishes the screen.
        shown[0].onAdDismissedFullScreenContent();
        assertTrue(activity.isFinishing());
    }
}
