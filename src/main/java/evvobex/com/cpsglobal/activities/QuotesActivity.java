package evvobex.com.cpsglobal.activities;

import android.os.Bundle;

/**
 * The notes screen showing the saved quotes instead: same list, search and tap to open the book
 * at the quote's page.
 */
public class QuotesActivity extends NotesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_title.setText("Quotes");
        // The search filters notesList, so it must hold the quotes.
        notesList = db.getAllQuotesOnly();
        set_adapter(notesList);
    }
}
