/*
 * Lists theories and opens a tapped one in TheoryDetailsActivity. When connected, it posts a
 * multipart "get_data" request for page 1 of the "theories" data. A successful answer replaces
 * every row of the local "theories" table with the received items, clears the new-theory flag,
 * stores the item count and shows the list. Without a connection it shows the rows kept from the
 * last successful download. Error answers show the server message as a toast, and a failed request
 * only closes the progress dialog.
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
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class TheoryActivity extends BaseActivity {


    RecyclerView recyclerView;
    private TheoryAdapter mAdapter;
    /**
     * Assigned in onCreate before either branch uses it, and written through from the response
     * callback.
     */
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory);
        init_component();
        db=new DatabaseHelper(this);
        // The data source is decided once at creation. The offline branch reads the table that the
        // online branch refills.
        if (Tools.isNetworkConnected(this)){
            load_theories();
        }else {
            List<Theory> list=db.getTheories();
            set_adapter(list);
        }
    }

    public void init_component(){

        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setHasFixedSize(true);
        ImageView imageView=findViewById(R.id.image);
        // setBackground(Drawable) was added in API 16, so older devices skip it and keep the
        // layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(getResources().getDrawable(R.drawable.theory));
        }

    }

    public void load_theories(){
        // The dialog is closed in every path of the callback: success, the catch, and onError.
        showProgressDialog("Loading Theories...");
        MultipartEntity entity=new MultipartEntity();
        try{
            // A failure while building a part is only logged, and the request is still sent with
            // the parts built so far. Only page 1 is requested.
            entity.addPart("key",new StringBody("YOUR_API_KEY"));
            entity.addPart("page",new StringBody("1"));
            entity.addPart("from",new StringBody("theories"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        APIManager.shared().request("get_data", entity, new APIManagerCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                hideProgressDialog();
                try {
                    // A response without "error" or "message" throws on the null element. It ends
                    // in the catch below with no list and a toast.
                    String error = result.get("error").getAsString();
                    String message = result.get("message").getAsString();
                    // The string "false" in "error", matched without case, means success. Anything
                    // else shows "message" and keeps the old table rows.
                    if(error.equalsIgnoreCase("false")){
                        List<Theory> list = new ArrayList<>();
                        JsonArray jsonArray = result.get("result").getAsJsonArray();
                        // Rows are deleted before any new one is added. A malformed item partway
                        // through leaves only the earlier items in the table and goes to the
                        // catch.
                        db.delete_all_rows("theories");
                        for (int i =0;i<jsonArray.size();i++){
                            JsonObject theoryObject = jsonArray.get(i).getAsJsonObject();
                            Theory theory = new Theory();
                            // The counter is the 1-based order in the answer, so the first theory
                            // gets 1 and the fifth gets 5.
                            theory.setCounter(i+1);
                            theory.setId(theoryObject.get("id").getAsInt());
                            theory.setTitle(theoryObject.get("title").getAsString());
                            theory.setDescription(theoryObject.get("description").getAsString());
                            list.add(theory);
                            db.addTheory(theory);
                        }
                        SharedPreferences prefs = getSharedPreferences("COUNT_PREF", MODE_PRIVATE);
                        SharedPreferences prefs_new = getSharedPreferences("NEW_PREF", MODE_PRIVATE);
                        SharedPreferences.Editor editor_new = prefs_new.edit();
                        // Cleared only after the whole list has been read and stored. Error
                        // answers and failures leave the flag as it was.
                        editor_new.putBoolean("NEW_PREF_THEORIES",false);
                        editor_new.apply();
                        editor_new.commit();

                        SharedPreferences.Editor editor = prefs.edit();
                        // Holds the size of the received array, for example 8 for eight theories.
                        editor.putInt("COUNT_PREF_THEORIES",jsonArray.size());
                        editor.apply();
                        editor.commit();
                        set_adapter(list);
                    } else {

                        Toast.makeText(TheoryActivity.this,message,Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Also reached when a database write or set_adapter throws, not only on bad
                    // JSON.
                    hideProgressDialog();
                    e.printStackTrace();
                    Toast.makeText(TheoryActivity.this,"Could not read the theories",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception error) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Replaces the adapter on each call. A tap sends the description and title under "details" and
     * "title", which TheoryDetailsActivity reads.
     */
    public void set_adapter(List<Theory> list){
        mAdapter = new TheoryAdapter(this, list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new TheoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Theory obj, int position) {
                Intent intent=new Intent(TheoryActivity.this,TheoryDetailsActivity.class);
                intent.putExtra("details",obj.getDescription());
                intent.putExtra("title",obj.getTitle());
                startActivity(intent);
            }
        });
    }



}
