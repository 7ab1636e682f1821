/*
 * Robolectric tests for audio categories, the audio player, audio and video downloads, and the
 * download progress dialog. openCategory goes through AudioBooksActivity to the player intent, and
 * playFirstBook starts PlayerMusicLightExo with it and taps the first book. complete plays the
 * part of DownloadManager finishing a request: it sets the shadow request's status and broadcasts
 * ACTION_DOWNLOAD_COMPLETE. notificationText reads the notification the app posts for a finished
 * download. The tests use the shadow's request index as the download id, so the first request is 0
 * and the next is 1.
 */
package evvobex.com.cpsglobal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import evvobex.com.cpsglobal.AppTestCase;
import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.AudioCategory;
import evvobex.com.cpsglobal.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class AudioVideoTest extends AppTestCase {

    /** The intent that AudioBooksActivity opens the player with for its row'th category. */
    private static Intent openCategory(int row) {
        AudioBooksActivity audio = Robolectric.setupActivity(AudioBooksActivity.class);
        waitFor(() -> count(list(audio)) == 2);
        tapRow(list(audio), row);
        return nextStarted(audio);
    }

    private static ActivityController<PlayerMusicLightExo> playFirstBook(Intent category) {
        ActivityController<PlayerMusicLightExo> controller = Robolectric.buildActivity(PlayerMusicLightExo.class, category).setup();
        ListView books = controller.get().findViewById(R.id.list);
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
        return controller;
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** DownloadManager reports download id with that status. */
    private static void complete(long id, int status) {
        // An id with no recorded request, such as 7, gets only the broadcast, with no status set.
        if (id < downloads().getRequestCount()) {
            shadowOf(downloads().getRequest(id)).setStatus(status);
        }
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> true);
    }

    private static String notificationText() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 455 is the notification the tests expect the download result under; null means none
        // was posted.
        Notification last = shadowOf(nm).getNotification(455);
        return last == null ? null : last.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void audioCategoriesAreListedStoredAndOpened() {
        // Row 1 is the "Focus" category with 2 audio books. Opening the list stores both
        // categories, sets COUNT_PREF_AUDIO to 2 and clears the NEW_PREF_AUDIO flag.
        Intent player = openCategory(1);
        assertEquals(PlayerMusicLightExo.class.getName(), player.getComponent().getClassName());
        AudioCategory category = (AudioCategory) player.getSerializableExtra(Constants.BOOK);
        assertEquals("Focus", category.getCategory_name());
        assertEquals(2, category.getAudioBookList().size());
        assertEquals(2, new DatabaseHelper(app()).getAudioCategories().size());
        assertEquals(2, app().getSharedPreferences("COUNT_PREF", Context.MODE_PRIVATE).getInt("COUNT_PREF_AUDIO", 0));
        assertFalse(app().getSharedPreferences("NEW_PREF", Context.MODE_PRIVATE).getBoolean("NEW_PREF_AUDIO", true));
    }

    @Test
    public void anAudioBookResumesWhereItWasLeft() {
        Intent category = openCategory(0);
        ActivityController<PlayerMusicLightExo> first = playFirstBook(category);
        assertTrue(first.get().player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/files/habits.mp3"));
        // 65000 ms is stored as 65 seconds when the player is torn down, and opening the book
        // again seeks back to 65 × 1000 = 65000 ms.
        first.get().player.seekTo(65000);
        first.pause().stop().destroy();
        assertEquals(65, new DatabaseHelper(app()).getRecentAudioTime(1));
        assertEquals(65000, playFirstBook(category).get().player.getCurrentPosition());
    }

    @Test
    public void audioDownloadsAreStoredWhenSuccessful() {
        PlayerMusicLightExo player = playFirstBook(openCategory(0)).get();
        player.findViewById(R.id.bt_download).performClick();
        // The file is saved under the app's folder, in a subfolder for the category and named
        // after the book's title.
        assertTrue(shadowOf(downloads().getRequest(0)).getDestination().getPath()
                .endsWith("/SuccessSecrets/Habits/Small Daily Habits.mp3"));
        complete(0, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(1, new DatabaseHelper(app()).getAudioBooks().size());
        assertEquals("STATUS_SUCCESSFUL", notificationText());

        player.findViewById(R.id.bt_download).performClick();
        // A failed download changes the notification text but stores no book.
        complete(1, DownloadManager.STATUS_FAILED);
        assertEquals("STATUS_FAILED", notificationText());
        assertEquals(1, new DatabaseHelper(app()).getAudioBooks().size());

        // An id the app never requested changes nothing: the notification stays at the failed
        // status, and the stored count stays 1.
        complete(7, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("STATUS_FAILED", notificationText());
        assertEquals(1, new DatabaseHelper(app()).getAudioBooks().size());

        // Category 1's first book is downloaded under id 2 and stored with book id 3.
        playFirstBook(openCategory(1)).get().findViewById(R.id.bt_download).performClick();
        complete(2, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("Reading With Focus", new DatabaseHelper(app()).getAudioBookByBookID(3).getTitle());
    }

    @Test
    public void downloadProgressShowsOverTheScreenInFront() {
        ActivityController<PlayerMusicLightExo> player = playFirstBook(openCategory(0));
        // The "progress" extra is a string, e.g. "40", and the dialog is created on the player,
        // the activity in front.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("DOWNLOAD").putExtra("progress", "40"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(player.get(), ((ContextWrapper) progress.getContext()).getBaseContext());
        assertTrue(progress.isShowing());
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("DOWNLOAD").putExtra("progress", "60"));
        // A later "60" updates the same dialog instead of opening another.
        waitFor(() -> progress.getProgress() == 60);
        // "is_completed" dismisses the dialog.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("DOWNLOAD").putExtra("is_completed", true));
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void aVideoIsWatchedAndDownloaded() {
        VideosActivity videos = Robolectric.setupActivity(VideosActivity.class);
        // Three videos are listed; the first row opens the player with an embed link to its video
        // and shows the video's title.
        waitFor(() -> count(list(videos)) == 3);
        tapRow(list(videos), 0);
        ActivityYoutubePlayer player = Robolectric.buildActivity(ActivityYoutubePlayer.class, nextStarted(videos)).setup().get();
        assertEquals("https://www.youtube.com/embed/aB3dE5gH7jK", shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Why Read Every Day", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // The download fetches the video's file, and on success its path is stored under the
        // video's title.
        player.findViewById(R.id.bt_download).performClick();
        assertTrue(shadowOf(downloads().getRequest(0)).getUri().toString().endsWith("/files/intro.mp4"));
        complete(0, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(new DatabaseHelper(app()).getVideoPath("Why Read Every Day").endsWith("/SuccessSecrets/"));
    }
}
