/*
 * Shows picture quotes in a three-column grid loaded from one multipart "get_data" request, with a
 * progress dialog while it runs. Unlike the cached screen, nothing is stored locally and there is
 * no refresh. Items are collected into a new list, and the grid is bound only after the whole
 * reply has been parsed. Tapping an image publishes that list through Tools.PICTURE_QUOTES_LIST
 * and opens ImageDisplay at the tapped position; the floating button opens the saved pictures
 * screen.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.PictureQuotesAdapter;
import evvobex.com.cpsglobal.models.PictureQuote;
import evvobex.com.cpsglobal.utils.APIManager;
import evvobex.com.cpsglobal.utils.APIManagerCallback;
import evvobex.com.cpsglobal.utils.Config;
import evvobex.com.cpsglobal.utils.SpacingItemDecoration;
import evvobex.com.cpsglobal.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class PictureQuotes_ActivityOld extends BaseActivity {
    private RecyclerView recyclerView;
    private PictureQuotesAdapter mAdapter;
    FloatingActionButton fab_fav;
    private View parent_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_quotes_);
        // Global flag set here and again in onResume, so it is true again each time the screen
        // returns to the front.
        Config.isPictureQuotesActivity=true;
        parent_view = findViewById(android.R.id.content);
        initComponent();

        // No adapter is bound before this call, so the grid stays empty until a successful reply
        // arrives.
        load_picture_quotes();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpacingItemDecoration(3, Tools.dpToPx(this, 2), true));
        recyclerView.setHasFixedSize(true);

        fab_fav=findViewById(R.id.fab_fav);

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PictureQuotes_ActivityOld.this,SavedPictureQuotes_Activity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.isPictureQuotesActivity=true;
    }

    public void load_picture_quotes(){
        // The dialog is shown before the request and is closed in both onSuccess and onError.
        showProgressDialog("Loading Pictures...");
        MultipartEntity multipartEntity=new MultipartEntity();
        try {
            // The request fields are form parts: a key, page "1" and the source "pictures".
            multipartEntity.addPart("key",new StringBody("YOUR_API_KEY"));
            multipartEntity.addPart("page",new StringBody("1"));
            multipartEntity.addPart("from",new StringBody("pictures"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The request is sent without a network check. If it fails, onError only closes the dialog
        // and the grid stays empty.
        APIManager.shared().request("get_data", multipartEntity, new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject responseObject) {
                hideProgressDialog();
                try {
                    String error=responseObject.get("error").getAsString();
                    String message=responseObject.get("message").getAsString();
                    // Stored in a static field before the error check, so a reply with error
                    // "true" still replaces it. A missing "error", "message" or "url" key throws
                    // and goes to the catch block.
                    Tools.BASE_URL_PICTURE=responseObject.get("url").getAsString();
                    if(error.equalsIgnoreCase("false")){
                        // A new list is built for each reply, so repeated loads never pile up
                        // duplicates.
                        ArrayList<PictureQuote> quoteList=new ArrayList<>();

                        JsonArray jsonArray=responseObject.get("result").getAsJsonArray();

                        for(int i=0;i<jsonArray.size();i++){
                            JsonObject resObj=jsonArray.get(i).getAsJsonObject();
                            PictureQuote pictureQuote=new PictureQuote();

                            pictureQuote.setId(resObj.get("id").getAsInt());
                            pictureQuote.setUrl_path(resObj.get("image").getAsString());

                            quoteList.add(pictureQuote);
                        }

                        SharedPreferences.Editor countPrefs=getSharedPreferences("COUNT_PREF",MODE_PRIVATE).edit();
                        // The number of items received, e.g. 12 for a 12-element result, is saved
                        // under COUNT_PREF_PICTURES, and the NEW_PREF_PICTURES flag is cleared.
                        countPrefs.putInt("COUNT_PREF_PICTURES", jsonArray.size());
                        countPrefs.apply();
                        countPrefs.commit();

                        SharedPreferences.Editor newPrefs=getSharedPreferences("NEW_PREF",MODE_PRIVATE).edit();
                        newPrefs.putBoolean("NEW_PREF_PICTURES", false);
                        newPrefs.apply();
                        newPrefs.commit();

                        // Binding happens only after every item has parsed. A bad element stops
                        // the loop before this line, so nothing is shown.
                        set_adapter(quoteList);
                    }else{
                        Toast.makeText(PictureQuotes_ActivityOld.this,message,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    e.printStackTrace();
                    Toast.makeText(PictureQuotes_ActivityOld.this,"Could not read the pictures",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Each call creates a new adapter over listItems. The tap position indexes that same list,
     * which is also the one given to ImageDisplay, so the two stay in step.
     */
    public void set_adapter(final ArrayList<PictureQuote> listItems){
        mAdapter=new PictureQuotesAdapter(this,listItems);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PictureQuotesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PictureQuote obj, int position) {
                Intent i = new Intent(PictureQuotes_ActivityOld.this, ImageDisplay.class);
                i.putExtra("position", position);
                Tools.PICTURE_QUOTES_LIST=listItems;
                startActivity(i);
            }
        });
    }
}
