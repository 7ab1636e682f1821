/*
 * Robolectric tests of the book reader: listing and opening books, showing pages, going to a page,
 * reader settings, favourites, sharing and reopening at the last page. openBook goes through
 * BooksActivity and waits for its two rows and for the viewer intent it starts, then builds
 * UnicodeViewerActivity from that intent, so the pages are stored before the viewer reads them.
 * pageHtml finds a page's WebView by position and returns the HTML last loaded into it; NotesTest
 * uses both helpers. Tests later read state back from the database or from preferences that
 * earlier steps in the same test wrote, such as favourites and the page a book was closed on.
 */
package evvobex.com.cpsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import evvobex.com.cpsglobal.activities.BooksActivity;
import evvobex.com.cpsglobal.activities.FavActivity;
import evvobex.com.cpsglobal.activities.UnicodeViewerActivity;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Book;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReaderTest extends AppTestCase {

    /** Opens the row'th book of BooksActivity, fetching its pages when they are not stored. */
    static UnicodeViewerActivity openBook(int row) {
        BooksActivity books = Robolectric.setupActivity(BooksActivity.class);
        // The list fills after setup, so the test waits for both rows before tapping.
        waitFor(() -> count(list(books)) == 2);
        tapRow(list(books), row);
        // The viewer starts only after the tapped book's content load finishes, as
        // booksAreListedAndOpenedWithTheirPages shows by finding nothing started straight after
        // the tap.
        waitFor(() -> shadowOf(books).peekNextStartedActivity() != null);
        // Building from the recorded intent passes on its "book" extra, which tells the viewer
        // what to show.
        return Robolectric.buildActivity(UnicodeViewerActivity.class, nextStarted(books)).setup().get();
    }

    static String text(UnicodeViewerActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    static String pageHtml(UnicodeViewerActivity viewer, int page) {
        // Page p sits at position 4 - p, so page 1 is at position 3 and page 2 at position 2.
        WebView webView = (WebView) viewer.getViewAtPosition(4 - page);
        // Only the most recent load is returned, so after a settings change this reflects the
        // reloaded page.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void booksAreListedAndOpenedWithTheirPages() {
        BooksActivity books = Robolectric.setupActivity(BooksActivity.class);
        waitFor(() -> count(list(books)) == 2);
        tapRow(list(books), 0);
        // Nothing has started yet at this point, because the viewer opens only after the content
        // load finishes.
        assertNull(shadowOf(books).peekNextStartedActivity());
        waitFor(() -> shadowOf(books).peekNextStartedActivity() != null);
        Intent viewer = nextStarted(books);
        assertEquals(UnicodeViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // Row 0 is the book with id 1, whose 4 pages and 2 sections are stored once it opens.
        assertEquals(1, ((Book) viewer.getSerializableExtra("book")).getCpsb_id());
        DatabaseHelper db = new DatabaseHelper(books);
        assertEquals(4, db.getPageCount(1));
        assertEquals(2, db.getBookSections("1").size());

        // A second tap on the now stored book starts the viewer with no waiting.
        tapRow(list(books), 0);
        assertNotNull(nextStarted(books));

        // Id 99 is a book unknown to the server: the load ends with the latest dialog dismissed
        // and no viewer started.
        Book unknown = new Book();
        unknown.setCpsb_id(99);
        books.load_book_content(unknown);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(books));
    }

    @Test
    public void theViewerShowsTheStoredPagesAndItsHelpOnce() {
        UnicodeViewerActivity viewer = openBook(0);
        // The viewer opens at page 1 with that page's section title and the book name in the
        // header.
        assertEquals("1", text(viewer, R.id.page_num));
        assertEquals("Beginning", text(viewer, R.id.title));
        assertEquals("The Quiet Habit", text(viewer, R.id.book_name));
        DatabaseHelper db = new DatabaseHelper(viewer);
        // Both page 1 and page 2 are loaded with their stored content, not only the current page.
        for (int page = 1; page <= 2; page++) {
            assertTrue(pageHtml(viewer, page).contains(db.getBookPageData(page, "1").getContent()));
        }
        // The help dialog appears on the first open, and its close button hides it.
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.bt_close).performClick();
        assertFalse(help.isShowing());
        // A second viewer on the same intent shows no new dialog, so the help appears once, not
        // once per viewer.
        Robolectric.buildActivity(UnicodeViewerActivity.class, viewer.getIntent()).setup();
        assertEquals(help, ShadowDialog.getLatestDialog());
    }

    @Test
    public void goToPageJumpsToSectionsAndCheckedNumbers() {
        UnicodeViewerActivity viewer = openBook(0);
        viewer.findViewById(R.id.goto_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView sections = dialog.findViewById(R.id.recyclerView);
        // Book 1 has 2 sections; tapping the second jumps to its first page, 3, and shows its
        // title.
        assertEquals(2, count(sections));
        tapRow(sections, 1);
        assertEquals("3", text(viewer, R.id.page_num));
        assertEquals("Keeping On", text(viewer, R.id.title));

        viewer.findViewById(R.id.goto_id).performClick();
        Dialog typed = ShadowDialog.getLatestDialog();
        // For this 4-page book, an empty field, 0 (below the first page) and 5 (past the last) are
        // each rejected with a toast, and the dialog stays open.
        for (String wrong : new String[] {"", "0", "5"}) {
            ((EditText) typed.findViewById(R.id.page_number)).setText(wrong);
            typed.findViewById(R.id.bt_getcode).performClick();
            assertEquals("Wrong Page Number", ShadowToast.getTextOfLatestToast());
            assertTrue(typed.isShowing());
        }
        ((EditText) typed.findViewById(R.id.page_number)).setText("2");
        // A valid number jumps to that page and closes the dialog.
        typed.findViewById(R.id.bt_getcode).performClick();
        assertEquals("2", text(viewer, R.id.page_num));
        assertFalse(typed.isShowing());
    }

    @Test
    public void readerSettingsAreStoredAndReloadThePages() {
        UnicodeViewerActivity viewer = openBook(0);
        viewer.findViewById(R.id.fab_settings).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // There is no confirm button: each control takes effect as it changes. Progress 25 becomes
        // font-size:25px, and the dark theme is stored under "theme" in READER_PREF and gives a
        // #212121 background.
        sheet.findViewById(R.id.calibri_font).performClick();
        ((SeekBar) sheet.findViewById(R.id.seekbar_red)).setProgress(25);
        ((RadioButton) sheet.findViewById(R.id.dark)).setChecked(true);
        assertEquals("dark", app().getSharedPreferences("READER_PREF", Context.MODE_PRIVATE).getString("theme", ""));
        // Both loaded pages are rebuilt with the new font, size and background.
        for (int page = 1; page <= 2; page++) {
            String html = pageHtml(viewer, page);
            assertTrue(html.contains("fonts/Calibri.ttf") && html.contains("font-size:25px") && html.contains("background:#212121"));
        }
    }

    @Test
    public void aPageIsMadeFavouriteOnceAndShared() {
        UnicodeViewerActivity viewer = openBook(0);
        // The second tap neither adds a copy nor removes the first, so one favourite remains.
        viewer.findViewById(R.id.fab_fav).performClick();
        viewer.findViewById(R.id.fab_fav).performClick();
        assertEquals(1, new DatabaseHelper(viewer).getFavBooks().size());
        viewer.findViewById(R.id.fab_share).performClick();
        // Sharing starts a chooser; the text to send is inside the Intent it carries as
        // EXTRA_INTENT.
        String shared = nextStarted(viewer).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("Book: The Quiet Habit\nBy Mira Holt"));
        // Shared text starts with the section title, a blank line and the page text, and also
        // holds a book and author line.
        assertTrue(shared.startsWith("Beginning\n\nEvery habit starts small."));
    }

    @Test
    public void theBookReopensAtThePageItWasClosedOn() {
        // Row 1 is book 2. Jumping to its second section lands on page 3, and that page is stored
        // when the viewer is left by back presses.
        UnicodeViewerActivity viewer = openBook(1);
        viewer.findViewById(R.id.goto_id).performClick();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1);
        viewer.onBackPressed();
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // Book 2's saved position is page 3, and opening the book again starts there.
        assertEquals(3, new DatabaseHelper(viewer).getBookPosition(2));
        assertEquals("3", text(openBook(1), R.id.page_num));
    }

    @Test
    public void aNewIntentOpensItsBookAtTheSavedPage() {
        // Keeps book 2's viewer intent to deliver later as a new intent to a viewer showing book
        // 1.
        Intent urdu = openBook(1).getIntent();
        // Stores page 3 as book 2's last page, which the new intent must open at.
        new DatabaseHelper(app()).addRecentBook(2, 3);
        BooksActivity books = Robolectric.setupActivity(BooksActivity.class);
        waitFor(() -> count(list(books)) == 2);
        tapRow(list(books), 0);
        waitFor(() -> shadowOf(books).peekNextStartedActivity() != null);
        ActivityController<UnicodeViewerActivity> viewer = Robolectric.buildActivity(UnicodeViewerActivity.class, nextStarted(books)).setup();
        assertEquals("1", text(viewer.get(), R.id.page_num));
        // The activity is paused before the new intent and resumed after it, the order Android
        // follows; the viewer then switches to book 2 at its saved page.
        viewer.pause().newIntent(urdu).resume();
        assertEquals("3", text(viewer.get(), R.id.page_num));
    }

    @Test
    public void favouritePagesOpenTheViewerThere() {
        // Marks page 3 of book 1, in section "Keeping On", as a favourite.
        UnicodeViewerActivity viewer = openBook(0);
        viewer.findViewById(R.id.goto_id).performClick();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1);
        viewer.findViewById(R.id.fab_fav).performClick();
        FavActivity favourites = Robolectric.setupActivity(FavActivity.class);
        assertEquals(1, count(list(favourites)));
        tapRow(list(favourites), 0);
        // The favourite's row starts the viewer at the marked page rather than at page 1.
        UnicodeViewerActivity atFavourite = Robolectric.buildActivity(UnicodeViewerActivity.class, nextStarted(favourites)).setup().get();
        assertEquals("3", text(atFavourite, R.id.page_num));
        assertEquals("Keeping On", text(atFavourite, R.id.title));
    }
}
