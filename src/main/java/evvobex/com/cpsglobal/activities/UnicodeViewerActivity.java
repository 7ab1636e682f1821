/*
 * Supplies BaseViewerActivity with a pager adapter that renders each page into its own WebView
 * through Tools.loadPage, and adds "Note" and "Quote" to the text-selection bar. Live WebViews are
 * recorded by page in listWebView and by pager position in instantiatedViewsSparsedArray, and are
 * removed from both when the pager drops them. Choosing a selection item reads the current page's
 * selected text with JavaScript. It then hands a new Notes record to DialogNotesFragment through
 * Constants.SELECTED_NOTE.
 */
package evvobex.com.cpsglobal.activities;

import android.support.v4.view.PagerAdapter;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;

import evvobex.com.cpsglobal.fragments.DialogNotesFragment;
import evvobex.com.cpsglobal.models.Notes;
import evvobex.com.cpsglobal.utils.Constants;
import evvobex.com.cpsglobal.utils.Tools;

/**
 * The book viewer: each page is a WebView filled from the stored page. Selecting text on a page
 * offers "Note" and "Quote", which open DialogNotesFragment on the selection.
 */
public class UnicodeViewerActivity extends BaseViewerActivity {

    @Override
    public PagerAdapter getAdapter() {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                // Known only once openBook() has run.
                return totalPages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pager positions and page numbers can differ, so the position is mapped before
                // the page is loaded and keyed.
                int page = getPageFromPosition(position);
                WebView webView = new WebView(UnicodeViewerActivity.this);
                // The selection is read by running script in the page, which needs JavaScript on.
                webView.getSettings().setJavaScriptEnabled(true);
                Tools.loadPage(UnicodeViewerActivity.this, dbHelper, page, book.getCpsb_id(), webView, book.getLanguage());
                listWebView.put(page, webView);
                instantiatedViewsSparsedArray.put(position, webView);
                container.addView(webView);
                return webView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                // Both maps are cleared here, so they hold only views still in the pager.
                listWebView.remove(getPageFromPosition(position));
                instantiatedViewsSparsedArray.remove(position);
            }
        };
    }

    /**
     * A page asked for by the intent is taken once, so that coming back to the viewer keeps the
     * page being read.
     */
    @Override
    protected void initViewer() {
        // If the intent has no "page_number", the current page is left as it was.
        currentPage = getIntent().getIntExtra("page_number", currentPage);
        getIntent().removeExtra("page_number");
    }

    @Override
    public void onActionModeStarted(final ActionMode mode) {
        super.onActionModeStarted(mode);
        addSelectionItem(mode, "Note", 0);
        addSelectionItem(mode, "Quote", 1);
    }

    private void addSelectionItem(final ActionMode mode, String title, final int isQuote) {
        // The two items get ids Menu.FIRST and Menu.FIRST + 1, from isQuote 0 for a note and 1 for
        // a quote.
        mode.getMenu().add(Menu.NONE, Menu.FIRST + isQuote, Menu.NONE, title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                editSelection(isQuote);
                mode.finish();
                return true;
            }
        });
    }

    /**
     * Reads the selected text of the current page and opens it as a new note or quote.
     */
    private void editSelection(final int isQuote) {
        // Uses the WebView of currentPage, so that page must be instantiated.
        final WebView webView = listWebView.get(currentPage);
        webView.evaluateJavascript("window.getSelection().toString()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The script's result comes back JSON-encoded, so Gson strips the quotes and
                // escapes; a null result decodes to null and an empty selection to "", and both
                // end here.
                String selected = new Gson().fromJson(value, String.class);
                if (selected == null || selected.trim().isEmpty()) {
                    return;
                }
                Notes note = new Notes();
                note.setQuote_text(selected);
                // A new entry starts with empty note text, and the selection becomes the quote
                // text whichever item was chosen; the dialog gets it through
                // Constants.SELECTED_NOTE, set before show(), as NotesAdapter's edit button also
                // does.
                note.setNotes_text("");
                note.setPage_number(currentPage);
                note.setBook_id(book.getCpsb_id());
                note.setBook_name(book.getName());
                note.setTitle_name(current_page_title);
                note.setIs_quote(isQuote);
                note.setWebView(webView);
                note.setLang(book.getLanguage());
                Constants.SELECTED_NOTE = note;
                new DialogNotesFragment().show(getSupportFragmentManager(), "notes");
            }
        });
    }
}
