/*
 * Lists books, loading them from the server once and from the local database afterwards, and opens
 * a reader for the chosen book. onCreate picks the path from db.doesBookDownloaded.
 * load_books_server stores each fetched book and then calls load_books, which reads all books
 * back, updates counts in shared preferences and sets the adapter. A click opens
 * UnicodeViewerActivity directly when db.table_exists reports the book's content. Otherwise
 * load_book_content fetches it from get_book_data, stores it and then opens the viewer.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.BooksAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Book;
import evvobex.com.cpsglobal.models.BookContent;
import evvobex.com.cpsglobal.utils.APIManager;
import evvobex.com.cpsglobal.utils.APIManagerCallback;
import evvobex.com.cpsglobal.utils.Constants;
import evvobex.com.cpsglobal.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class BooksActivity extends BaseActivity {

    BooksAdapter mAdapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView toolbar_title;
    /**
     * Created at the end of init_component, and onCreate uses it right after, so init_component
     * must run before any database call.
     */
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        init_component();
        // With no stored books the list comes from the server; otherwise the server is not asked
        // and the stored list is shown as is.
        if (!db.doesBookDownloaded()){
            load_books_server();
        }
        else {
            load_books();
        }
    }

    /**
     * Posts key, page 1 and from=books to get_data, with a progress dialog that every callback
     * closes.
     */
    public void load_books_server(){
        showProgressDialog("Loading Books...");
        MultipartEntity entity=new MultipartEntity();
        try {
            entity.addPart("key",new StringBody("YOUR_API_KEY"));
            entity.addPart("page",new StringBody(Integer.toString(1)));
            entity.addPart("from",new StringBody("books"));
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the request still goes out with the parts added so far.
            e.printStackTrace();
        }
        APIManager.shared().request("get_data", entity, new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                hideProgressDialog();
                try {
                    String error = response.get("error").getAsString();
                    String message = response.get("message").getAsString();

                    // Set before the error check, so any readable reply replaces the book
                    // thumbnail base URL.
                    Tools.BASE_URL_BOOK_THUMBNAIL= response.get("url").getAsString();
                    // When error is anything but "false", nothing is stored and no adapter is set,
                    // so the screen shows no list.
                    if (error.equalsIgnoreCase("false")){
                        JsonArray result=response.get("result").getAsJsonArray();
                        for (int i=0;i<result.size();i++){
                                JsonObject object=result.get(i).getAsJsonObject();
                                Book book=new Book();
                                book.setCpsb_id(object.get("id").getAsInt());
                                book.setDescription(object.get("description").getAsString());
                                book.setLanguage(object.get("lan").getAsString());
                                book.setName(object.get("title").getAsString());
                                book.setAuthor_name(object.get("author").getAsString());
                                book.setThumbnail(object.get("thumbnail").getAsString());
                                // Each book is written as soon as it is parsed. If a later entry
                                // throws, the earlier ones stay stored, the list is not shown, and
                                // the next onCreate finds books and loads those.
                                db.addBook(book);
                        }
                        // The list is read back from the database, so the screen shows exactly
                        // what is stored.
                        load_books();
                    }
                }catch (Exception e){
                    // Parse failures print 0 to standard output and show nothing to the user.
                    System.out.print(0);
                }
            }

            @Override
            public void onError(Exception e) {
                hideProgressDialog();
                // Only the dialog closes; the screen stays without a list.
                System.out.print(0);
            }
        });

    }

    public void load_books(){
        // Every stored book is shown, in the order the helper returns them.
        List<Book>bookList=db.getAllBooks();
        SharedPreferences prefs = getSharedPreferences("COUNT_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The count is the number of stored books, not of books in the last reply.
        editor.putInt("COUNT_PREF_BOOKS",bookList.size());
        editor.apply();
        editor.commit();
        //Share Count new
        SharedPreferences prefs_new = getSharedPreferences("NEW_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor_new = prefs_new.edit();
        // Clears the new-content flag for books each time the list is shown.
        editor_new.putBoolean("NEW_PREF_BOOKS",false);
        editor_new.apply();
        editor_new.commit();
        // Replaces the adapter on every call.
        set_adapter(bookList);
    }
    public void init_component(){
        toolbar = findViewById(R.id.toolbar);
        toolbar_title=toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Books");
        ImageView imageView=findViewById(R.id.image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(getResources().getDrawable(R.drawable.booksbackground));
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        FloatingActionButton fab_fav=findViewById(R.id.fab_fav);
        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites open in a separate screen; this list is not refreshed on return.
                startActivity(new Intent(BooksActivity.this,FavActivity.class));
            }
        });
        db=new DatabaseHelper(this);

    }

    public void set_adapter(List<Book> bookList){
        mAdapter = new BooksAdapter(this, bookList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BooksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Book obj, int position) {
                // The id is wrapped in single quotes before the check; for id 42 the argument is
                // '42'. Any result above zero opens the viewer without a request.
                if (db.table_exists("'"+Integer.toString(obj.getCpsb_id()) +"'")>0){
                    Intent intent=new Intent(BooksActivity.this,UnicodeViewerActivity.class);
                    intent.putExtra(Constants.BOOK,obj);
                    startActivity(intent);
                }else {
                    // Otherwise the content is fetched first, and the viewer opens only if that
                    // succeeds.
                    load_book_content(obj);
                }
            }
        });
    }

    /**
     * Posts key and the book's id, stores the reply's pages, and then opens the viewer with the
     * same Book object.
     */
    public void load_book_content(Book book){
        showProgressDialog("Loading Book, Please wait");
        MultipartEntity entity=new MultipartEntity();
        try {
            entity.addPart("key",new StringBody("YOUR_API_KEY"));
            entity.addPart("id",new StringBody(Integer.toString(book.getCpsb_id())));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        APIManager.shared().request("get_book_data", entity, new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject response) {

                hideProgressDialog();
                try {
                    String error = response.get("error").getAsString();
                    String message = response.get("message").getAsString();
                    if (error.equalsIgnoreCase("false")){
                        JsonObject resultobj=response.get("result").getAsJsonObject();
                        JsonArray additionalDatas=resultobj.get("additional_data").getAsJsonArray();
                        JsonArray book_datas=resultobj.get("book_data").getAsJsonArray();

                        // createBookContent runs for every id in book_data before any
                        // addBookContent call below, and that order is kept for all books in the
                        // reply.
                        for (int i=0;i<book_datas.size();i++){
                            JsonObject object=book_datas.get(i).getAsJsonObject();
                            BookContent bookContent=new BookContent();
                            bookContent.setBook_id(object.get("id").getAsInt());
                            db.createBookContent(bookContent.getBook_id());
                        }
                        // Each additional_data entry becomes one stored page, keyed by its own
                        // book_id field rather than the clicked book's id.
                        for (int i=0;i<additionalDatas.size();i++){
                            JsonObject object=additionalDatas.get(i).getAsJsonObject();
                            BookContent bookContent=new BookContent();
                            bookContent.setBook_id(object.get("book_id").getAsInt());
                            bookContent.setTitle(object.get("title").getAsString());
                            bookContent.setPage_number(object.get("page_number").getAsInt());
                            bookContent.setContent(object.get("content").getAsString());
                            bookContent.setIs_section(object.get("is_section").getAsInt());

                            db.addBookContent(bookContent);
                        }

                        // Started only after all rows are written; the viewer gets the Book, not
                        // its pages.
                        Intent intent=new Intent(BooksActivity.this,UnicodeViewerActivity.class);
                        intent.putExtra(Constants.BOOK,book);
                        startActivity(intent);

                    }else{
                        // The dialog was already hidden above; the server's message is not shown.
                        hideProgressDialog();
                        System.out.print(0);
                    }
                }catch (Exception e){
                    hideProgressDialog();
                    System.out.print(0);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed request leaves nothing stored, so the next click on this book asks the
                // server again.
                hideProgressDialog();
                System.out.print(0);
            }
        });

    }
}
