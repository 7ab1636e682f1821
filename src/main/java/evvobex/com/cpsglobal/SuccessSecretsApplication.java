/*
 * Keeps process-wide state and ties three flows together: fetching server data into the local
 * database (category counts, the book catalog, one book's pages), showing download progress
 * relayed by local "DOWNLOAD" broadcasts in a dialog on the activity in front, and recording
 * DownloadManager downloads when the system reports completion. onCreate creates the database
 * helper before any request is sent, registers both receivers and the lifecycle callbacks, then
 * asks for counts and, when a network is connected, the catalog. downloadFile stores each enqueued
 * id with its book, and checkDownloadStatus reads that entry back to save the finished file and
 * post a notification.
 */
package evvobex.com.cpsglobal;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.AudioBook;
import evvobex.com.cpsglobal.models.Book;
import evvobex.com.cpsglobal.models.BookContent;
import evvobex.com.cpsglobal.models.DownloadedBook;
import evvobex.com.cpsglobal.models.Video;
import evvobex.com.cpsglobal.utils.APIManager;
import evvobex.com.cpsglobal.utils.APIManagerCallback;
import evvobex.com.cpsglobal.utils.Config;
import evvobex.com.cpsglobal.utils.Tools;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * App-wide state for the process: the database helper, the download progress dialog of the
 * activity in front, and the map from DownloadManager ids to the books they belong to. onCreate
 * runs once per process, so each receiver is registered once and stays registered for the life of
 * the process.
 */
public class SuccessSecretsApplication extends Application {

    /**
     * Created in onCreate before any server request starts, so the response callbacks that write
     * through it find it set.
     */
    DatabaseHelper db;
    /**
     * At most one dialog at a time; built lazily by onDownloadComplete and dismissed and cleared
     * when the activity it belongs to pauses.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The activity currently resumed, or null between a pause and the next resume.
     */
    private Activity resumedActivity;
    /**
     * Filled by downloadFile and read by checkDownloadStatus. It lives only in memory, so ids
     * enqueued before the process restarted find no book here.
     */
    HashMap<Long, DownloadedBook> downloadListBook = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is set up first so that failures later in startup are reported.
        Fabric.with(this, new Crashlytics());
        db = new DatabaseHelper(this);

        // Listens on the app-local broadcast bus only; senders pass "is_completed" and a
        // "progress" string as extras.
        LocalBroadcastManager.getInstance(this).registerReceiver(onDownloadComplete,
                new IntentFilter("DOWNLOAD"));

        // Tracks the activity in front, because a dialog cannot be shown on the application
        // context.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedActivity = null;
                // The dialog belongs to this activity's window; the next progress builds it anew
                // on the activity then in front.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // System receiver for DownloadManager completion; each broadcast carries the id that
        // downloadFile mapped.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Counts are requested on every start, whether or not a network is connected; the catalog
        // only when Tools reports one.
        load_count();

        if(Tools.isNetworkConnected(this))
            load_books_server();
    }

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            boolean finish = intent.getBooleanExtra("is_completed", false);
            // Read only while the download is unfinished, and parsed as a whole number further
            // down.
            String progress = intent.getStringExtra("progress");

            if (!finish) {
                // A dialog needs an activity's window, so it is built on the activity in front;
                // with none in front, the progress is not shown.
                if (mProgressDialog == null && resumedActivity != null) {
                    mProgressDialog = new ProgressDialog(resumedActivity);
                    mProgressDialog.setMessage("Downloading file..");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(false);
                }
                if (mProgressDialog == null) {
                    return;
                }
                // A string such as "42" sets the bar to 42; the horizontal style's bar runs to 100
                // unless a maximum is set.
                mProgressDialog.setProgress(Integer.parseInt(progress));
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } else {
                if (mProgressDialog != null) {
                    // The field keeps the dismissed dialog, so a later download's progress reuses
                    // and reshows it unless an activity pause has cleared it.
                    mProgressDialog.dismiss();
                }
                // Uses the application context, so the toast appears even when no activity is in
                // front.
                Toast.makeText(getApplicationContext(), "Download Completed", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Asks "get_data" for page 1 of "books" and passes each returned item to db.addBook; later
     * pages are not requested here.
     */
    public void load_books_server(){
        MultipartEntity reqEntity = new MultipartEntity();
        try {
            reqEntity.addPart("key",new StringBody("YOUR_API_KEY"));
            reqEntity.addPart("page", new StringBody("1"));
            reqEntity.addPart("from", new StringBody("books"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        APIManager.shared().request("get_data", reqEntity,  new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject result) {

                try {
                    // A missing field or wrong JSON type throws inside this try and ends the loop,
                    // but books already added before the failure stay in the database.
                    String error = result.get("error").getAsString();
                    result.get("message").getAsString();
                    // The thumbnail base URL is saved before the error flag is checked, so it is
                    // updated even on an error response.
                    Tools.BASE_URL_BOOK_THUMBNAIL = result.get("url").getAsString();

                    // The server sends the flag as a string; only "false", in any letter case,
                    // counts as success.
                    if(error.equalsIgnoreCase("false")){
                        JsonArray resultArray = result.get("result").getAsJsonArray();
                        for(int i=0;i<resultArray.size();i++){
                            JsonObject object = resultArray.get(i).getAsJsonObject();
                            Book book = new Book();
                            book.setCpsb_id(object.get("id").getAsInt());
                            book.setDescription(object.get("description").getAsString());
                            book.setLanguage(object.get("lan").getAsString());
                            book.setName(object.get("title").getAsString());
                            book.setAuthor_name(object.get("author").getAsString());
                            book.setThumbnail(object.get("thumbnail").getAsString());

                            db.addBook(book);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    System.out.print(0);
                }
            }

            @Override
            public void onError(Exception exception) {
                System.out.print(0);
            }
        });
    }

    /**
     * Fetches one book's data by id from "get_book_data", writes its entries and pages to the
     * database, then may notify listeners through a local broadcast.
     */
    public void load_book_content(String id){
        MultipartEntity reqEntity = new MultipartEntity();
        try {
            reqEntity.addPart("key",new StringBody("YOUR_API_KEY"));
            reqEntity.addPart("id", new StringBody(id));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        APIManager.shared().request("get_book_data", reqEntity,  new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                try {
                    String error = response.get("error").getAsString();
                    response.get("message").getAsString();

                    if(error.equalsIgnoreCase("false")){
                        JsonObject object = response.get("result").getAsJsonObject();
                        JsonArray pages = object.get("additional_data").getAsJsonArray();
                        JsonArray bookData = object.get("book_data").getAsJsonArray();
                        // book_data is walked first, so createBookContent runs for each book id
                        // before any page from additional_data is added.
                        for(int i=0;i<bookData.size();i++){
                            JsonObject bookObject = bookData.get(i).getAsJsonObject();
                            BookContent bookContent = new BookContent();
                            bookContent.setBook_id(bookObject.get("id").getAsInt());
                            db.createBookContent(bookContent.getBook_id());
                        }
                        for(int i=0;i<pages.size();i++){
                            JsonObject page = pages.get(i).getAsJsonObject();
                            BookContent bookContent = new BookContent();
                            // Each page names its own book through book_id, together with title,
                            // page_number and content.
                            bookContent.setBook_id(page.get("book_id").getAsInt());
                            bookContent.setTitle(page.get("title").getAsString());
                            bookContent.setPage_number(page.get("page_number").getAsInt());
                            bookContent.setContent(page.get("content").getAsString());
                            db.addBookContent(bookContent);
                        }

                        // The "DOWNLOAD_BOOK" broadcast goes out only while Tools.isCalled is
                        // false; this method does not change the flag.
                        if(!Tools.isCalled){
                            Intent intent = new Intent("DOWNLOAD_BOOK");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                    else{
                        System.out.print(0);
                    }
                }catch (Exception e){
                    System.out.print(0);
                }
            }

            @Override
            public void onError(Exception exception) {
                System.out.print(0);
            }
        });
    }

    /**
     * Enqueues the file with DownloadManager and remembers the returned id. Title and type are
     * joined with no separator, so title "Habits" with type ".mp3" is saved as
     * Downloads/SuccessSecrets/<Config.CATEGORY_NAME>/Habits.mp3.
     */
    public void downloadFile(Uri uri, DownloadedBook book) {
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Both Wi-Fi and mobile data may carry the download, but roaming is refused on the next
        // line.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);

        request.setAllowedOverRoaming(false);

        request.setTitle("Success Secrets Downloading " + book.getTitle() + book.getType());
        request.setDescription("Downloading " + book.getTitle() + book.getType());
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + "SuccessSecrets/" + Config.CATEGORY_NAME + "/" + book.getTitle() + book.getType());

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = manager.enqueue(request);

        // The completion broadcast carries only this id, so the map is how the receiver finds
        // which book finished.
        downloadListBook.put(downloadId, book);
    }

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Falls back to -1 when the extra is absent; if the query then matches no row,
            // checkDownloadStatus only closes the cursor.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            checkDownloadStatus(reference);
        }
    };

    private void checkDownloadStatus(long id) {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);

        DownloadManager manager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = manager.query(query);
        // Filtering by a single id yields at most one row, so only the first is read.
        if(c.moveToFirst()){
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason= c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            c.close();
            String toastMsg="";
            // The label chosen here is both the notification text and the success test below; a
            // status not listed leaves it empty, so nothing is saved and the notification has
            // empty text.
            switch(status){
                case DownloadManager.STATUS_PAUSED:
                    toastMsg = "STATUS_PAUSED";
                    break;
                case DownloadManager.STATUS_FAILED:
                    toastMsg="STATUS_FAILED";
                    break;
                case DownloadManager.STATUS_PENDING:
                    toastMsg = "STATUS_PENDING";
                    break;
                case DownloadManager.STATUS_RUNNING:
                    toastMsg = "STATUS_RUNNING";
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    toastMsg = "STATUS_SUCCESSFUL";
                    break;

                default:
                    break;
            }
            // Called before each notification; on API 26 and up, creating a channel whose id
            // already exists leaves that channel in place.
            createNotificationChannel();

            DownloadedBook book = downloadListBook.get(id);
            // Downloads not started in this process are unknown here
            if (book == null) {
                // Returning here also skips the notification, so downloads unknown to this process
                // stay silent.
                return;
            }

            // Only a successful download is saved; the type picks the table, ".mp4" going to
            // videos and any other type to audio books.
            if(toastMsg.equalsIgnoreCase("STATUS_SUCCESSFUL")){
                if (book.getType().equalsIgnoreCase(".mp4")) {
                    Video video = new Video();
                    video.setTitle(book.getTitle());
                    // The stored path is the SuccessSecrets folder under public Downloads.
                    video.setUrl_path_video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/SuccessSecrets/");
                    db.addVideoBook(video);
                } else {
                    AudioBook audioBook = new AudioBook();
                    audioBook.setTitle(book.getTitle());
                    audioBook.setUrl_path_audio(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/SuccessSecrets/");
                    // Only the audio record carries the downloaded book's id; the video record
                    // gets the title and path alone.
                    audioBook.setId(book.getId());
                    db.addAudioBook(audioBook);
                }
            }

            // "id1" has to match the channel id made in createNotificationChannel, or on API 26
            // and up the notification is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "id1")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(book.getTitle())
                    .setContentText(toastMsg);

            // A fixed id makes each new status notification replace the previous one, so only the
            // latest download's status is visible.
            int notificationId = 455; // any arbitrary ID
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        } else {
            c.close();
        }
    }

    /**
     * Older versions post notifications without channels, so nothing is needed there.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("id1", "chanel1", importance);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Compares server counts per category with the counts saved in COUNT_PREF and sets a true flag
     * in NEW_PREF for each category that grew. For example, 12 videos from the server against a
     * saved 10 sets NEW_PREF_VIDEO; since saved counts default to 0, any positive count sets its
     * flag until a count is stored.
     */
    public void load_count(){
        MultipartEntity reqEntity = new MultipartEntity();

        try {
            reqEntity.addPart("key",new StringBody("YOUR_API_KEY"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        APIManager.shared().request("get_counts", reqEntity,  new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject result) {

                try {
                    String error = result.get("error").getAsString();
                    result.get("message").getAsString();
                    // The slider image base URL is saved before the error flag is checked.
                    Tools.BASE_URL_SLIDER_IMAGES = result.get("url").getAsString();

                    if(error.equalsIgnoreCase("false")){
                        JsonObject object = result.get("result").getAsJsonObject();
                        int audio_count = object.get("audio_books").getAsInt();
                        int book_count = object.get("books").getAsInt();
                        int picture_count = object.get("pictures").getAsInt();
                        int theories_count = object.get("theories").getAsInt();
                        int videos_count = object.get("videos").getAsInt();
                        int story_count = object.get("story").getAsInt();

                        SharedPreferences countPrefs = getSharedPreferences("COUNT_PREF", MODE_PRIVATE);
                        SharedPreferences newPrefs = getSharedPreferences("NEW_PREF", MODE_PRIVATE);

                        // COUNT_PREF is only read in this method; flags here are only set to true,
                        // never reset to false.
                        int pref_audio_count = countPrefs.getInt("COUNT_PREF_AUDIO", 0);
                        int pref_book_count = countPrefs.getInt("COUNT_PREF_BOOKS", 0);
                        int pref_picture_count = countPrefs.getInt("COUNT_PREF_PICTURES", 0);
                        int pref_theories_count = countPrefs.getInt("COUNT_PREF_THEORIES", 0);
                        int pref_videos_count = countPrefs.getInt("COUNT_PREF_VIDEO", 0);
                        int pref_story_count = countPrefs.getInt("COUNT_PREF_STORY", 0);

                        SharedPreferences.Editor prefs_editor = newPrefs.edit();
                        // Only a strict increase sets a flag; an equal or lower server count
                        // leaves the existing flag as it was.
                        if(theories_count>pref_theories_count)
                            prefs_editor.putBoolean("NEW_PREF_THEORIES", true);
                        if(audio_count > pref_audio_count)
                            prefs_editor.putBoolean("NEW_PREF_AUDIO", true);
                        if(book_count>pref_book_count)
                            prefs_editor.putBoolean("NEW_PREF_BOOKS", true);
                        if(picture_count>pref_picture_count)
                            prefs_editor.putBoolean("NEW_PREF_PICTURES", true);
                        if(videos_count>pref_videos_count)
                            prefs_editor.putBoolean("NEW_PREF_VIDEO", true);
                        if(story_count>pref_story_count)
                            prefs_editor.putBoolean("NEW_PREF_STORY", true);
                        prefs_editor.apply();
                        prefs_editor.commit();

                    }

                }catch (Exception e){}
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }
}
