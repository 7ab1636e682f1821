/*
 * Lists the user's saved favourites in a vertical list and opens the viewer at the saved page when
 * one is tapped. onCreate looks up the views first, then opens the database helper, then loads the
 * favourites, because load_fav_topics needs both recyclerView and db. A tap resolves the
 * favourite's book id to a full Book and passes it with the page number to the viewer.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.FavBookAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Book;
import evvobex.com.cpsglobal.models.FavBook;
import evvobex.com.cpsglobal.utils.Constants;

import java.util.List;

public class FavActivity extends BaseActivity {
    private FavBookAdapter mAdapter;
    DatabaseHelper db;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        init_component();
        db = new DatabaseHelper(this);
        load_fav_topics();
    }

    public void init_component() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        ImageView imageView = findViewById(R.id.image);
        // The background drawable is set only on API 16 and later; on older versions the image
        // keeps whatever background the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(getResources().getDrawable(R.drawable.theory));
        }
    }


    public void load_fav_topics() {
        // The list is read once, in onCreate; favourites changed while this activity stays alive
        // do not appear until it is created again.
        List<FavBook> listDB = db.getFavBooks();
        set_adapter(listDB);
    }

    public void set_adapter(List<FavBook> topics) {
        mAdapter = new FavBookAdapter(this, topics);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new FavBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FavBook obj, int position) {
                Intent intent = new Intent(FavActivity.this, UnicodeViewerActivity.class);
                // The Book is fetched by id on each tap rather than held in the list, and is sent
                // under Constants.BOOK, with the page under "page_number".
                Book book = db.getBookById(obj.getBook_id());
                intent.putExtra(Constants.BOOK, book);
                intent.putExtra("page_number", obj.getPage_number());
                startActivity(intent);
            }
        });
    }
}
