/*
 * Lists the saved notes from the local database and filters them as the user types in the search
 * box. On each text change, notes whose note text or quote text contains the typed text, ignoring
 * case, are collected and bound to a new adapter. Tapping a note, in either the first list or a
 * filtered one, looks up its book by id and opens UnicodeViewerActivity on that book at the note's
 * page number.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.NotesAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Book;
import evvobex.com.cpsglobal.models.Notes;
import evvobex.com.cpsglobal.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class NotesActivity extends BaseActivity {
    /**
     * Starts empty and is replaced in onCreate. A text change that arrives before that point
     * filters nothing and shows an empty list.
     */
    List<Notes> notesList = new ArrayList<>();
    /**
     * Static reference to the running instance, assigned in onCreate, so other code can reach it.
     */
    public static AppCompatActivity NOTES_ACTIVITY;
    DatabaseHelper db;
    RecyclerView recyclerView;
    public EditText search;
    private NotesAdapter mAdapter;
    Toolbar toolbar;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        NOTES_ACTIVITY=this;
        // Must run before set_adapter, because set_adapter uses recyclerView, which is only
        // assigned here.
        init_component();
        db=new DatabaseHelper(this);

        // notesList must stay the full, unfiltered list, because every search pass filters from it
        // rather than from what is currently shown.
        notesList=db.getAllNotesQuotes();

        // The first binding shows every note, unfiltered.
        set_adapter(notesList);
    }

    /**
     * Looks up the views, sets the toolbar title and attaches the search listener. The listener
     * only reads notesList and db when text changes, so it can be attached before either is
     * loaded.
     */
    public void init_component(){
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        search=findViewById(R.id.search);
        toolbar=findViewById(R.id.toolbar);
        toolbar_title=findViewById(R.id.toolbar_title);
        toolbar_title.setText("Notes");
        addTextListener();
    }

    public void addTextListener(){
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both sides are lowercased, so the match ignores case, e.g. "Grace" finds
                // "amazing grace". An empty query is contained in every string, so clearing the
                // box brings back the whole list.
                String query = s.toString().toLowerCase();

                final List<Notes> filteredList = new ArrayList<>();

                for (int i = 0; i < notesList.size(); i++) {

                    final String note_text = notesList.get(i).getNotes_text().toLowerCase();
                    final String quote_text=notesList.get(i).getQuote_text().toLowerCase();

                    if(note_text.contains(query) || quote_text.contains(query)){
                        filteredList.add(notesList.get(i));
                    }
                }

                recyclerView.setLayoutManager(new LinearLayoutManager(NotesActivity.this));
                // Each keystroke builds a new adapter over the filtered list. The position passed
                // to its click listener indexes filteredList, not notesList.
                mAdapter = new NotesAdapter(NotesActivity.this, filteredList);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                // Same action as the listener in set_adapter, attached again because each
                // keystroke creates a new adapter.
                mAdapter.setOnItemClickListener(new NotesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Notes obj, int position) {
                        final Intent intent=new Intent(NotesActivity.this,UnicodeViewerActivity.class);
                        // The book is read from the database on each tap, using the id stored on
                        // the note.
                        Book book= db.getBookById(obj.getBook_id());
                        intent.putExtra(Constants.BOOK,book);
                        intent.putExtra("page_number",obj.getPage_number());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds the given list and attaches the tap handler that opens the viewer.
     */
    public void set_adapter(List<Notes> list){
        mAdapter=new NotesAdapter(this,list);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new NotesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Notes obj, int position) {

                final Intent intent=new Intent(NotesActivity.this,UnicodeViewerActivity.class);
                Book book= db.getBookById(obj.getBook_id());
                intent.putExtra(Constants.BOOK,book);
                intent.putExtra("page_number",obj.getPage_number());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
