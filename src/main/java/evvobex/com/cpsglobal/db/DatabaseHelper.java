/*
 * Stores and reads an Android app's local content in one SQLite file: books and their per-page
 * text, audio books and categories, videos, theories, stories, notes and quotes, favourites,
 * picture quotes and last reading or listening positions. The constructor builds the schema with
 * createTables() when no file exists yet, and onUpgrade() drops every table and rebuilds it when
 * DATABASE_VERSION rises. Each book's pages live in their own table, named by the book's numeric
 * id. createBookContent() must make that table before addBookContent() fills it and
 * getBookPageData(), getBookSections() or getPageCount() read it. Every call fetches the
 * connection from SQLiteOpenHelper, which keeps one shared connection per helper instance.
 */
package evvobex.com.cpsglobal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.widget.Toast;

import evvobex.com.cpsglobal.models.AudioBook;
import evvobex.com.cpsglobal.models.AudioCategory;
import evvobex.com.cpsglobal.models.Book;
import evvobex.com.cpsglobal.models.BookContent;
import evvobex.com.cpsglobal.models.FavBook;
import evvobex.com.cpsglobal.models.Notes;
import evvobex.com.cpsglobal.models.PictureQuote;
import evvobex.com.cpsglobal.models.Theory;
import evvobex.com.cpsglobal.models.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * SQLiteOpenHelper subclass whose onCreate() is empty, so schema creation is driven by the
 * constructor and onUpgrade() through createTables() instead.
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * Kept for asset access, database path lookup and Toast messages in importDataBaseFromAssets()
     * and doesDataBaseExists().
     */
    Context m_context;

    /**
     * Used both as the SQLite file name under the app's database directory and as the asset name
     * that importDataBaseFromAssets() copies from.
     */
    public static final String database_name = "cpsglobel";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade() on the next open of an older file, and
     * onUpgrade() drops its tables and builds the current ones.
     */
    public  static  int DATABASE_VERSION = 22;



    public DatabaseHelper(Context context) {

        // The super constructor does not open or create the file, so the existence check that
        // follows still sees the state from before this instance was built.
        super(context, database_name, null, DATABASE_VERSION);
        m_context = context;
        // Tables are created only when no database file existed before this instance was built.
        // The getWritableDatabase() handed to createTables() is what creates the file.
        if(!doesDataBaseExists())
        createTables(getWritableDatabase());




    }




    /**
     * import database from assest ,
     */
    public void importDataBaseFromAssets() {

        // Declared outside the try so the finally block can close whichever streams were opened.
        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {
            // The asset copy overwrites the database file in place. Run it before the helper's
            // connection is opened, or that connection keeps seeing the old file.
            myInput = m_context.getAssets().open("cpsglobel");
            if (myInput != null) {
                // Path to the database file

                String outFileName = m_context.getDatabasePath(database_name).getPath();

                // Open the db file as the output stream
                myOutput = new FileOutputStream(outFileName);

                // transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // read() returns -1 at end of stream, which ends the loop. A 2500-byte asset is
                // written as 1024, 1024 and then 452 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            } else
                Toast.makeText(this.m_context, "Could not load books , get Assets Faild...", Toast.LENGTH_LONG).show();
        } catch (Exception e) {

            // Failures are shown to the user as a Toast rather than rethrown. The message names
            // the database path when the asset opened and the asset manager when it did not.
            if (myInput != null)
                Toast.makeText(this.m_context, "Could not load books " + m_context.getDatabasePath(database_name).getPath(), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this.m_context, "Could not load books " + m_context.getAssets().toString(), Toast.LENGTH_LONG).show();
        } finally {
            // Close the streams
            if (myOutput != null)
                try {
                    // The input stream is closed in this same try, so it is closed only after the
                    // output stream was created.
                    myOutput.flush();
                    myOutput.close();
                    myInput.close();
                } catch (IOException e) {
                    // A failing close is also reported as a Toast, and the method returns
                    // normally.
                    Toast.makeText(this.m_context, "Could not load books " + m_context.getDatabasePath(database_name).getPath(), Toast.LENGTH_LONG).show();
                }
        }


    }


    /**
     * Checks the file on disk directly instead of opening it, so it does not create the database
     * as a side effect.
     */
    public boolean doesDataBaseExists() {

        File file = new File(m_context.getDatabasePath(database_name).getPath());
        return file.exists();


    }

    /**
     * SQLiteDatabase.deleteDatabase() exists from API 16, and it also removes the journal and
     * other side files. On older devices nothing is deleted and false is returned.
     */
    public boolean deleteDBFile(File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return SQLiteDatabase.deleteDatabase(file);
        else
            return false;
    }

    /**
     * Left empty on purpose: the constructor calls createTables() itself when the file is new.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops every table of the open file and builds the current schema in it. No migration of
        // old rows is attempted.
        Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite_%' and name <> 'android_metadata'", null);
        // The query skips SQLite's internal tables, such as sqlite_sequence kept for
        // AUTOINCREMENT, and Android's android_metadata. Numbered per-book content tables are
        // dropped too, so downloaded page text is lost on upgrade.
        while (tables.moveToNext()) {
            // Single quotes around the name let numeric table names such as 42 be dropped, since a
            // bare 42 is not a valid identifier.
            db.execSQL("DROP TABLE '" + tables.getString(0) + "'");
        }
        // The cursor is closed before createTables() runs, so no read stays open on sqlite_master
        // while the schema changes.
        tables.close();
        createTables(db);
    }



    /**
     * The id is left to AUTOINCREMENT. deleteImageFile() later removes a row from this table by
     * that id.
     */
    public void addFavImage(String url_path) {
        SQLiteDatabase db = this.getReadableDatabase();
        // getReadableDatabase() returns the helper's writable connection unless opening for write
        // fails, so the insert goes through it.
        SQLiteStatement statement = db.compileStatement("insert into picturequotes (url_path) values(?)");
        statement.bindString(1, url_path);
        statement.execute();
    }

    /**
     * Unlike addFavImage(), the caller supplies the id. Re-adding an id that already exists
     * violates the primary key and makes execute() throw SQLiteConstraintException.
     */
    public void addImage(String url_path,int id) {
        String sql = "insert into picturequotesall (url_path,id) values(?,?)";
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, url_path);
        // The int is bound as a double. SQLite stores a value such as 7.0 in an INTEGER column as
        // the integer 7, so reads through getInt() return 7.
        statement.bindDouble(2, id);
        statement.execute();
    }

    /**
     * Reads every row of picturequotesall, the table addImage() fills and deleteImages() empties,
     * and returns an empty list when the table has no rows.
     */
    public ArrayList<PictureQuote> getSavedImages() {
        ArrayList<PictureQuote> quotes = new ArrayList<>();

        String selectQuery = "Select * from picturequotesall";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                PictureQuote p = new PictureQuote();
                p.setUrl_path(cursor.getString(cursor.getColumnIndex("url_path")));
                p.setId(cursor.getInt(cursor.getColumnIndex("id")));
                quotes.add(p);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return quotes;
    }

    /**
     * Same mapping as getSavedImages(), but over picturequotes, the table fed by addFavImage().
     */
    public ArrayList<PictureQuote> getSavedPictureQuotes() {
        ArrayList<PictureQuote> quotes = new ArrayList<>();

        String selectQuery = "Select * from picturequotes";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                PictureQuote p = new PictureQuote();
                p.setUrl_path(cursor.getString(cursor.getColumnIndex("url_path")));
                p.setId(cursor.getInt(cursor.getColumnIndex("id")));
                quotes.add(p);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return quotes;
    }

    /**
     * Lists the book table for the library view. Only id, name, author, language and thumbnail
     * path are mapped. Description is not read back.
     */
    public ArrayList<Book> getAllBooks() {

        ArrayList<Book> books = new ArrayList<>();
        try {
            String selectQuery = "Select * from book";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Book b = new Book();

                    // getColumnIndex() resolves each column by name on every row, so the order of
                    // columns in the table does not matter here.
                    b.setCpsb_id(cursor.getInt(cursor.getColumnIndex("cpsb_id")));
                    b.setName(cursor.getString(cursor.getColumnIndex("name")));
                    b.setAuthor_name(cursor.getString(cursor.getColumnIndex("author")));
                    b.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
                    b.setThumbnail(cursor.getString(cursor.getColumnIndex("book_img_path")));
                    books.add(b);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (SQLiteException e)
        {
            // A SQLiteException such as a missing table sends the method into createTables(), and
            // the list returned is whatever had been collected, usually empty.
            createTables(getWritableDatabase());
        }
        return books;
    }
    /**
     * Returns a blank Book when no row matches id. Thumbnail and description are not filled,
     * unlike in getAllBooks().
     */
    public Book getBookById(int id) {
        String selectQuery = "Select * from book where cpsb_id = " + Integer.toString(id);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Book b = new Book();
        if (cursor.moveToFirst()) {
            b.setCpsb_id(cursor.getInt(cursor.getColumnIndex("cpsb_id")));
            b.setName(cursor.getString(cursor.getColumnIndex("name")));
            b.setAuthor_name(cursor.getString(cursor.getColumnIndex("author")));
            b.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        }
        cursor.close();
        return b;
    }

    /**
     * True once the book table holds at least one row. The count comes from loading every book
     * through getAllBooks().
     */
    public boolean doesBookDownloaded()
    {
        boolean result = false;
        ArrayList<Book> books = getAllBooks();
        if (books.size()>0)
        result=true;
        return  result;

    }

    /**
     * Deleting first turns the insert into a replace. Without it, re-adding an existing cpsb_id
     * would hit the primary key and fail.
     */
    public boolean addBook(Book b) {
        deleteBook(b.getCpsb_id());
        String sql = "insert into book (cpsb_id, name, author, language, description, book_img_path) values(?,?,?,?,?,?)";
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindDouble(1, b.getCpsb_id());
        // bindString() throws IllegalArgumentException on null, so each text field of the Book
        // must be set before the call.
        statement.bindString(2, b.getName());
        statement.bindString(3, b.getAuthor_name());
        statement.bindString(4, b.getLanguage());
        statement.bindString(5, b.getDescription());
        statement.bindString(6, b.getThumbnail());
        statement.execute();
        return true;
    }




    /**
     * Removes only the picturequotes row with this id, not any file on disk. Returns true whether
     * or not a row matched.
     */
    public boolean deleteImageFile(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from picturequotes where id = " + id);
        return true;
    }

    /**
     * Empties picturequotesall, the table addImage() fills and getSavedImages() reads.
     */
    public boolean deleteImages() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from picturequotesall");
        return true;
    }
    /**
     * addNote() also calls this to drop the old row when a note is edited.
     */
    public boolean delete_note(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from notes where id = " + id);
        return true;
    }

    /**
     * SELECT EXISTS always yields exactly one row holding 0 or 1, so moveToFirst() cannot fail.
     * The quoted id such as '5' matches the INTEGER cpsb_id because the column's affinity turns
     * the text into the number 5.
     */
    private boolean doesBookExistsAlready(int book_id) {

        String Query = "SELECT EXISTS (SELECT * FROM book WHERE cpsb_id='" + book_id + "' LIMIT 1)";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 1) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * The title is a bound parameter, so quotes inside it need no escaping. A null topic passes
     * through String.valueOf(Object) and is matched as the text null.
     */
    private boolean doesFavAlreadyExists(String topic) {

        String Query = "SELECT EXISTS (SELECT * FROM favourite_topics WHERE title=? LIMIT 1)";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(topic)});
        cursor.moveToFirst();
        if (cursor.getInt(0) == 1) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * A favourite is unique by the pair of book and page: book 3 page 10 and book 3 page 11 count
     * as different entries.
     */
    private boolean doesFavAlreadyExists(int book_id, int page_number) {

        String Query = "SELECT EXISTS (SELECT * FROM fav_book WHERE book_id=" + Integer.toString(book_id) + " and page_number=" + Integer.toString(page_number) + " LIMIT 1)";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 1) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Looks up audio_books by book_id, the caller's id stored by addAudioBook(), not by the
     * table's own AUTOINCREMENT id.
     */
    public boolean doesAudioBookExists(int book_id) {

        String Query = "SELECT EXISTS (SELECT * FROM audio_books WHERE book_id='" + book_id + "' LIMIT 1)";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 1) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Checks whether a listening position is saved for this audio id in recent_audio.
     */
    public boolean doesRecentAudioBookExists(int book_id) {

        String Query = "SELECT EXISTS (SELECT * FROM recent_audio WHERE id='" + book_id + "' LIMIT 1)";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 1) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * addAudioCategory() uses this to choose between insert and update.
     */
    public boolean doesAudioCategoryExists(int cat_id) {

        String Query = "SELECT EXISTS (SELECT * FROM audio_category WHERE cat_id='" + cat_id + "' LIMIT 1)";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 1) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Removes only the book row. The book's content table, named by the same id, is left in place
     * until createBookContent() or dropTable() removes it.
     */
    public void deleteBook(int book_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("book", "cpsb_id=?", new String[]{
                Integer.toString(book_id)
        });
    }

    /**
     * Single quotes let numeric names be used as table names. IF EXISTS makes dropping an absent
     * table a no-op.
     */
    public boolean dropTable(String table)
    {SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS '" + table + "'");
        return true;
    }
    /**
     * Gives each book its own page table named by its id, so book 42 gets table 42. Dropping first
     * means a re-download starts from an empty table.
     */
    public boolean createBookContent(int book_id)
    {
        dropTable(Integer.toString(book_id));
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS '" + Integer.toString(book_id) + "' (id INTEGER PRIMARY KEY AUTOINCREMENT, book_title TEXT, content TEXT, page_number INTEGER, is_section INTEGER)");
        return  true;
    }


    /**
     * Deletes every row of whichever table is named.
     */
    public boolean delete_all_rows(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + tableName);
        return true;
    }

    /**
     * Shares the Theory model with addStory() and addFavTopic(). The row id and datetime are not
     * bound, so id comes from AUTOINCREMENT.
     */
    public boolean addTheory(Theory th) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("insert into theories (title, description) values(?,?)");
        statement.bindString(1, th.getTitle());
        statement.bindString(2, th.getDescription());
        statement.execute();

        return true;
    }

    /**
     * Same shape as addTheory() but writes to the stories table, which getStories() reads back.
     */
    public boolean addStory(Theory story) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("insert into stories (title, description) values(?,?)");
        statement.bindString(1, story.getTitle());
        statement.bindString(2, story.getDescription());
        statement.execute();
        return true;
    }

    /**
     * getVideoPath() later finds the URL by this title.
     */
    public boolean addVideoBook(Video video) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("insert into videos (title, url_path_video) values(?,?)");
        statement.bindString(1, video.getTitle());
        statement.bindString(2, video.getUrl_path_video());
        statement.execute();
        return true;
    }

    /**
     * getId() of the AudioBook is stored in book_id, while the table's own id is assigned by
     * AUTOINCREMENT. There is no existence check, so adding the same book twice gives two rows.
     */
    public boolean addAudioBook(AudioBook audioBook) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("insert into audio_books (book_id, title, url_path_audio, cat_id) values(?,?,?,?)");
        statement.bindDouble(1, audioBook.getId());
        statement.bindString(2, audioBook.getTitle());
        statement.bindString(3, audioBook.getUrl_path_audio());
        statement.bindDouble(4, audioBook.getCat_id());
        statement.execute();
        return true;
    }

    /**
     * Skips the insert when a topic with the same title exists. It returns true in both cases, so
     * the result does not tell whether a row was added.
     */
    public boolean addFavTopic(String title, String description) {

        if (!doesFavAlreadyExists(title)) {
            SQLiteDatabase db = this.getReadableDatabase();
            SQLiteStatement statement = db.compileStatement("insert into favourite_topics (title, content) values(?,?)");
            statement.bindString(1, title);
            statement.bindString(2, description);
            statement.execute();
        }
        return true;
    }

    /**
     * Inserts only when the book and page pair is new. The return value is always true.
     */
    public boolean addFavBook(int book_id, int page_number, String title) {
        if (!doesFavAlreadyExists(book_id, page_number)) {
            SQLiteDatabase db = this.getReadableDatabase();
            SQLiteStatement statement = db.compileStatement("insert into fav_book (book_id, page_number, title) values(?,?,?)");
            statement.bindDouble(1, book_id);
            statement.bindDouble(2, page_number);
            statement.bindString(3, title);
            statement.execute();
        }
        return true;
    }


    /**
     * Inserts the category when cat_id is new. Otherwise only cat_name is updated: the stored
     * image stays as first inserted.
     */
    public void addAudioCategory(int id, String cat_name, String image)

    {
        SQLiteStatement statement;
        if (!doesAudioCategoryExists(id)) {


            SQLiteDatabase db = this.getReadableDatabase();
            statement = db.compileStatement("insert into audio_category (cat_id, cat_name, image) values(?,?,?)");
            statement.bindDouble(1, id);
            statement.bindString(2, cat_name);
            statement.bindString(3, image);
        } else {

            SQLiteDatabase db = this.getReadableDatabase();
            statement = db.compileStatement("update audio_category set cat_name = ? where cat_id = " + id);
            statement.bindString(1, String.valueOf(cat_name));
        }

        // The statement built in either branch is executed here once.
        statement.execute();


    }


    /**
     * Delete and then insert keeps one row per audio id. Since id is the primary key of
     * recent_audio, the insert alone would fail for an id already present.
     */
    public void addrecentAudio(int id, long time_in_seconds, int cat_id) {

        SQLiteDatabase db1 = this.getWritableDatabase();
        db1.execSQL("delete from recent_audio where id = " + id);

        String sql = "insert into recent_audio (id, duration,cat_id) values(?,?,?)";
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindDouble(1, id);
        // bindLong() keeps the full seconds value, while getRecentAudioTime() reads it back with
        // getInt().
        statement.bindLong(2, time_in_seconds);
        statement.bindDouble(3, cat_id);
        statement.execute();
    }

    /**
     * An id of -1 marks a new note. Any other id deletes that row first, and the insert then gives
     * the note a fresh AUTOINCREMENT id, so editing note 7 leaves it under a new, larger id.
     */
    public boolean addNote(Notes n) {

        if (n.getId() != -1) {
            delete_note(n.getId());

        }

        // The column name qoute_text is spelled this way in the notes table too, and the read
        // methods use the same spelling.
        String sql = "insert into notes (qoute_text, notes_text, page_number, book_id, color_code, book_name, book_title, is_quote) values(?,?,?,?,?,?,?,?)";
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, n.getQuote_text());
        statement.bindString(2, n.getNotes_text());
        statement.bindDouble(3, n.getPage_number());
        statement.bindDouble(4, n.getBook_id());
        statement.bindString(5, n.getColor_code());
        statement.bindString(6, n.getBook_name());
        statement.bindString(7, n.getTitle_name());
        statement.bindDouble(8, n.getIs_quote());
        statement.execute();
        return true;
    }


    /**
     * Returns the notes and quotes of one page of one book. Notes text, book name and title are
     * not filled here, unlike in getAllNotesQuotes().
     */
    public ArrayList<Notes> getNotesQuotes(int page_number, int book_id) {
        ArrayList<Notes> notesquotes = new ArrayList<>();
        try {
            String selectQuery = "select * from notes where page_number = " + page_number + " and book_id = " + book_id;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Notes n = new Notes();
                    n.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    n.setQuote_text(cursor.getString(cursor.getColumnIndex("qoute_text")));
                    n.setColor_code(cursor.getString(cursor.getColumnIndex("color_code")));
                    n.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
                    n.setBook_id(cursor.getInt(cursor.getColumnIndex("book_id")));
                    n.setIs_quote(cursor.getInt(cursor.getColumnIndex("is_quote")));
                    notesquotes.add(n);
                } while (cursor.moveToNext());
            }
            // On SQLiteDatabaseCorruptException the error is swallowed and the rows read so far
            // are returned.
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return notesquotes;
    }

    /**
     * Returns only rows with is_quote = 0, newest first, because ids grow with each insert.
     */
    public ArrayList<Notes> getAllNotesQuotes() {
        ArrayList<Notes> notesquotes = new ArrayList<>();
        try {

            String selectQuery = "select * from notes where is_quote = 0" + " order by id desc";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    Notes n = new Notes();
                    n.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    n.setQuote_text(cursor.getString(cursor.getColumnIndex("qoute_text")));
                    n.setNotes_text(cursor.getString(cursor.getColumnIndex("notes_text")));
                    n.setColor_code(cursor.getString(cursor.getColumnIndex("color_code")));
                    n.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
                    n.setBook_id(cursor.getInt(cursor.getColumnIndex("book_id")));
                    n.setTitle_name(cursor.getString(cursor.getColumnIndex("book_title")));
                    n.setBook_name(cursor.getString(cursor.getColumnIndex("book_name")));
                    n.setIs_quote(cursor.getInt(cursor.getColumnIndex("is_quote")));

                    notesquotes.add(n);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return notesquotes;
    }

    /**
     * Mirrors getAllNotesQuotes() but keeps rows with is_quote = 1.
     */
    public ArrayList<Notes> getAllQuotesOnly() {
        ArrayList<Notes> notesquotes = new ArrayList<>();
        try {

            String selectQuery = "select * from notes where is_quote = 1" + " order by id desc";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    Notes n = new Notes();
                    n.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    n.setQuote_text(cursor.getString(cursor.getColumnIndex("qoute_text")));
                    n.setNotes_text(cursor.getString(cursor.getColumnIndex("notes_text")));
                    n.setColor_code(cursor.getString(cursor.getColumnIndex("color_code")));
                    n.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
                    n.setBook_id(cursor.getInt(cursor.getColumnIndex("book_id")));
                    n.setTitle_name(cursor.getString(cursor.getColumnIndex("book_title")));
                    n.setBook_name(cursor.getString(cursor.getColumnIndex("book_name")));
                    n.setIs_quote(cursor.getInt(cursor.getColumnIndex("is_quote")));

                    notesquotes.add(n);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return notesquotes;
    }


    /**
     * counter gives each theory its 1-based place in the result, so the third row read gets 3,
     * separate from its database id.
     */
    public ArrayList<Theory> getTheories() {
        ArrayList<Theory> theories = new ArrayList<>();
        try {
            String selectQuery = "select * from theories";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            int counter = 0;
            if (cursor.moveToFirst()) {
                do {

                    Theory th = new Theory();
                    th.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    th.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    th.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    counter++;
                    th.setCounter(counter);
                    theories.add(th);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return theories;
    }

    /**
     * Favourite topics reuse the Theory model. The content column fills the description.
     */
    public ArrayList<Theory> getFavTopics() {
        ArrayList<Theory> topics = new ArrayList<>();
        try {
            String selectQuery = "select * from favourite_topics";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            int counter = 0;
            if (cursor.moveToFirst()) {
                do {

                    Theory topic = new Theory();
                    topic.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    topic.setDescription(cursor.getString(cursor.getColumnIndex("content")));
                    topic.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    counter++;
                    topic.setCounter(counter);
                    topics.add(topic);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return topics;
    }

    /**
     * The fav_book row id is not read. Entries are told apart by book_id and page_number, plus the
     * 1-based counter.
     */
    public ArrayList<FavBook> getFavBooks() {
        ArrayList<FavBook> favBooks = new ArrayList<>();
        try {
            String selectQuery = "select * from fav_book";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            int counter = 0;
            if (cursor.moveToFirst()) {
                do {

                    FavBook favBook = new FavBook();
                    favBook.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
                    favBook.setBook_id(cursor.getInt(cursor.getColumnIndex("book_id")));
                    favBook.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                    counter++;
                    favBook.setCounter(counter);
                    favBooks.add(favBook);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return favBooks;
    }

    /**
     * Returns 0 when no position is saved for this id, so playback with no saved entry starts from
     * the beginning.
     */
    public int getRecentAudioTime(int id) {
        int duration = 0;
        try {
            String selectQuery = "select duration from recent_audio where id = " + id;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {

                duration = cursor.getInt(cursor.getColumnIndex("duration"));
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {

        }
        return duration;
    }

    /**
     * The match is on audio_books.book_id, the id the returned object carries. With no match, a
     * blank AudioBook is returned. LIMIT 1 means the loop runs at most once.
     */
    public AudioBook getAudioBookByBookID(int book_id) {

        // Created before the query so a blank object is returned on no match or on a swallowed
        // corruption error.
        AudioBook b = new AudioBook();
        try {
            String selectQuery = "select * from audio_books where book_id = " + book_id + " Limit 1";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    b.setId(cursor.getInt(cursor.getColumnIndex("book_id")));
                    b.setUrl_path_audio(cursor.getString(cursor.getColumnIndex("url_path_audio")));
                    b.setTitle(cursor.getString(cursor.getColumnIndex("title")));


                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return b;
    }

    /**
     * The first recent_audio row of the category is used. Without ORDER BY, SQLite does not define
     * which row that is. Its id is then looked up against audio_books.book_id.
     */
    public AudioBook getAudioBookByCatID(int cat_id) {

        AudioBook b = new AudioBook();
        try {
            String selectQuery = "select id from recent_audio where cat_id = " + cat_id;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                // The nested lookup opens its own cursor while this one is still open. Both are
                // closed before returning.
                b = getAudioBookByBookID(id);

            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return b;
    }

    /**
     * Lists every audio book. The table id and cat_id are not copied into the objects.
     */
    public ArrayList<AudioBook> getAudioBooks() {


        ArrayList<AudioBook> audio_books = new ArrayList<>();
        try {
            String selectQuery = "select * from audio_books";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    AudioBook b = new AudioBook();
                    b.setId(cursor.getInt(cursor.getColumnIndex("book_id")));
                    b.setUrl_path_audio(cursor.getString(cursor.getColumnIndex("url_path_audio")));
                    b.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                    audio_books.add(b);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return audio_books;
    }


    /**
     * Same mapping as getAudioBooks(), limited to one category.
     */
    public ArrayList<AudioBook> getCategoryAudioBooks(int cat_id) {


        ArrayList<AudioBook> audio_books = new ArrayList<>();
        try {
            String selectQuery = "select * from audio_books where cat_id = " + cat_id;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    AudioBook b = new AudioBook();
                    b.setId(cursor.getInt(cursor.getColumnIndex("book_id")));
                    b.setUrl_path_audio(cursor.getString(cursor.getColumnIndex("url_path_audio")));
                    b.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                    audio_books.add(b);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return audio_books;
    }

    /**
     * Builds each category with its book list attached, running one extra getCategoryAudioBooks()
     * query per category row.
     */
    public ArrayList<AudioCategory> getAudioCategories() {


        ArrayList<AudioCategory> cat = new ArrayList<>();
        String selectQuery = "Select * from audio_category";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                AudioCategory a = new AudioCategory();
                a.setCategory_name(cursor.getString(cursor.getColumnIndex("cat_name")));
                a.setCat_id(cursor.getInt(cursor.getColumnIndex("cat_id")));
                a.setImage_url(cursor.getString(cursor.getColumnIndex("image")));
                a.setAudioBookList(getCategoryAudioBooks(a.getCat_id()));
                cat.add(a);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cat;
    }

    /**
     * Same pattern as getTheories() over the stories table, with a 1-based counter per row.
     */
    public ArrayList<Theory> getStories() {
        ArrayList<Theory> stories = new ArrayList<>();
        try {
            String selectQuery = "select * from stories";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            int counter = 0;
            if (cursor.moveToFirst()) {
                do {

                    Theory story = new Theory();
                    story.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    story.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    story.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    counter++;
                    story.setCounter(counter);
                    stories.add(story);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return stories;
    }

    /**
     * Returns the URL of the first video whose title matches, or an empty string when none does.
     */
    public String getVideoPath(String title) {

        String path = "";
        try {
            String selectQuery = "select url_path_video from videos where title = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(title)});
            if (cursor.moveToFirst()) {

                path = cursor.getString(cursor.getColumnIndex("url_path_video"));

            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
        }
        return path;
    }

    /**
     * The target table is the one named by the book id, so createBookContent() must run first for
     * this book. Otherwise compiling the statement throws SQLiteException for a missing table.
     */
    public boolean addBookContent(BookContent book_cont) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("insert into '" + book_cont.getBook_id() + "' (book_title, content, page_number, is_section) values(?,?,?,?)");
        statement.bindString(1, book_cont.getTitle());
        statement.bindString(2, book_cont.getContent());
        statement.bindDouble(3, book_cont.getPage_number());
        statement.bindDouble(4, book_cont.getIs_section());
        statement.execute();
        return true;


    }

    /**
     * recent_book has no key, so the delete is what keeps a single saved page per book.
     */
    public void addRecentBook(int book_id, int page_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from recent_book where book_id = " + book_id);

        db.execSQL("insert into recent_book (book_id, page_number) values(" + book_id + "," + page_number + ");");

    }

    /**
     * Defaults to page 1 when the book has no saved position.
     */
    public int getBookPosition(int book_id) {
        int page_number = 1;
        try {
            String selectQuery = "select page_number from recent_book where book_id = " + book_id;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                page_number = cursor.getInt(cursor.getColumnIndex("page_number"));
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException ee) {
        }
        return page_number;

    }

    /**
     * Returns an empty string when the book is absent.
     */
    public String getBookAuthorName(int book_id) {
        String author = "";
        try {

            String selectQuery = "select author from book where cpsb_id = " + book_id;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                author = cursor.getString(cursor.getColumnIndex("author"));
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException ee) {
        }

        return author;
    }

    /**
     * tableName is the book id as text, wrapped in quotes in the query. A missing page returns a
     * blank BookContent.
     */
    public BookContent getBookPageData(int page_number, String tableName) {
        BookContent bookCont = new BookContent();
        try {
            String selectQuery = "select content, book_title, page_number, is_section from '" + tableName + "'" + " where page_number = ";
            selectQuery = selectQuery + page_number;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                bookCont.setContent(cursor.getString(cursor.getColumnIndex("content")));
                bookCont.setTitle(cursor.getString(cursor.getColumnIndex("book_title")));
                bookCont.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
                bookCont.setIs_section(cursor.getInt(cursor.getColumnIndex("is_section")));
            }

            cursor.close();
        } catch (SQLiteDatabaseCorruptException ee) {
        }

        return bookCont;

    }

    /**
     * Section rows are the ones flagged is_section = 1. The flag itself is not copied onto the
     * returned objects.
     */
    public ArrayList<BookContent> getBookSections(String tableName) {
        ArrayList<BookContent> bookSections = new ArrayList<>();
        try {

            String selectQuery = "select * from '" + tableName + "'" + " where is_section = ";
            selectQuery = selectQuery + "1";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    BookContent bookCont = new BookContent();
                    bookCont.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    bookCont.setTitle(cursor.getString(cursor.getColumnIndex("book_title")));
                    bookCont.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
                    bookSections.add(bookCont);

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (SQLiteDatabaseCorruptException ee) {
        }

        return bookSections;
    }

    /**
     * The count is the number of rows in the book's page table, taken from the cursor. For book 42
     * this counts the rows of table 42.
     */
    public int getPageCount(int table) {
        String selectQuery = "select  * from '" + Integer.toString(table) + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int table_exists(String table) {
        // The name is appended without quotes, so callers pass either a number or an already
        // quoted literal. A number such as 42 still matches table '42', because the name column's
        // TEXT affinity converts the number to text before comparing.
        String selectQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name=" + table;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // The result is 0 or 1, since table names in sqlite_master are unique.
        return count;
    }

    /**
     * Creates the thirteen app tables with plain CREATE TABLE, which fails if any already exists.
     * It is reached from the constructor when the file is new, from onUpgrade() after every table
     * is dropped, and from getAllBooks() after a SQLiteException.
     */
    public void createTables(SQLiteDatabase db)
    {
        // audio_books keeps its own AUTOINCREMENT id apart from book_id, which the read methods
        // use as the audio book's id.
        db.execSQL("CREATE TABLE `audio_books` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `url_path_audio` TEXT, `thumbnail_url_path` TEXT, `datetime` DATETIME , book_id integer, cat_id integer)");
        db.execSQL("CREATE TABLE `book` ( `cpsb_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cpsc_id` INTEGER, `name` TEXT, `tag` TEXT, `page_count` INTEGER, `description` TEXT, `book_img_path` TEXT, `version` TEXT, `pdf` TEXT, `language` TEXT, `sort_key` INTEGER, `topic_index` INTEGER, `datetime` DATETIME , author TEXT)");
        db.execSQL("CREATE TABLE `fav_book` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id` INTEGER, `page_number` INTEGER, `title` TEXT )");
        db.execSQL("CREATE TABLE `favourite_topics` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `content` TEXT )");
        db.execSQL("CREATE TABLE `picturequotes` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `url_path` TEXT, `datetime` DATETIME )");
        db.execSQL("CREATE TABLE `picturequotesall` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `url_path` TEXT, `datetime` DATETIME )");
        // id is the plain primary key here, so addrecentAudio() must delete an existing row before
        // inserting the same id again.
        db.execSQL("CREATE TABLE `recent_audio` ( `id` INTEGER, `duration` INTEGER, `cat_id` INTEGER, PRIMARY KEY(`id`) )");
        db.execSQL("CREATE TABLE `stories` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `description` TEXT, `datetime` DATETIME )");

        // Has no primary key. Uniqueness per book is kept only by addRecentBook() deleting before
        // inserting.
        db.execSQL("CREATE TABLE `recent_book` ( `book_id` INTEGER, `page_number` INTEGER )");

        db.execSQL("CREATE TABLE `theories` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `description` TEXT, `datetime` DATETIME )");
        db.execSQL("CREATE TABLE `videos` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `url_path_video` TEXT, `thumbnail_url_path` TEXT, `datetime` DATETIME )");
        // The notes table is quoted with double quotes instead of backticks. SQLite treats both as
        // identifier quotes.
        db.execSQL("CREATE TABLE \"notes\" ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `qoute_text` TEXT, `notes_text` TEXT, `page_number` INTEGER, `book_id` INTEGER, `color_code` TEXT, `book_name` TEXT , `book_title` TEXT, `is_quote` INTEGER)");
        db.execSQL("CREATE TABLE `audio_category` ( `cat_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cat_name` TEXT, `image` TEXT)");

    }



    }
