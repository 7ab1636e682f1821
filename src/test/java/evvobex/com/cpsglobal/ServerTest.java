/*
 * Robolectric tests of the content server sync: section counts turned into "new" flags, home
 * screen badges, the image slider, error answers, answers that are not JSON, and an unreachable
 * server. Each flag is stored in NEW_PREF under "NEW_PREF_" plus a section name, and is set when
 * the server's count differs from the count kept in COUNT_PREF. Several tests change
 * config.base_url to point requests at another server or at an address that gives no answer.
 */
package evvobex.com.cpsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.JsonObject;
import com.smarteist.autoimageslider.SliderView;

import contentserver.ContentServer;

import evvobex.com.cpsglobal.activities.MainActivity;
import evvobex.com.cpsglobal.activities.TheoryActivity;
import evvobex.com.cpsglobal.app.config;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.utils.APIManager;
import evvobex.com.cpsglobal.utils.APIManagerCallback;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.http.entity.mime.MultipartEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerTest extends AppTestCase {

    /**
     * One name for each of the 6 sections; the flag keys are built from these names, and the
     * start-up test waits for 6 flags.
     */
    private static final String[] SECTIONS = {"THEORIES", "AUDIO", "BOOKS", "PICTURES", "VIDEO", "STORY"};
    private static final int[] BADGES = {R.id.theory_new, R.id.audios_new, R.id.books_new, R.id.pictures_new,
            R.id.videos_new, R.id.stories_new};

    private static SharedPreferences newFlags() {
        return app().getSharedPreferences("NEW_PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void startUpSyncFlagsNewSectionsAndStoresTheBooks() {
        DatabaseHelper db = new DatabaseHelper(app());
        // The sync runs when the application starts, so the test waits for every flag and for the
        // 2 books to be stored.
        waitFor(() -> newFlags().getAll().size() == SECTIONS.length && db.getAllBooks().size() == 2);
        for (String section : SECTIONS) {
            assertTrue(newFlags().getBoolean("NEW_PREF_" + section, false));
        }
        // Storing 2 books, the same count the server reports, should leave BOOKS without a flag on
        // the next load: 6 - 1 = 5 flags.
        app().getSharedPreferences("COUNT_PREF", Context.MODE_PRIVATE).edit().putInt("COUNT_PREF_BOOKS", 2).commit();
        // The flags are cleared so that only those written by the next load are counted.
        newFlags().edit().clear().commit();
        ((SuccessSecretsApplication) app()).load_count();
        waitFor(() -> newFlags().getAll().size() == SECTIONS.length - 1);
        assertFalse(newFlags().contains("NEW_PREF_BOOKS"));
    }

    @Test
    public void homeBadgesFollowTheCounts() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.books_new).getVisibility() == View.VISIBLE);
        for (int badge : BADGES) {
            assertEquals(View.VISIBLE, main.findViewById(badge).getVisibility());
        }
        // A new start shows the saved flags before any answer.
        config.base_url = "http://127.0.0.1:1/";
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.stories_new).getVisibility());
        // Opening stories clears its flag; after pause and resume only that badge is hidden, and
        // theories keeps its badge.
        again.get().findViewById(R.id.story).performClick();
        again.pause().resume();
        assertEquals(View.GONE, again.get().findViewById(R.id.stories_new).getVisibility());
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.theory_new).getVisibility());
    }

    @Test
    public void sliderSwitchesToTheServerImages() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SliderView slider = main.findViewById(R.id.imageSlider);
        // The slider's adapter changes to the 3 images the server lists.
        waitFor(() -> slider.getAdapter().getCount() == 3);
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        // Serves JSON with an empty books array, from a second server that uses the usual files
        // directory.
        Path data = Files.createTempFile("nodata", ".json");
        Files.writeString(data, "{\"books\": []}");
        ContentServer empty = ContentServer.start(0, data, Paths.get("stubs/server/files"));
        try {
            config.base_url = empty.baseUrl();
            Robolectric.setupActivity(TheoryActivity.class);
            waitFor(() -> "No data for theories".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            empty.stop();
        }
    }

    @Test
    public void anAnswerThatIsNotJsonIsAnError() {
        // Points requests at the files path, so slide1.png comes back as an image and not as JSON.
        config.base_url = config.base_url.replace("api/ApiController/", "files/");
        // An array holds the error, because the anonymous callback cannot assign to a local
        // variable.
        Exception[] error = new Exception[1];
        APIManager.shared().request("slide1.png", new MultipartEntity(), new APIManagerCallback() {
            public void onSuccess(JsonObject result) {
            }

            public void onError(Exception exception) {
                error[0] = exception;
            }
        });
        waitFor(() -> error[0] != null);
    }

    @Test
    public void serverDownHidesTheProgressAndStoresNothing() {
        config.base_url = "http://127.0.0.1:1/api/ApiController/";
        TheoryActivity theories = Robolectric.setupActivity(TheoryActivity.class);
        // A progress dialog is shown while the request runs; after the failure it is dismissed,
        // and nothing is stored or listed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, new DatabaseHelper(theories).getTheories().size());
        assertEquals(0, count(list(theories)));
    }
}
