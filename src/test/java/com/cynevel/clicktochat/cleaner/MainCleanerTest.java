/*
 * Drives the storage cleaner under Robolectric, from the main menu through each card to the
 * screens those cards start. Each test seeds files under WhatsApp/Media with the shared file
 * helper, opens the cleaner through open(), waits for its scan dialog to close, then checks
 * figures, dialogs, started intents and the files left on disk. MainCleaner.scanStarted is static
 * and outlives any one screen, so it is reset before every test and again wherever a test needs a
 * second first scan. In the asserted figures, the third argument to file() reads as a size in
 * kilobytes, and its last argument orders the audio list newest first.
 */
package com.cynevel.clicktochat.cleaner;

import static com.cynevel.clicktochat.Ui.click;
import static com.cynevel.clicktochat.Ui.file;
import static com.cynevel.clicktochat.Ui.forgetFileProviderRoots;
import static com.cynevel.clicktochat.Ui.idle;
import static com.cynevel.clicktochat.Ui.read;
import static com.cynevel.clicktochat.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.clicktochat.R;
import com.cynevel.clicktochat.cleaner.audio.AudioFragment;
import com.cynevel.clicktochat.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainCleanerTest {

    private Application app;
    private File media;

    @Before
    public void freshProcess() throws Exception {
        forgetFileProviderRoots();
        // Without this reset a scan from an earlier test would count as done, no progress dialog
        // would be created, and open() would have nothing to wait on.
        MainCleaner.scanStarted = false;
        app = RuntimeEnvironment.getApplication();
        // Every folder the tests seed sits under this directory, which the cleaner's scan reads.
        media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media");
        // The audio test switches storage to unmounted near its end, so each test sets it mounted
        // again first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the cleaner as the main menu does and waits for its first scan. */
    private MainCleaner open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_cleaner);
        // The cleaner is built from the intent the menu click queued, so it receives whatever
        // MainActivity put into that intent.
        MainCleaner cleaner = Robolectric.buildActivity(MainCleaner.class, shadowOf(app).getNextStartedActivity()).setup().get();
        scanned(cleaner);
        return cleaner;
    }

    private static void scanned(MainCleaner cleaner) throws Exception {
        // The scan is over once its dialog exists and is no longer showing. A null dialog means no
        // scan ran, and the condition stays false.
        waitFor(() -> cleaner.progressDialog != null && !cleaner.progressDialog.isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a card and builds the screen it starts. */
    private <T extends Activity> ActivityController<T> openCard(MainCleaner cleaner, int card, Class<T> screen) {
        click(cleaner.findViewById(card));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails early if the card starts a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void openShowsEachCardsFiguresAndKeepsThemForTheNextCreation() throws Exception {
        File images = new File(media, "WhatsApp Images");
        file(images, "a.jpg", 3000, 1000);
        file(images, "b.png", 900, 1000);
        file(images, "c.txt", 5, 1000);
        file(new File(images, "Sent"), "s.jpg", 5, 1000);
        file(new File(media, "WhatsApp Documents"), "d.pdf", 900, 1000);
        MainCleaner cleaner = open();
        // a.jpg and b.png count, while c.txt and the Sent subfolder do not. 3000 + 900 KB is 3900
        // KB, shown as 3 MB, so the megabyte figure is truncated rather than rounded.
        assertEquals("Files: 2 / 3 MB", text(cleaner, R.id.whatsapp_images_sub_title_text));
        assertEquals("Files: 1 / 900 KB", text(cleaner, R.id.whatsapp_documents_sub_title_text));
        assertEquals("Files: 0 / 0 KB", text(cleaner, R.id.whatsapp_audio_sub_title_text));
        // Once the scan has run, the test expects s.jpg directly under Media/Sent.
        assertTrue(new File(media, "Sent/s.jpg").exists());

        file(images, "e.jpg", 10, 1000);
        // scanStarted is still true, so this second screen starts no scan, has no dialog, and
        // shows the kept figures without counting e.jpg.
        MainCleaner again = Robolectric.buildActivity(MainCleaner.class).setup().get();
        assertEquals(null, again.progressDialog);
        assertEquals("Files: 2 / 3 MB", text(again, R.id.whatsapp_images_sub_title_text));

        // recreated while scanning: the old screen's dialog closes with it
        PausedExecutorService scans = new PausedExecutorService();
        // Queued AsyncTasks now wait in scans, so the scan is still pending while the screen is
        // recreated.
        ShadowPausedAsyncTask.overrideExecutor(scans);
        // Cleared so the next screen starts a new scan and creates a dialog.
        MainCleaner.scanStarted = false;
        ActivityController<MainCleaner> rotating = Robolectric.buildActivity(MainCleaner.class).setup();
        ProgressDialog scanning = rotating.get().progressDialog;
        rotating.recreate();
        // The dialog captured before recreation belongs to the destroyed screen and must no longer
        // be showing.
        assertFalse(scanning.isShowing());
        // the old screen's scan then finishes without failing
        scans.runAll();
        // Drains what the late scan posted to the main thread, so a failure shows up inside this
        // test.
        idle();
    }

    @Test
    public void refreshAndGrantedPermissionRescan() throws Exception {
        File images = new File(media, "WhatsApp Images");
        file(images, "a.jpg", 10, 1000);
        MainCleaner cleaner = open();
        file(images, "b.jpg", 10, 1000);
        // The action_rate item is the refresh action here: it toasts and rescans, so b.jpg is now
        // counted (2 files of 10 KB give 20 KB).
        shadowOf(cleaner).clickMenuItem(R.id.action_rate);
        assertEquals("Refreshing..", ShadowToast.getTextOfLatestToast());
        scanned(cleaner);
        assertEquals("Files: 2 / 20 KB", text(cleaner, R.id.whatsapp_images_sub_title_text));

        file(images, "c.jpg", 10, 1000);
        // A granted storage permission starts another scan, which picks up c.jpg: 3 files of 10 KB
        // give 30 KB.
        cleaner.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        scanned(cleaner);
        assertEquals("Files: 3 / 30 KB", text(cleaner, R.id.whatsapp_images_sub_title_text));
    }

    @Test
    public void deleteCardsAskThenDeleteTheirFolder() throws Exception {
        // The four arrays pair up by index: card, figure text, folder and the file that seeds it.
        // The document card reports through the documents figure, and the databases folder sits
        // beside Media rather than inside it.
        int[] cards = {R.id.whatsapp_wallpaper, R.id.whatsapp_voice_notes, R.id.android_documents, R.id.whatsapp_databases};
        int[] texts = {R.id.whatsapp_wallpaper_sub_title_text, R.id.whatsapp_voice_sub_title_text,
                R.id.whatsapp_documents_sub_title_text, R.id.whatsapp_databases_sub_title_text};
        File[] folders = {new File(media, "WallPaper"), new File(media, "WhatsApp Voice Notes"),
                new File(media, "WhatsApp Documents"), new File(media, "../Databases")};
        String[] names = {"w.jpg", "v.aac", "d.pdf", "msgstore.db.crypt12"};
        for (int i = 0; i < cards.length; i++) {
            file(folders[i], names[i], 1, 1000);
        }
        MainCleaner cleaner = open();
        for (int i = 0; i < cards.length; i++) {
            assertEquals("Files: 1 / 1 KB", text(cleaner, texts[i]));
            click(cleaner.findViewById(cards[i]));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Confirm", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // Cancelling the confirmation must leave the folder in place.
            click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertTrue(folders[i].exists());

            click(cleaner.findViewById(cards[i]));
            // Confirming deletes the whole folder, not just its files, and triggers a rescan that
            // drops the figure to zero.
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            scanned(cleaner);
            assertFalse(folders[i].exists());
            assertEquals("Files: 0 / 0 KB", text(cleaner, texts[i]));
        }
    }

    @Test
    public void imageAndProfileCardsOpenTheirGalleries() throws Exception {
        File images = new File(media, "WhatsApp Images");
        file(images, "a.jpg", 10, 1000);
        File profile = new File(media, "WhatsApp Profile Photos");
        file(profile, "p1.jpg", 10, 1000);
        file(profile, "p2.png", 10, 1000);
        MainCleaner cleaner = open();
        // Created after the scan, so this file is still inside the images folder's Sent subfolder
        // when the gallery opens.
        file(new File(images, "Sent"), "s.jpg", 5, 1000);

        GridView grid = openCard(cleaner, R.id.android_image, GalleryActivity.class).get().findViewById(R.id.gallery_grid);
        // Opening the gallery leaves s.jpg at Media/Sent and lists only a.jpg.
        assertTrue(new File(media, "Sent/s.jpg").exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("a.jpg", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gallery_name)).getText().toString());

        grid = openCard(cleaner, R.id.android_profile, GalleryDpActivity.class).get().findViewById(R.id.gallery_grid);
        // Both profile photos are listed, the .jpg and the .png.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void videoCardPagesThroughVideosAndOpensAPlayer() throws Exception {
        File videos = new File(media, "WhatsApp Video");
        file(videos, "v1.mp4", 10, 1000);
        file(videos, "v2.mkv", 10, 1000);
        MainCleaner cleaner = open();
        ViewPager pager = openCard(cleaner, R.id.whatsapp_video, GalleryVideoActivity.class).get().findViewById(R.id.video_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem builds the second page directly, without waiting for the pager to lay
        // out.
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        click(page);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The player intent carries a content URI from the app's file provider that names the file
        // CleanerState holds at index 1. Reading it yields that file's bytes.
        assertEquals("com.cynevel.clicktochat.provider", view.getData().getAuthority());
        File shown = new File(CleanerState.videoItems.get(1).getPath());
        assertTrue(view.getData().getPath().endsWith("/" + shown.getName()));
        assertArrayEquals(Files.readAllBytes(shown.toPath()), read(view.getData()));

        // With activity checking on, starting an intent that no installed activity resolves
        // throws. The page click turns that into a toast.
        shadowOf(app).checkActivities(true);
        click(page);
        assertEquals("No application found to open this file.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles before the tap so the list has laid out and a holder exists at that position, and
     * after it so work posted by the click has run. A long press starts selection, and a plain tap
     * in selection mode toggles an item.
     */
    private static void tap(RecyclerView grid, int position, boolean longPress) {
        idle();
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) {
            item.performLongClick();
        } else {
            item.performClick();
        }
        idle();
    }

    @Test
    public void audioCardPlaysSelectsDeletesAndSharesFiles() throws Exception {
        File audio = new File(media, "WhatsApp Audio");
        // The last argument orders the list: new.amr (3000) is position 0, then mid.aac (2000) and
        // old.mp3 (1000). voice.m4a is seeded but never listed, so only 3 of the 4 files show.
        File newest = file(audio, "new.amr", 1, 3000);
        File middle = file(audio, "mid.aac", 1, 2000);
        File oldest = file(audio, "old.mp3", 1, 1000);
        File voice = file(audio, "voice.m4a", 1, 4000);
        MainCleaner cleaner = open();
        GalleryAudioActivity gallery = openCard(cleaner, R.id.whatsapp_audio, GalleryAudioActivity.class).get();
        idle();
        RecyclerView grid = gallery.findViewById(R.id.my_recycler_view_allvideos);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Robolectric's media player needs info registered for a source before it can prepare it:
        // a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(middle.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(grid, 1, false);
        ActivityController<ShowAudio> player = Robolectric.buildActivity(ShowAudio.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("mid.aac", text(player.get(), R.id.audio_name));
        ShadowMediaPlayer playback = Shadow.extract(player.get().mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, playback.getState());
        // Pausing, stopping and destroying the screen releases its player, leaving it in END.
        player.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, playback.getState());

        // select newest, select middle, deselect newest, select oldest
        tap(grid, 0, true);
        // A long press alone is enough to show both the delete and the share item.
        assertTrue(GalleryAudioActivity.deleteMenuItem.isVisible() && GalleryAudioActivity.shareMenuItem.isVisible());
        tap(grid, 1, false);
        tap(grid, 0, false);
        tap(grid, 2, false);
        // each selected file is looked up in the media store's audio collection
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        }
        // There were three selections, of newest, middle and oldest. Deselecting newest adds no
        // insert.
        assertEquals(3, shadowOf(app.getContentResolver()).getInsertStatements().size());
        shadowOf(gallery).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only middle and oldest remain selected, and they are shared in the order they were
        // picked.
        assertEquals(2, uris.size());
        assertArrayEquals(Files.readAllBytes(middle.toPath()), read(uris.get(0)));
        assertArrayEquals(Files.readAllBytes(oldest.toPath()), read(uris.get(1)));

        shadowOf(gallery).clickMenuItem(R.id.action_delete);
        // Delete removes only the selected files. new.amr stays listed, and voice.m4a stays on
        // disk.
        assertTrue(newest.exists() && voice.exists());
        assertFalse(middle.exists() || oldest.exists());
        assertEquals(1, grid.getAdapter().getItemCount());

        tap(grid, 0, true);
        tap(grid, 0, false);
        // Deselecting the last selected item hides both action items again.
        assertFalse(GalleryAudioActivity.deleteMenuItem.isVisible() || GalleryAudioActivity.shareMenuItem.isVisible());

        newest.delete();
        gallery = Robolectric.buildActivity(GalleryAudioActivity.class).setup().get();
        idle();
        // With new.amr gone nothing is left to list, so the new screen shows its empty layout.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.lyout_novideo).getVisibility());

        // With storage unmounted the screen toasts and falls back to the empty layout.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        gallery = Robolectric.buildActivity(GalleryAudioActivity.class).setup().get();
        idle();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.lyout_novideo).getVisibility());
    }

    @Test
    public void backAndUpShowTheInterstitialAndClose() throws Exception {
        MainCleaner cleaner = open();
        cleaner.onBackPressed();
        assertTrue(cleaner.isFinishing());
        // Reset so the second open() runs a scan and has a dialog to wait on.
        MainCleaner.scanStarted = false;
        MainCleaner up = open();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        // One interstitial log entry per close: the back press and the Up button.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
