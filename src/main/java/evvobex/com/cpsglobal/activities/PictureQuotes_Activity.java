/*
 * Shows picture quotes in a three-column grid with swipe-to-refresh. When the network is up, a
 * multipart "get_data" request is sent. Its result replaces the images cached in DatabaseHelper,
 * is appended to pictureQuoteList, which the grid shows, and updates a count and a "new" flag in
 * shared preferences. When offline, the grid shows the cached images, and a refresh shows a
 * snackbar with a retry action. Tapping an image publishes the bound list through
 * Tools.PICTURE_QUOTES_LIST and opens ImageDisplay at the tapped position.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.PictureQuotesAdapter;
import evvobex.com.cpsglobal.db.DatabaseHelper;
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

public class PictureQuotes_Activity extends BaseActivity {
    private RecyclerView recyclerView;
    private PictureQuotesAdapter mAdapter;
    RelativeLayout lyt_parent;
    FloatingActionButton fab_fav;
    SwipeRefreshLayout swipeRefreshLayout = null;
    ProgressBar progressBar;
    private String lastId = "0";
    private View parent_view;
    /**
     * Set to false while a request is running and back to true on success.
     */
    private boolean itShouldLoadMore = true;
    /**
     * The list the grid shows after a successful request; onSuccess appends into it.
     */
    ArrayList<PictureQuote> pictureQuoteList = new ArrayList<>();
    DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_quotes_);
        // Global flag set here and again in onResume, so it is true again each time the screen
        // returns to the front.
        Config.isPictureQuotesActivity = true;
        parent_view = findViewById(android.R.id.content);
        initComponent();

        loadPictureQuotes();

    }

    private void initComponent() {
        dbHelper = new DatabaseHelper(this);
        lyt_parent = findViewById(R.id.lyt_parent);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpacingItemDecoration(3, Tools.dpToPx(this, 2), true));
        recyclerView.setHasFixedSize(true);

        fab_fav = findViewById(R.id.fab_fav);

        progressBar = findViewById(R.id.progressBar);

        // Binds the empty pictureQuoteList at once, so mAdapter exists before the response arrives
        // and the items appended by onSuccess appear in this adapter.
        set_adapter(pictureQuoteList);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.orange_300,
                R.color.green_300,
                R.color.blue_300,
                R.color.red_300);

        // The spinner is shown at start and is turned off by showRefresh(false) on success, on
        // error or in the offline branch.
        showRefresh(true);

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PictureQuotes_Activity.this, SavedPictureQuotes_Activity.class));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * Turning the spinner on takes effect immediately; turning it off waits 200 ms. The Handler is
     * created on the main thread, so the delayed call runs there.
     */
    private void showRefresh(final boolean refreshing) {
        //if we want to display the refresh indicator view
        if (refreshing)
            swipeRefreshLayout.setRefreshing(true);
        else {
            //disabling refresh indicator view
            //using handler to delay
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.isPictureQuotesActivity = true;
    }


    /**
     * Runs on a pull-down and from the snackbar's RETRY action.
     */
    private void refreshData() {
        if (Tools.isNetworkConnected(this)) {
            // A reload appends into the same list, so it is emptied first. Without this every item
            // would appear twice. The grid is bound to it again, since an offline start bound the
            // cached images instead. The new request starts 1000 ms later.
            pictureQuoteList.clear();
            set_adapter(pictureQuoteList);

            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {

                    loadPictureQuotes();
                }
            };
            handler.postDelayed(r, 1000);

        } else {
            showRefresh(false);
            isOffline();
        }

    }

    /**
     * RETRY shows the spinner again and calls refreshData. If the device is still offline, that
     * hides the spinner and shows another snackbar.
     */
    private void isOffline() {
        Snackbar snackbar = Snackbar.make(lyt_parent, "You 're Offline", Snackbar.LENGTH_LONG)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRefresh(true);
                        refreshData();
                    }
                });
        snackbar.show();
    }

    public void loadPictureQuotes() {
        // The offline branch sends no request and binds the cached images instead.
        if (Tools.isNetworkConnected(this)) {

            itShouldLoadMore = false;
            MultipartEntity multipartEntity = new MultipartEntity();
            try {
                // The request fields are form parts: a key, page "1" and the source "pictures".
                multipartEntity.addPart("key", new StringBody("YOUR_API_KEY"));
                multipartEntity.addPart("page", new StringBody("1"));
                multipartEntity.addPart("from", new StringBody("pictures"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            APIManager.shared().request("get_data", multipartEntity, new APIManagerCallback() {
                @Override
                public void onSuccess(JsonObject responseObject) {
                    // The spinner stops as soon as any reply is parsed, whatever its error flag
                    // says.
                    showRefresh(false);
                    itShouldLoadMore = true;
                    try {
                        // If "error", "message" or "url" is missing, get returns null and the call
                        // throws, so control goes to the catch block's toast.
                        String error = responseObject.get("error").getAsString();
                        String message = responseObject.get("message").getAsString();
                        // Stored in a static field before the error check, so a reply with error
                        // "true" still replaces it.
                        Tools.BASE_URL_PICTURE = responseObject.get("url").getAsString();
                        // Only the text "false", in any letter case, counts as success; any other
                        // value shows the server's message.
                        if (error.equalsIgnoreCase("false")) {
                            JsonArray jsonArray = responseObject.get("result").getAsJsonArray();
                            // The cache is wiped only once an answer has come, and rebuilt item
                            // by item; a failed request keeps it for the offline branch.
                            dbHelper.deleteImages();

                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject resObj = jsonArray.get(i).getAsJsonObject();
                                PictureQuote pictureQuote = new PictureQuote();

                                // Each item is written to the cache with its image path and id,
                                // then appended to the shown list. The adapter is notified inside
                                // the loop, so the grid redraws once per item.
                                pictureQuote.setId(resObj.get("id").getAsInt());
                                pictureQuote.setUrl_path(resObj.get("image").getAsString());
                                dbHelper.addImage(pictureQuote.getUrl_path(), pictureQuote.getId());
                                pictureQuoteList.add(pictureQuote);
                                mAdapter.notifyDataSetChanged();
                            }

                            // The number of items received, e.g. 12 for a 12-element result, is
                            // saved under COUNT_PREF_PICTURES.
                            SharedPreferences.Editor countPrefs = getSharedPreferences("COUNT_PREF", MODE_PRIVATE).edit();
                            countPrefs.putInt("COUNT_PREF_PICTURES", jsonArray.size());
                            countPrefs.apply();
                            countPrefs.commit();

                            SharedPreferences.Editor newPrefs = getSharedPreferences("NEW_PREF", MODE_PRIVATE).edit();
                            // Clears the NEW_PREF_PICTURES flag once the pictures have been
                            // loaded.
                            newPrefs.putBoolean("NEW_PREF_PICTURES", false);
                            newPrefs.apply();
                            newPrefs.commit();
                        } else {
                            Toast.makeText(PictureQuotes_Activity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        hideProgressDialog();
                        e.printStackTrace();
                        Toast.makeText(PictureQuotes_Activity.this, "Could not read the pictures", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onError(Exception e) {
                    hideProgressDialog();
                    showRefresh(false);
                }
            });
        } else {
            showRefresh(false);
            set_adapter(dbHelper.getSavedImages());
        }
    }

    /**
     * Each call creates a new adapter over listItems. The tap position indexes that same list,
     * which is also the one given to ImageDisplay, so the position and list always match.
     */
    public void set_adapter(final ArrayList<PictureQuote> listItems) {
        mAdapter = new PictureQuotesAdapter(this, listItems);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PictureQuotesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PictureQuote obj, int position) {
                Intent i = new Intent(PictureQuotes_Activity.this, ImageDisplay.class);
                i.putExtra("position", position);
                Tools.PICTURE_QUOTES_LIST = listItems;
                startActivity(i);
            }
        });
    }
}
