/*
 * Home screen with one tile per content section, an image slider and "new" badges on six of those
 * sections. The slider shows four bundled images at once, and they are replaced by server images
 * if get_data succeeds. Badges start hidden. They are turned on from flags saved in the NEW_PREF
 * preferences and from a get_counts request that compares server counts with counts stored in
 * COUNT_PREF. Opening a section records its key so onResume can hide that section's badge. Back
 * shows an exit dialog unless fragments are stacked. The share tile opens an about dialog with
 * share and rate actions.
 */
package evvobex.com.cpsglobal.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.adaptors.SliderAdapter;
import evvobex.com.cpsglobal.utils.APIManager;
import evvobex.com.cpsglobal.utils.APIManagerCallback;
import evvobex.com.cpsglobal.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class MainActivity extends AppCompatActivity {
  LinearLayout theory, picture_quotes, video, story, books, notes, quotes, audio_books, share, settings, theory_new, pictures_new, videos_new;
  LinearLayout audios_new, books_new, stories_new;
  SliderView sliderView;
  Context m_context;
  /**
   * Holds the key of the last tile tapped, so onResume can hide that section's badge. It is ""
   * until a tile is tapped. The notes, quotes and settings keys match none of the onResume
   * branches.
   */
  String opened_activity = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    m_context = this;
    // The permission request is asynchronous and its return value is ignored here; the user's
    // answer arrives later in onRequestPermissionsResult.
    isStoragePermissionGranted();
    // init_component must run before the slider and badge methods, because they use the views it
    // looks up.
    init_component();
    // load_slider shows bundled images right away; load_slider_images may later replace that
    // adapter with server images.
    load_slider();
    load_slider_images();
    load_count();
    // This runs after init_component has hidden every badge, so only flags saved as true make a
    // badge reappear; load_count's callback may turn on more later.
    showNewVisibility();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is read, since one permission is requested. An empty array, which
    // Android gives when the request is interrupted, also counts as a denial. requestCode is not
    // checked.
    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      Toast.makeText(this, "Sorry You will not be able to use all features.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns true when the permission is already granted or the device is below API 23. Otherwise
   * it starts the system prompt and returns false without waiting for the answer.
   */
  public boolean isStoragePermissionGranted() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
      }
    } else { //permission is automatically granted on sdk<23 upon installation
      return true;
    }
  }

  public void load_slider() {
    sliderView = findViewById(R.id.imageSlider);
    ArrayList<Drawable> drawables = new ArrayList<>();
    drawables.add(getResources().getDrawable(R.drawable.slider1));
    drawables.add(getResources().getDrawable(R.drawable.slider2));
    drawables.add(getResources().getDrawable(R.drawable.slider3));
    drawables.add(getResources().getDrawable(R.drawable.slider4));

    set_adapter_drawable(drawables);
  }

  /**
   * Replaces whatever adapter the slider had, for example the bundled drawables, with one built
   * from the image strings the server sent. It reapplies the same animation and indicator settings
   * as set_adapter_drawable.
   */
  public void set_adapter(ArrayList<String> urls) {
    SliderAdapter adapter = new SliderAdapter(this, urls, false);
    sliderView.setSliderAdapter(adapter);

    sliderView.setIndicatorAnimation(IndicatorAnimations.SLIDE);
    sliderView.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
    sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
    sliderView.setIndicatorSelectedColor(Color.WHITE);
    sliderView.setIndicatorUnselectedColor(Color.GRAY);
    sliderView.startAutoCycle();

    sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
      @Override
      public void onIndicatorClicked(int position) {
        // Tapping an indicator dot jumps straight to that page.
        sliderView.setCurrentPagePosition(position);
      }
    });
  }

  public void set_adapter_drawable(ArrayList<Drawable> urls) {
    SliderAdapter adapter = new SliderAdapter(this, urls);
    sliderView.setSliderAdapter(adapter);
    sliderView.setIndicatorAnimation(IndicatorAnimations.SLIDE);
    sliderView.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
    sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
    sliderView.setIndicatorSelectedColor(Color.WHITE);
    sliderView.setIndicatorUnselectedColor(Color.GRAY);
    sliderView.startAutoCycle();

    sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
      @Override
      public void onIndicatorClicked(int position) {
        sliderView.setCurrentPagePosition(position);
      }
    });
  }

  @Override
  public void onBackPressed() {
    getPrevious();
  }

  private void getPrevious() {
    FragmentManager fm = getSupportFragmentManager();
    // For example, with two fragment entries Back pops one; with one or none it asks whether to
    // exit instead.
    if (fm.getBackStackEntryCount() > 1) {
      fm.popBackStack();
    } else {
      showExitDialog();
    }
  }

  private void showExitDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // setCancelable(false) means the dialog closes only through its buttons. "Rate us" starts the
    // rating action and then also finishes the activity.
    builder.setMessage(getString(R.string.msg_exit))
        .setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            MainActivity.this.finish();
          }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        })
        .setNeutralButton(R.string.dialog_option_rate_us, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Tools.rateAction(MainActivity.this);
            MainActivity.this.finish();
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  public void init_component() {
    theory = findViewById(R.id.theory);
    picture_quotes = findViewById(R.id.picture_quotes);
    video = findViewById(R.id.video);
    story = findViewById(R.id.story);
    books = findViewById(R.id.books);
    notes = findViewById(R.id.notes);
    quotes = findViewById(R.id.quotes);

    theory_new = findViewById(R.id.theory_new);
    pictures_new = findViewById(R.id.pictures_new);
    audios_new = findViewById(R.id.audios_new);
    books_new = findViewById(R.id.books_new);
    stories_new = findViewById(R.id.stories_new);
    videos_new = findViewById(R.id.videos_new);
    // Every badge starts hidden; showNewVisibility and the load_count callback are the only places
    // here that show them.
    theory_new.setVisibility(View.GONE);
    pictures_new.setVisibility(View.GONE);
    audios_new.setVisibility(View.GONE);
    books_new.setVisibility(View.GONE);
    stories_new.setVisibility(View.GONE);
    videos_new.setVisibility(View.GONE);
    audio_books = findViewById(R.id.audio_books);
    settings = findViewById(R.id.settings);
    share = findViewById(R.id.share);

    // Each tile stores its key in opened_activity before launching, so that when the user returns
    // onResume knows which badge to hide.
    theory.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "theory";
        Intent in = new Intent(m_context, TheoryActivity.class);
        startActivity(in);
      }
    });
    picture_quotes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "pictures";
        Intent in = new Intent(m_context, PictureQuotes_Activity.class);
        startActivity(in);
      }
    });
    video.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "video";
        Intent in = new Intent(m_context, VideosActivity.class);
        startActivity(in);
      }
    });
    story.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "story";
        Intent in = new Intent(m_context, StoryActivity.class);
        startActivity(in);
      }
    });
    books.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "books";
        Intent in = new Intent(m_context, BooksActivity.class);
        startActivity(in);
      }
    });
    audio_books.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "audios";
        Intent in = new Intent(m_context, AudioBooksActivity.class);
        startActivity(in);
      }
    });
    notes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "notes";
        Intent in = new Intent(m_context, NotesActivity.class);
        startActivity(in);
      }
    });
    quotes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "quotes";
        Intent in = new Intent(m_context, QuotesActivity.class);
        startActivity(in);
      }
    });
    settings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        opened_activity = "settings";
        Intent in = new Intent(m_context, SettingsActivity.class);
        startActivity(in);
      }
    });
    // The share tile does not set opened_activity; it only opens the about dialog.
    share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showDialogAbout();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The comparison ignores case. On the first resume opened_activity is "", so nothing is
    // hidden. Hiding changes only the view and leaves the NEW_PREF flag unchanged, so
    // showNewVisibility shows the badge again the next time the activity is created. Because
    // opened_activity is never reset, each later resume hides the same badge again.
    if (opened_activity.equalsIgnoreCase("theory")) {
      theory_new.setVisibility(View.GONE);
    } else if (opened_activity.equalsIgnoreCase("pictures")) {
      pictures_new.setVisibility(View.GONE);
    } else if (opened_activity.equalsIgnoreCase("video")) {
      videos_new.setVisibility(View.GONE);
    } else if (opened_activity.equalsIgnoreCase("story")) {
      stories_new.setVisibility(View.GONE);
    } else if (opened_activity.equalsIgnoreCase("books")) {
      books_new.setVisibility(View.GONE);
    } else if (opened_activity.equalsIgnoreCase("audios")) {
      audios_new.setVisibility(View.GONE);
    }
  }

  private void showDialogAbout() {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_about);
    dialog.setCancelable(true);
    // The window background is made transparent so only the dialog layout's own drawing is
    // visible.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Copies the dialog window's current attributes and changes only its size to wrap content.
    // They are applied after show() below.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(dialog.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    TextView tv_version = dialog.findViewById(R.id.tv_version);
    View bt_share = dialog.findViewById(R.id.bt_getcode);
    tv_version.setText("Version 1.3");

    bt_share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Builds a plain-text send intent with a subject and body and lets the user pick the app
        // through a chooser.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String subject = "Success Secrets";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Success Secrets App is based on\nPopular Book “Raz-e-Hayat” and “The Secret of\nSuccess” by Wahiduddin Khan");
        stringBuilder.append("\n\n");
        stringBuilder.append("https://play.google.com/store/apps/details?id=evvobex.com.cpsglobal");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share link!"));

      }
    });

    dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.findViewById(R.id.bt_rate).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tools.rateAction(MainActivity.this);
      }
    });

    dialog.show();
    dialog.getWindow().setAttributes(lp);
  }

  public void load_slider_images() {
    // The form carries the key, page "1" and source "slider_images". If StringBody throws, the
    // error is only printed and the request is still sent with the parts added so far.
    MultipartEntity multipartEntity = new MultipartEntity();
    try {
      multipartEntity.addPart("key", new StringBody("YOUR_API_KEY"));
      multipartEntity.addPart("page", new StringBody("1"));
      multipartEntity.addPart("from", new StringBody("slider_images"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    APIManager.shared().request("get_data", multipartEntity, new APIManagerCallback() {
      @Override
      public void onSuccess(JsonObject response) {
        try {
          // Reads error, message and url before the result. A missing field or wrong type throws
          // into the empty catch, so the response is dropped and the bundled slider images stay.
          String error = response.get("error").getAsString();
          String message = response.get("message").getAsString();
          // The url is stored globally before error is checked, so it is updated even when the
          // server reports an error.
          Tools.BASE_URL_SLIDER_IMAGES = response.get("url").getAsString();
          if (error.equalsIgnoreCase("false")) {

            ArrayList<String> sliderlist = new ArrayList<>();
            JsonArray arrayJson = response.get("result").getAsJsonArray();

            // Collects each element's "image" string in order. An empty result array gives an
            // empty list, which still replaces the bundled slider.
            for (int i = 0; i < arrayJson.size(); i++) {
              JsonObject obj = arrayJson.get(i).getAsJsonObject();
              String image = obj.get("image").getAsString();
              sliderlist.add(image);
            }
            set_adapter(sliderlist);
          } else {
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();

          }
        } catch (Exception e) {
        }
      }

      // Network errors are ignored, so the bundled images stay in the slider.
      @Override
      public void onError(Exception error) {

      }
    });
  }

  public void load_count() {
    MultipartEntity multipartEntity = new MultipartEntity();
    try {
      multipartEntity.addPart("key", new StringBody("YOUR_API_KEY"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Asks the server for the item count of each section and runs the same error, message and url
    // handling as load_slider_images.
    APIManager.shared().request("get_counts", multipartEntity, new APIManagerCallback() {
      @Override
      public void onSuccess(JsonObject response) {
        try {
          String error = response.get("error").getAsString();
          String message = response.get("message").getAsString();
          Tools.BASE_URL_SLIDER_IMAGES = response.get("url").getAsString();
          if (error.equalsIgnoreCase("false")) {
            JsonObject result = response.get("result").getAsJsonObject();
            int audio_books = result.get("audio_books").getAsInt();
            int books = result.get("books").getAsInt();
            int pictures = result.get("pictures").getAsInt();
            int theories = result.get("theories").getAsInt();
            int videos = result.get("videos").getAsInt();
            int story = result.get("story").getAsInt();

            // Each server count is compared with the count stored in COUNT_PREF, which defaults to
            // 0 when absent. For example, theories 12 against a stored 10 shows the theory badge
            // and saves NEW_PREF_THEORIES true. Equal or lower counts leave both the badge and the
            // flag as they were. With no stored counts, any positive count marks that section as
            // new.
            SharedPreferences sharedPref = getSharedPreferences("COUNT_PREF", Context.MODE_PRIVATE);
            SharedPreferences newvisibility = getSharedPreferences("NEW_PREF", Context.MODE_PRIVATE);
            int countAudio = sharedPref.getInt("COUNT_PREF_AUDIO", 0);
            int countBooks = sharedPref.getInt("COUNT_PREF_BOOKS", 0);
            int countPictures = sharedPref.getInt("COUNT_PREF_PICTURES", 0);
            int countTheory = sharedPref.getInt("COUNT_PREF_THEORIES", 0);
            int countVideos = sharedPref.getInt("COUNT_PREF_VIDEO", 0);
            int countStory = sharedPref.getInt("COUNT_PREF_STORY", 0);
            // Only true flags are written here and existing flags are never cleared; apply() saves
            // them asynchronously.
            SharedPreferences.Editor editor = newvisibility.edit();
            if (theories > countTheory) { //new item is added
              theory_new.setVisibility(View.VISIBLE);
              editor.putBoolean("NEW_PREF_THEORIES", true);
            }
            if (audio_books > countAudio) {//new item is added
              audios_new.setVisibility(View.VISIBLE);
              editor.putBoolean("NEW_PREF_AUDIO", true);
            }
            if (books > countBooks) {//new item is added
              books_new.setVisibility(View.VISIBLE);
              editor.putBoolean("NEW_PREF_BOOKS", true);
            }
            if (pictures > countPictures) {//new item is added
              pictures_new.setVisibility(View.VISIBLE);
              editor.putBoolean("NEW_PREF_PICTURES", true);
            }
            if (videos > countVideos) {//new item is added
              videos_new.setVisibility(View.VISIBLE);
              editor.putBoolean("NEW_PREF_VIDEO", true);
            }
            if (story > countStory) {//new item is added
              stories_new.setVisibility(View.VISIBLE);
              editor.putBoolean("NEW_PREF_STORY", true);
            }
            editor.apply();

          } else {
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onError(Exception error) {

      }
    });
  }

  /**
   * Restores badges from the NEW_PREF flags saved by load_count, so a section stays marked across
   * launches before the count request answers. It only shows badges and never hides one.
   */
  private void showNewVisibility() {
    SharedPreferences newvisibility = getSharedPreferences("NEW_PREF", Context.MODE_PRIVATE);
    boolean audio = newvisibility.getBoolean("NEW_PREF_AUDIO", false);
    boolean books = newvisibility.getBoolean("NEW_PREF_BOOKS", false);
    boolean pictures = newvisibility.getBoolean("NEW_PREF_PICTURES", false);
    boolean story = newvisibility.getBoolean("NEW_PREF_STORY", false);
    boolean theories = newvisibility.getBoolean("NEW_PREF_THEORIES", false);
    boolean videos = newvisibility.getBoolean("NEW_PREF_VIDEO", false);

    if (audio) {
      audios_new.setVisibility(View.VISIBLE);
    }
    if (books) {
      books_new.setVisibility(View.VISIBLE);
    }
    if (pictures) {
      pictures_new.setVisibility(View.VISIBLE);
    }
    if (story) {
      stories_new.setVisibility(View.VISIBLE);
    }
    if (theories) {
      theory_new.setVisibility(View.VISIBLE);
    }
    if (videos) {
      videos_new.setVisibility(View.VISIBLE);
    }
  }
}
