package evvobex.com.cpsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.TextView;

import evvobex.com.cpsglobal.activities.ActivityYoutubePlayer;
import evvobex.com.cpsglobal.activities.ImageDisplay;
import evvobex.com.cpsglobal.activities.PictureQuotes_Activity;
import evvobex.com.cpsglobal.activities.PictureQuotes_ActivityOld;
import evvobex.com.cpsglobal.activities.SavedPictureQuotes_Activity;
import evvobex.com.cpsglobal.activities.StoryActivity;
import evvobex.com.cpsglobal.activities.TheoryActivity;
import evvobex.com.cpsglobal.activities.TheoryDetailsActivity;
import evvobex.com.cpsglobal.activities.VideosActivity;
import evvobex.com.cpsglobal.app.config;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Theory;
import evvobex.com.cpsglobal.utils.Tools;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ListsTest extends AppTestCase {

    /**
     * Reads a flag from the app's NEW_PREF file. A flag that was never written reads as false.
     */
    private static boolean flag(String name) {
        return app().getSharedPreferences("NEW_PREF", Context.MODE_PRIVATE).getBoolean(name, false);
    }

    /**
     * The -1 default tells a count that was never stored apart from a stored 0.
     */
    private static int storedCount(String name) {
        return app().getSharedPreferences("COUNT_PREF", Context.MODE_PRIVATE).getInt(name, -1);
    }

    /**
     * Taps a row and builds the details screen from the very intent the list started. It checks
     * that the shown title matches the intent's title, then returns the HTML last loaded into the
     * details WebView.
     */
    private static String detailsHtml(Activity list, int row) {
        tapRow(list(list), row);
        Intent intent = nextStarted(list);
        TheoryDetailsActivity details = Robolectric.buildActivity(TheoryDetailsActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("title"), ((TextView) details.findViewById(R.id.title)).getText().toString());
        return shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theoriesAreListedStoredAndOpened() {
        // The test waits until the app has raised the new-theories flag. Once the list has loaded,
        // the flag must be false again.
        waitFor(() -> flag("NEW_PREF_THEORIES"));
        TheoryActivity theories = Robolectric.setupActivity(TheoryActivity.class);
        waitFor(() -> count(list(theories)) == 3);
        assertEquals(3, storedCount("COUNT_PREF_THEORIES"));
        assertFalse(flag("NEW_PREF_THEORIES"));
        // Row 0 is English and must not pull in the Urdu font. Row 1 is Urdu, so its page must
        // name fonts/urdu.ttf, as Tools.getTagCSS does for Urdu text.
        String english = detailsHtml(theories, 0);
        assertTrue(english.contains("two minutes.<br><br>Once started"));
        assertFalse(english.contains("fonts/urdu.ttf"));
        assertTrue(detailsHtml(theories, 1).contains("fonts/urdu.ttf"));

        // Offline, a fresh screen must rebuild its list from the stored rows, still 3.
        goOffline();
        assertEquals(3, count(list(Robolectric.setupActivity(TheoryActivity.class))));
    }

    @Test
    public void storiesAreListedStoredAndOpened() {
        StoryActivity stories = Robolectric.setupActivity(StoryActivity.class);
        waitFor(() -> count(list(stories)) == 3);
        assertEquals(3, storedCount("COUNT_PREF_STORY"));
        assertFalse(flag("NEW_PREF_STORY"));
        // Row 2's page must end with the closing tags that callers of Tools.getTagCSS add.
        assertTrue(detailsHtml(stories, 2).contains("</body></html>"));

        goOffline();
        StoryActivity offline = Robolectric.setupActivity(StoryActivity.class);
        assertEquals(3, count(list(offline)));
        // The three offline rows must also be the three stories DatabaseHelper returns.
        assertEquals(3, new DatabaseHelper(offline).getStories().size());
    }

    @Test
    public void pictureQuotesAreShownCachedAndRefreshed() throws Exception {
        PictureQuotes_Activity pictures = Robolectric.setupActivity(PictureQuotes_Activity.class);
        waitFor(() -> count(list(pictures)) == 3);
        assertEquals(3, new DatabaseHelper(pictures).getSavedImages().size());
        assertEquals(3, storedCount("COUNT_PREF_PICTURES"));

        // The pull gesture's listener calls refreshData.
        Method refresh = PictureQuotes_Activity.class.getDeclaredMethod("refreshData");
        // refreshData is private, so it is reached by reflection. The list must be empty at once,
        // before any answer arrives.
        refresh.setAccessible(true);
        refresh.invoke(pictures);
        assertEquals(0, count(list(pictures)));
        // Moves the main looper's clock on by a second for work the refresh posts with a delay.
        // The spinner must have stopped once the three pictures are back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> count(list(pictures)) == 3 && !((SwipeRefreshLayout) pictures.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        assertEquals(3, new DatabaseHelper(pictures).getSavedImages().size());

        pictures.findViewById(R.id.fab_fav).performClick();
        assertEquals(SavedPictureQuotes_Activity.class.getName(), nextStarted(pictures).getComponent().getClassName());

        // The older picture screen must load the same three pictures.
        PictureQuotes_ActivityOld old = Robolectric.setupActivity(PictureQuotes_ActivityOld.class);
        waitFor(() -> count(list(old)) == 3);

        goOffline();
        assertEquals(3, count(list(Robolectric.setupActivity(PictureQuotes_Activity.class))));
    }

    @Test
    public void aFailedLoadKeepsTheCacheAndALaterRefreshShowsTheServerPictures() throws Exception {
        // The real address is kept so that it can be restored later in this test.
        String server = config.base_url;
        DatabaseHelper db = new DatabaseHelper(app());
        // One cached picture, id 9, that a failed load must not erase.
        db.addImage("picture9.png", 9);
        // Port 1 on the loopback address refuses the connection, so the load ends in APIManager's
        // onError.
        config.base_url = "http://127.0.0.1:1/api/ApiController/";
        PictureQuotes_Activity failed = Robolectric.setupActivity(PictureQuotes_Activity.class);
        SwipeRefreshLayout spinner = failed.findViewById(R.id.swipeRefreshLayout);
        // Each pass moves the looper's clock on by 200 ms so that delayed work can run, until the
        // spinner stops after the failure.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !spinner.isRefreshing();
        });
        assertEquals(1, db.getSavedImages().size());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be put back after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        goOffline();
        PictureQuotes_Activity pictures = Robolectric.setupActivity(PictureQuotes_Activity.class);
        // Offline, the screen shows only the cache: the single picture9.png row.
        assertEquals(1, count(list(pictures)));
        shadowOf(cm).setActiveNetworkInfo(online);
        config.base_url = server;
        Method refresh = PictureQuotes_Activity.class.getDeclaredMethod("refreshData");
        refresh.setAccessible(true);
        // With the network and the server restored, a refresh must replace the one cached row with
        // the server's three pictures.
        refresh.invoke(pictures);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> count(list(pictures)) == 3);
    }

    @Test
    public void aRaisedDatabaseVersionRebuildsTheTablesInTheSameFile() {
        Theory theory = new Theory();
        theory.setTitle("Kept");
        theory.setDescription("Stored after the upgrade");
        // DATABASE_VERSION is a static value that the helper reads when it is built. Raising it
        // makes the next helper upgrade the existing file, and the finally block lowers it again
        // for later tests.
        DatabaseHelper.DATABASE_VERSION++;
        try {
            new DatabaseHelper(app()).addTheory(theory);
            // A second helper must read back the row written right after the upgrade.
            assertEquals("Kept", new DatabaseHelper(app()).getTheories().get(0).getTitle());
        } finally {
            DatabaseHelper.DATABASE_VERSION--;
        }
    }

    @Test
    public void aPictureIsSavedAndRemoved() {
        PictureQuotes_Activity pictures = Robolectric.setupActivity(PictureQuotes_Activity.class);
        waitFor(() -> count(list(pictures)) == 3);
        // Row 1 holds picture2.png, as the check below shows. While Config.isPictureQuotesActivity
        // is true, ImageDisplay's button saves the picture.
        tapRow(list(pictures), 1);
        ImageDisplay display = Robolectric.buildActivity(ImageDisplay.class, nextStarted(pictures)).setup().get();
        display.findViewById(R.id.bt_action).performClick();

        ActivityController<SavedPictureQuotes_Activity> saved = Robolectric.buildActivity(SavedPictureQuotes_Activity.class).setup();
        assertEquals(1, count(list(saved.get())));
        assertEquals("picture2.png", new DatabaseHelper(display).getSavedPictureQuotes().get(0).getUrl_path());
        tapRow(list(saved.get()), 0);
        // Opened from the saved grid, the same button must remove the picture and close the
        // display.
        ImageDisplay remove = Robolectric.buildActivity(ImageDisplay.class, nextStarted(saved.get())).setup().get();
        remove.findViewById(R.id.bt_action).performClick();
        assertTrue(remove.isFinishing());
        // The saved screen must reread the database on resume, which now shows 0 rows.
        saved.pause().resume();
        assertEquals(0, count(list(saved.get())));
    }

    @Test
    public void videosAreListedAndOpenThePlayer() {
        VideosActivity videos = Robolectric.setupActivity(VideosActivity.class);
        waitFor(() -> count(list(videos)) == 3);
        assertEquals(3, storedCount("COUNT_PREF_VIDEO"));
        tapRow(list(videos), 1);
        Intent intent = nextStarted(videos);
        assertEquals(ActivityYoutubePlayer.class.getName(), intent.getComponent().getClassName());
        // The player receives the video's YouTube id under key_video_id, and the tapped video is
        // also left in Tools.SELECTED_VIDEO.
        assertEquals("Qw2eR4tY6uP", intent.getStringExtra("key_video_id"));
        assertEquals("Building a Morning Routine", Tools.SELECTED_VIDEO.getTitle());
    }
}
