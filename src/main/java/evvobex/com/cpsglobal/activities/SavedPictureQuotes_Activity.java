/*
 * Shows the picture quotes saved in the local database as a three-column grid and opens
 * ImageDisplay for a tapped picture. onCreate builds the grid, loads the saved rows and hides the
 * favourite button. onResume reloads the rows, so the grid matches the database whenever the
 * screen returns to the front. A tap puts the position in the intent and the shown list in the
 * static Tools.PICTURE_QUOTES_LIST, so both screens see the same rows.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.PictureQuotesAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.PictureQuote;
import evvobex.com.cpsglobal.utils.Config;
import evvobex.com.cpsglobal.utils.SpacingItemDecoration;
import evvobex.com.cpsglobal.utils.Tools;

import java.util.ArrayList;

public class SavedPictureQuotes_Activity extends BaseActivity {
    private View parent_view;
    private RecyclerView recyclerView;
    private PictureQuotesAdapter mAdapter;
    FloatingActionButton fab_fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_quotes_);
        // Cleared here and again in onResume, so the flag is false whenever this screen is in
        // front, whatever screen set it before.
        Config.isPictureQuotesActivity=false;
        parent_view = findViewById(android.R.id.content);
        // initialize list data then view
        initComponent();
        load_picture_quotes();
        // fab_fav is only assigned inside initComponent, so this call has to stay after it or it
        // meets a null field.
        fab_fav.setVisibility(View.GONE);
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        // Three columns. The decoration is given the same span count of 3 so its gaps line up with
        // the columns, and a 2 dp gap is converted to pixels for the current screen density.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpacingItemDecoration(3, Tools.dpToPx(this, 2), true));
        recyclerView.setHasFixedSize(true);
        fab_fav=findViewById(R.id.fab_fav);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.isPictureQuotesActivity=false;
        // A picture removed in ImageDisplay leaves the grid on return.
        load_picture_quotes();
    }


    /**
     * Each call opens a new DatabaseHelper and replaces the adapter with a fresh one built on the
     * rows just read, rather than updating the old adapter.
     */
    public void load_picture_quotes(){
        DatabaseHelper databaseHelper=new DatabaseHelper(this);
        ArrayList<PictureQuote> list=databaseHelper.getSavedPictureQuotes();
        set_adapter(list);
    }

    public void set_adapter(final ArrayList<PictureQuote> listItems){
        mAdapter = new PictureQuotesAdapter(this, listItems);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PictureQuotesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PictureQuote obj, int position) {
                Intent intent=new Intent(SavedPictureQuotes_Activity.this,ImageDisplay.class);
                intent.putExtra("position",position);
                // The position sent in the intent indexes into this exact list, so the list that
                // was on screen is placed in the shared field just before the next screen starts.
                Tools.PICTURE_QUOTES_LIST=listItems;
                startActivity(intent);
            }
        });
    }
}
