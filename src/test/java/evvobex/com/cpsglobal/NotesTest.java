/*
 * Robolectric tests for making, listing, searching and editing reader notes and quotes. select
 * drives the reader's text-selection menu on a page WebView and then answers the page's JavaScript
 * call with the selected string. save fills and submits the dialog fragment tagged "notes". Tests
 * either create entries through the viewer, or insert them with DatabaseHelper.addNote using
 * records built by note(). They then read entries back through DatabaseHelper and the
 * NotesActivity and QuotesActivity lists. select must come before save, because save waits for the
 * dialog that the chosen action opens.
 */
package evvobex.com.cpsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import evvobex.com.cpsglobal.activities.NotesActivity;
import evvobex.com.cpsglobal.activities.QuotesActivity;
import evvobex.com.cpsglobal.activities.UnicodeViewerActivity;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Notes;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotesTest extends AppTestCase {

    /** Selects text on page 1 of the open book and takes the reader's "Note" or "Quote" action on it. */
    private static void select(UnicodeViewerActivity viewer, String action, String selected) {
        // Position 3 is page 1 under the 4 - page mapping that ReaderTest.pageHtml uses, so the
        // selection is made on the first page.
        WebView page = (WebView) viewer.getViewAtPosition(3);
        // The callback adds no menu items of its own. onCreateActionMode returns true because
        // Android abandons the mode when it returns false, and then there would be no menu to
        // search.
        ActionMode mode = page.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) {
                return true;
            }

            public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode m) {
            }
        });
        Menu menu = mode.getMenu();
        // Items are matched on their exact title, and every match is performed; with no match, no
        // action runs.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(action)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        // The chosen action is expected to have asked the page for its selection through
        // evaluateJavascript. The recorded callback gets the text wrapped in double quotes, the
        // JSON string form that evaluateJavascript delivers, e.g. "give it to a book" arrives as
        // "\"give it to a book\"".
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + selected + "\"");
    }

    /** Types the note (none for a quote), picks the colour and saves the dialog that activity shows. */
    private static void save(FragmentActivity activity, String note, int colour) {
        // The dialog fragment is added by a fragment transaction that may not have run yet, so
        // findFragmentByTag can still return null at this point.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("notes") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notes")).getView();
        // A null note leaves the content field as the dialog set it; the quote test expects an
        // empty notes text to be stored that way.
        if (note != null) {
            ((EditText) dialog.findViewById(R.id.content)).setText(note);
        }
        ((RadioButton) dialog.findViewById(colour)).setChecked(true);
        dialog.findViewById(R.id.bt_save).performClick();
    }

    /**
     * Every record shares book 1, page 1 and the same colour, so only the quote text and the notes
     * text tell them apart, which the search test relies on.
     */
    private static Notes note(String quote, String text) {
        Notes n = new Notes();
        n.setQuote_text(quote);
        n.setNotes_text(text);
        n.setColor_code("#C62828");
        n.setBook_id(1);
        n.setBook_name("The Quiet Habit");
        n.setTitle_name("Beginning");
        n.setPage_number(1);
        return n;
    }

    @Test
    public void aNoteIsMadeOnSelectedTextListedAndHighlighted() {
        UnicodeViewerActivity viewer = ReaderTest.openBook(0);
        select(viewer, "Note", "Every habit starts small.");
        save(viewer, "Start tonight", R.id.green_radio);
        // One save must give exactly one stored row.
        List<Notes> notes = new DatabaseHelper(viewer).getAllNotesQuotes();
        assertEquals(1, notes.size());
        assertEquals("Start tonight", notes.get(0).getNotes_text());
        // The highlight is written into page 1's HTML in the picked colour with white text, around
        // exactly the selected string.
        assertTrue(ReaderTest.pageHtml(viewer, 1).contains(
                "<span style=\"background-color:#66BB6A;color:#FFFFFF\">Every habit starts small.</span>"));

        // The list activity is created after the save, so it shows what the database now holds.
        NotesActivity list = Robolectric.setupActivity(NotesActivity.class);
        assertEquals(1, count(list(list)));
        tapRow(list(list), 0);
        Intent open = nextStarted(list);
        assertEquals(UnicodeViewerActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the note reopens the viewer at the page the note was stored with.
        assertEquals(1, open.getIntExtra("page_number", -1));
    }

    @Test
    public void aQuoteIsListedWithQuotesOnly() {
        UnicodeViewerActivity viewer = ReaderTest.openBook(0);
        select(viewer, "Quote", "give it to a book");
        save(viewer, null, R.id.blue_radio);
        // The quote carries is_quote 1 and an empty notes text, because save typed nothing for it.
        Notes quote = new DatabaseHelper(viewer).getAllQuotesOnly().get(0);
        assertEquals(1, quote.getIs_quote());
        assertEquals("", quote.getNotes_text());
        // The quote appears in QuotesActivity only; NotesActivity leaves it out.
        assertEquals(1, count(list(Robolectric.setupActivity(QuotesActivity.class))));
        assertEquals(0, count(list(Robolectric.setupActivity(NotesActivity.class))));
    }

    @Test
    public void searchFiltersNotesByEitherText() {
        DatabaseHelper db = new DatabaseHelper(app());
        db.addNote(note("Every habit starts small.", "Start tonight"));
        db.addNote(note("give it to a book", "Morning READING"));
        db.addNote(note("five minutes", "a timer"));
        NotesActivity notes = Robolectric.setupActivity(NotesActivity.class);
        EditText search = notes.findViewById(R.id.search);
        // "HABIT" matches only the first quote text despite the case, and "reading" matches only
        // the second notes text, so matching ignores case and looks at both fields; an empty
        // search shows all 3 again.
        search.setText("HABIT");
        assertEquals(1, count(list(notes)));
        search.setText("reading");
        assertEquals(1, count(list(notes)));
        search.setText("zzz");
        assertEquals(0, count(list(notes)));
        search.setText("");
        assertEquals(3, count(list(notes)));
    }

    @Test
    public void anEditedNoteReplacesItsRow() {
        new DatabaseHelper(app()).addNote(note("Every habit starts small.", "Start tonight"));
        NotesActivity notes = Robolectric.setupActivity(NotesActivity.class);
        // The edit button opens the same "notes" dialog that save fills in.
        row(list(notes), 0).findViewById(R.id.bt_edit).performClick();
        save(notes, "Start this morning", R.id.blue_radio);
        List<Notes> stored = new DatabaseHelper(notes).getAllNotesQuotes();
        // Still one row after saving, so an edit updates its entry instead of adding another.
        assertEquals(1, stored.size());
        assertEquals("Start this morning", stored.get(0).getNotes_text());
        assertEquals("#2962FF", stored.get(0).getColor_code());
    }
}
