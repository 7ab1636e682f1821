/*
 * Shows audio-book categories from the server in a list and opens a player for the chosen
 * category. onCreate builds the views, creates the database helper and asks for storage access.
 * When a network is present it then calls load_books, which posts a form to get_data and parses
 * categories and their books. It saves each category through DatabaseHelper, records counts and a
 * flag in shared preferences, and hands the list to set_adapter. Stored categories are never read
 * back here, so without a connection the list stays empty.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.AudioBooksCategoryAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.AudioBook;
import evvobex.com.cpsglobal.models.AudioCategory;
import evvobex.com.cpsglobal.utils.APIManager;
import evvobex.com.cpsglobal.utils.APIManagerCallback;
import evvobex.com.cpsglobal.utils.Constants;
import evvobex.com.cpsglobal.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class AudioBooksActivity extends BaseActivity {
    AudioBooksCategoryAdapter mAdapter;
    RecyclerView recyclerView;
    /**
     * Created in onCreate after init_component; only the request callback uses it, to save each
     * category.
     */
    DatabaseHelper db;
    Toolbar toolbar;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_books);
        init_component();
        db=new DatabaseHelper(this);
        // Loading below does not wait for the permission answer, so the list is fetched whatever
        // the user decides.
        isStoragePermissionGranted();
        // Without a connection no request is made and no adapter is set, so the screen shows no
        // list.
        if (Tools.isNetworkConnected(this)){
            load_books();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, since each request asks for one permission. An empty
        // array, which Android returns when the request is cancelled, also counts as refused.
        if (grantResults.length<=0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Sorry You will not be able to use all features.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for at most one permission per call: write first, then read only once write is held.
     * Both requests use code 1, and false means a request was just sent. Below Android 6
     * permissions are granted at install, so true is returned without checks.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, 1);
               return false;
            }
            if(checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                }, 1);
                return false;
            }

            return true;
        }
        else {
            return true;
        }
    }

    /**
     * Always asks for page 1 of the audio_books data. The progress dialog opened here is closed in
     * every callback path.
     */
    public void load_books(){
        showProgressDialog("Loading Audio Books...");
        MultipartEntity entity=new MultipartEntity();
        try {
            entity.addPart("key",new StringBody("YOUR_API_KEY"));
            entity.addPart("page",new StringBody(Integer.toString(1)));
            entity.addPart("from",new StringBody("audio_books"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        APIManager.shared().request("get_data", entity, new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                // Hidden first, so the dialog closes whatever the parsing below does.
                hideProgressDialog();
                try {
                    // A missing field throws here. The catch below hides the dialog and says that
                    // the answer could not be read.
                    String error = response.get("error").getAsString();
                    String message = response.get("message").getAsString();

                    // This shared static field is set before the error check, so a reply that
                    // reports an error still replaces the thumbnail base URL.
                    Tools.BASE_URL_AUDIO_THUMBNAIL= response.get("url").getAsString();
                    // error arrives as a string. Any case of "false" means success; any other
                    // value shows the server's message instead.
                    if (error.equalsIgnoreCase("false")){
                        JsonArray result=response.get("result").getAsJsonArray();
                        List<AudioCategory> audioCategories=new ArrayList<>();
                        for (int i=0;i<result.size();i++){
                            JsonObject obj=result.get(i).getAsJsonObject();
                            String cat_name=obj.get("cat_name").getAsString();
                            int cat_id=obj.get("cat_id").getAsInt();
                            JsonArray cat_data=obj.get("cat_data").getAsJsonArray();

                            ArrayList<AudioBook> audioBooks=new ArrayList<>();
                            // Ends as the thumbnail of the category's last book, and a category
                            // with no books keeps the empty string. Example: books with thumbnails
                            // a.jpg then b.jpg leave cat_image as b.jpg.
                            String cat_image="";
                            for (int j=0;j<cat_data.size();j++){
                                JsonObject object=cat_data.get(j).getAsJsonObject();
                                AudioBook audioBook=new AudioBook();
                                audioBook.setId(object.get("id").getAsInt());
                                audioBook.setTitle(object.get("title").getAsString());
                                audioBook.setThumbnail_url_path(object.get("thumbnail").getAsString());
                                audioBook.setUrl_path_audio(object.get("audio").getAsString());
                                // Each book takes its category id from the enclosing object, not
                                // from its own fields.
                                audioBook.setCat_id(cat_id);
                                audioBooks.add(audioBook);
                                cat_image=object.get("thumbnail").getAsString();
                            }
                            AudioCategory audioCategory=new AudioCategory();
                            audioCategory.setCategory_name(cat_name);
                            audioCategory.setCat_id(cat_id);
                            audioCategory.setAudioBookList(audioBooks);
                            audioCategory.setImage_url(cat_image);
                            audioCategories.add(audioCategory);

                            //add to database
                            db.addAudioCategory(cat_id,cat_name,cat_image);

                        }
                        //Share Counts
                        SharedPreferences prefs = getSharedPreferences("COUNT_PREF", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Stores the number of categories in result, not the number of books.
                        editor.putInt("COUNT_PREF_AUDIO",result.size());
                        editor.apply();
                        // apply schedules a background write and commit then writes synchronously,
                        // so the value is on disk once this returns.
                        editor.commit();

                        //Share Count new
                        SharedPreferences prefs_new = getSharedPreferences("NEW_PREF", MODE_PRIVATE);
                        SharedPreferences.Editor editor_new = prefs_new.edit();
                        // Clears the new-content flag for audio books once a list has loaded.
                        editor_new.putBoolean("NEW_PREF_AUDIO",false);
                        editor_new.apply();
                        editor_new.commit();
                        set_adapter(audioCategories);
                    }else{
                        // Shown only when error is not "false"; the list is left unchanged.
                        Toast.makeText(AudioBooksActivity.this,message,Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    hideProgressDialog();
                    e.printStackTrace();
                    Toast.makeText(AudioBooksActivity.this,"Could not read the audio books",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed request only closes the dialog; no message is shown.
                hideProgressDialog();
            }
        });

    }

    public void init_component(){
        toolbar = findViewById(R.id.toolbar);
        toolbar_title=toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Audio Books");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item changes do not resize the RecyclerView, so it skips re-measuring itself.
        recyclerView.setHasFixedSize(true);
        ImageView imageView=findViewById(R.id.image);
        // setBackground exists only from API 16 on, so on older devices the image keeps its layout
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(getResources().getDrawable(R.drawable.audiobackground));
        }
    }

    public void set_adapter(List<AudioCategory> audioCategories){
        // A new adapter is built on every call and replaces any earlier one.
        mAdapter = new AudioBooksCategoryAdapter(this, audioCategories);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AudioBooksCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AudioCategory obj, int position) {

                // The whole category, with its book list, is passed under Constants.BOOK, so the
                // player receives a category rather than a single book.
                Intent intent=new Intent(AudioBooksActivity.this,PlayerMusicLightExo.class);
                intent.putExtra(Constants.BOOK,obj);
                startActivity(intent);
            }
        });

    }
}
