/*
 * Downloads the video list from the server each time the screen is created, shows it in a
 * two-column grid and plays a tapped video in ActivityYoutubePlayer. It posts a multipart
 * "get_data" request for page 1 of the "videos" data. On success the answer's "url" becomes the
 * shared thumbnail base in Tools, and the item count and cleared new-video flag go to shared
 * preferences. Unlike the story and theory lists it stores no rows, so there is no offline list. A
 * tap puts the whole video in Tools.SELECTED_VIDEO and its url path in the intent.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.VideoAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Video;
import evvobex.com.cpsglobal.utils.APIManager;
import evvobex.com.cpsglobal.utils.APIManagerCallback;
import evvobex.com.cpsglobal.utils.SpacingItemDecoration;
import evvobex.com.cpsglobal.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class VideosActivity extends BaseActivity {
    private View parent_view;
    private RecyclerView recyclerView;
    private VideoAdapter mAdapter;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        parent_view = findViewById(android.R.id.content);
        db=new DatabaseHelper(this);
        // initialize list data then view
        initComponent();
        // Runs on every creation, with no check for a connection first. Without a network the
        // request's failure only closes the dialog.
        load_videos();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns. The decoration receives the same span count of 2 so its gaps line up, with
        // 2 dp converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(this, 2), true));
        recyclerView.setHasFixedSize(true);
        ImageView imageView=findViewById(R.id.image);
        // setBackground(Drawable) needs API 16, so older devices keep the layout's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(getResources().getDrawable(R.drawable.video_background));
        }
    }

    public void load_videos(){
        // Each callback path closes this dialog: success, the catch, and onError.
        showProgressDialog("Loading Videos...");
        MultipartEntity entity=new MultipartEntity();
        try{
            // A failed part is only logged, and the request still goes out with the parts added
            // before it. Page 1 is the only page asked for.
            entity.addPart("key",new StringBody("YOUR_API_KEY"));
            entity.addPart("page",new StringBody("1"));
            entity.addPart("from",new StringBody("videos"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        APIManager.shared().request("get_data", entity, new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                hideProgressDialog();
                try {
                    String error = result.get("error").getAsString();
                    String message = result.get("message").getAsString();
                    // Set before "error" is checked, so an error response that carries "url" also
                    // replaces the shared thumbnail base. If "url" is missing, the catch below
                    // shows that the answer could not be read.
                    Tools.BASE_URL_VIDEO_THUMBNAIL=result.get("url").getAsString();
                    // Success is the string "false" in "error", compared without case. Any other
                    // value shows the server's message as a toast.
                    if(error.equalsIgnoreCase("false")){
                        List<Video> list = new ArrayList<>();
                        JsonArray jsonArray = result.get("result").getAsJsonArray();
                        // Each item must carry all five fields. A missing one throws, and since
                        // nothing has been shown yet, the grid stays without an adapter.
                        for (int i =0;i<jsonArray.size();i++){
                            JsonObject videoObject = jsonArray.get(i).getAsJsonObject();
                            Video video = new Video();
                            video.setId(videoObject.get("id").getAsInt());
                            video.setThumbnail_url_path(videoObject.get("thumbnail").getAsString());
                            video.setTitle(videoObject.get("title").getAsString());
                            // The item's "url" is the value later sent to the player as
                            // "key_video_id".
                            video.setUrl_path_video(videoObject.get("url").getAsString());
                            video.setDownload_url(videoObject.get("download_url").getAsString());
                            list.add(video);
                        }

                        SharedPreferences prefs = getSharedPreferences("COUNT_PREF", MODE_PRIVATE);
                        SharedPreferences prefs_new = getSharedPreferences("NEW_PREF", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Stores the number of items received, for example 20 for twenty videos.
                        editor.putInt("COUNT_PREF_VIDEO",jsonArray.size());
                        editor.apply();
                        editor.commit();

                        SharedPreferences.Editor editor_new = prefs_new.edit();
                        // Cleared only after every item has been read; error answers and failures
                        // leave it unchanged.
                        editor_new.putBoolean("NEW_PREF_VIDEO",false);
                        editor_new.apply();
                        editor_new.commit();

                        set_adapter(list);

                    } else {
                        Toast.makeText(VideosActivity.this,message,Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Also reached when set_adapter throws, not only when the JSON is malformed.
                    hideProgressDialog();
                    e.printStackTrace();
                    Toast.makeText(VideosActivity.this, "Could not read the videos", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception error) {
                // Only closes the dialog: no message, and the grid stays without an adapter.
                hideProgressDialog();
            }
        });

    }


    /**
     * A new adapter is built on each call and replaces any earlier one.
     */
    public void set_adapter(List<Video> list){
        mAdapter = new VideoAdapter(this, list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video obj, int position) {
                // The whole Video goes into the static Tools field, while only its url path
                // travels in the intent. Both are set before the player screen starts.
                Tools.SELECTED_VIDEO=obj;
                Intent intent=new Intent(VideosActivity.this,ActivityYoutubePlayer.class);
                intent.putExtra("key_video_id",obj.getUrl_path_video());
                startActivity(intent);
            }
        });
    }


}
