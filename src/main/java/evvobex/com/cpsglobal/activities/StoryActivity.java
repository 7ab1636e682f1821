/*
 * Lists stories and opens a tapped one in TheoryDetailsActivity. When a network connection exists,
 * it posts a multipart "get_data" request for page 1 of the "story" data. A successful answer
 * replaces every row of the local "stories" table with the received items, saves the item count,
 * clears the new-story flag in shared preferences and shows the list. Offline, it shows what the
 * table kept from the last download. An error answer shows the server's message as a toast, and a
 * failed request only closes the progress dialog.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.TheoryAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Theory;
import evvobex.com.cpsglobal.utils.APIManager;
import evvobex.com.cpsglobal.utils.APIManagerCallback;
import evvobex.com.cpsglobal.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class StoryActivity extends BaseActivity {



    android.support.v7.widget.Toolbar toolbar;
    TextView toolbar_title;
    RecyclerView recyclerView;
    private TheoryAdapter mAdapter;
    /**
     * Created in onCreate before either branch reads it; the response callback also writes the
     * downloaded stories through it.
     */
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        init_component();
        db=new DatabaseHelper(this);
        // The source is chosen once, at creation: a live download when connected, otherwise the
        // rows stored by an earlier successful download.
        if (Tools.isNetworkConnected(this)){
            load_stories();
        }else {
            ArrayList<Theory> list=db.getStories();
            set_adapter(list);
        }

    }

    public void init_component(){

        toolbar = findViewById(R.id.toolbar);
        toolbar_title=toolbar.findViewById(R.id.toolbar_title);
        ImageView imageView=findViewById(R.id.image);
        // setBackground(Drawable) only exists from API 16, so on older versions the image keeps
        // whatever background the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(getResources().getDrawable(R.drawable.story));
        }
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        toolbar_title.setText("Stories");

    }

    public void load_stories(){
        // Each path of the callback closes this dialog: a success, a read failure in the catch,
        // and onError.
        showProgressDialog("Loading Stories...");
        MultipartEntity entity=new MultipartEntity();
        try{
            // If building a part fails, the catch only logs it, and the request still goes out
            // with the parts added before the failure. The page is fixed at 1, so only that page
            // is asked for.
            entity.addPart("key",new StringBody("YOUR_API_KEY"));
            entity.addPart("page",new StringBody("1"));
            entity.addPart("from",new StringBody("story"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        APIManager.shared().request("get_data", entity, new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                hideProgressDialog();
                try {
                    // If "error" or "message" is missing, get() returns null and getAsString()
                    // throws. The catch below then leaves the list empty and says so.
                    String error = result.get("error").getAsString();
                    String message = result.get("message").getAsString();
                    // Success is signalled by the string "false" in "error", compared without
                    // case, so "False" also counts. Any other value shows the server's message and
                    // leaves the list and table as they were.
                    if(error.equalsIgnoreCase("false")){
                        ArrayList<Theory> list = new ArrayList<>();
                        JsonArray jsonArray = result.get("result").getAsJsonArray();
                        // The table is emptied before the loop. If an item lacks a field, the
                        // table keeps only the items stored before it, and the catch shows a toast
                        // instead of the list.
                        db.delete_all_rows("stories");
                        for (int i =0;i<jsonArray.size();i++){
                            JsonObject storyObject = jsonArray.get(i).getAsJsonObject();
                            Theory story = new Theory();
                            // The counter is the item's 1-based place in the answer, so the third
                            // story gets 3.
                            story.setCounter(i+1);
                            story.setId(storyObject.get("id").getAsInt());
                            story.setTitle(storyObject.get("title").getAsString());
                            story.setDescription(storyObject.get("description").getAsString());
                            list.add(story);
                            db.addStory(story);
                        }
                        SharedPreferences prefs = getSharedPreferences("COUNT_PREF", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The stored count is the number of items received, for example 12 for an
                        // answer holding 12 stories.
                        editor.putInt("COUNT_PREF_STORY",jsonArray.size());
                        editor.apply();
                        editor.commit();

                        SharedPreferences prefs_new = getSharedPreferences("NEW_PREF", MODE_PRIVATE);
                        SharedPreferences.Editor editor_new = prefs_new.edit();
                        editor_new.putBoolean("NEW_PREF_STORY",false);
                        editor_new.apply();
                        editor_new.commit();
                        set_adapter(list);
                    } else {
                        Toast.makeText(StoryActivity.this,message,Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // This catch also takes exceptions thrown by the database writes and by
                    // set_adapter, not only by reading the JSON.
                    hideProgressDialog();
                    e.printStackTrace();
                    Toast.makeText(StoryActivity.this,"Could not read the stories",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception error) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Builds a new adapter on each call. A tap passes the description and title under "details"
     * and "title", the keys TheoryDetailsActivity reads.
     */
    public void set_adapter(ArrayList<Theory> list){
        mAdapter = new TheoryAdapter(this, list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new TheoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Theory obj, int position) {
                Intent intent=new Intent(StoryActivity.this,TheoryDetailsActivity.class);
                intent.putExtra("details",obj.getDescription());
                intent.putExtra("title",obj.getTitle());
                startActivity(intent);
            }
        });
    }



}
