/*
 * Robolectric tests of the home screen: the slider of bundled slides, the tiles that each open one
 * screen, the about dialog behind the share tile, and the dialog that confirms leaving.
 * MainActivity is driven through Robolectric's controllers. The intents it starts are read back
 * with nextStarted instead of being launched, so no target screen actually runs. Dialogs are
 * fetched as the latest one shown and their buttons are clicked directly.
 */
package evvobex.com.cpsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderView;

import evvobex.com.cpsglobal.activities.AudioBooksActivity;
import evvobex.com.cpsglobal.activities.BooksActivity;
import evvobex.com.cpsglobal.activities.MainActivity;
import evvobex.com.cpsglobal.activities.NotesActivity;
import evvobex.com.cpsglobal.activities.PictureQuotes_Activity;
import evvobex.com.cpsglobal.activities.QuotesActivity;
import evvobex.com.cpsglobal.activities.SettingsActivity;
import evvobex.com.cpsglobal.activities.StoryActivity;
import evvobex.com.cpsglobal.activities.TheoryActivity;
import evvobex.com.cpsglobal.activities.VideosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppTestCase {

    @Test
    public void appStartsOnTheHomeScreenWithTheBundledSlides() {
        assertTrue(app() instanceof SuccessSecretsApplication);
        // Only create() has run at this point, so the slide count is checked straight after
        // onCreate. The four slides must be in the adapter before start or resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        SliderView slider = controller.get().findViewById(R.id.imageSlider);
        assertEquals(4, slider.getAdapter().getCount());
        // isShown needs the window attached and visible, hence the full start, resume and visible
        // chain.
        MainActivity main = controller.start().resume().visible().get();
        for (int id : new int[] {R.id.theory, R.id.picture_quotes, R.id.video, R.id.story, R.id.books,
                R.id.audio_books, R.id.notes, R.id.quotes, R.id.settings, R.id.share}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    /**
     * tiles and screens are parallel arrays: the i-th tile must start the i-th activity class.
     */
    @Test
    public void eachTileStartsItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The share tile is left out because it opens a dialog, not a screen.
        int[] tiles = {R.id.theory, R.id.picture_quotes, R.id.video, R.id.story, R.id.books,
                R.id.audio_books, R.id.notes, R.id.quotes, R.id.settings};
        Class<?>[] screens = {TheoryActivity.class, PictureQuotes_Activity.class, VideosActivity.class,
                StoryActivity.class, BooksActivity.class, AudioBooksActivity.class, NotesActivity.class,
                QuotesActivity.class, SettingsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // nextStarted removes the intent it returns, so each click is checked against its own
            // intent and not one left from an earlier tile.
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void shareOpensTheAboutDialog() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.share).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // This compares fixed label text, so changing the version shown in the dialog breaks this
        // test.
        assertEquals("Version 1.3", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.bt_getcode).performClick();
        // The get-code button must start a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(main).getAction());
        about.findViewById(R.id.bt_rate).performClick();
        // This is the store address Tools.rateAction tries first. The web address would only
        // follow a failed start, which does not happen here.
        assertEquals("market://details?id=evvobex.com.cpsglobal", nextStarted(main).getDataString());
        about.findViewById(R.id.bt_close).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses. waitFor runs the looper until the dismissal has
        // taken effect.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !exit.isShowing());
        assertFalse(main.isFinishing());
        // A second back press opens a new dialog, so the latest dialog is fetched again.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button has to finish MainActivity.
        waitFor(main::isFinishing);
    }
}
