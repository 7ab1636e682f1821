/*
 * Pages through the shared picture list with a ViewPager whose adapter builds one ImageView per
 * page, loaded by Glide from Tools.BASE_URL_PICTURE plus the picture's path. The button acts on
 * whichever page is showing when it is tapped. Its mode is fixed when the screen is created, from
 * Config.isPictureQuotesActivity.
 */
package evvobex.com.cpsglobal.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.PictureQuote;
import evvobex.com.cpsglobal.utils.Config;
import evvobex.com.cpsglobal.utils.Tools;

import java.util.ArrayList;

/**
 * Shows the pictures of Tools.PICTURE_QUOTES_LIST full screen, from "position" on, to swipe
 * through. Opened from the server's grid its button saves the shown picture to favourites;
 * opened from the saved pictures it removes it.
 */
public class ImageDisplay extends AppCompatActivity {

    ViewPager pager;
    ArrayList<PictureQuote> pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        // The shared list itself is used, so the count and every page read whatever it holds at
        // the time.
        pictures = Tools.PICTURE_QUOTES_LIST;
        pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageDisplay.this);
                Glide.with(ImageDisplay.this).load(Tools.BASE_URL_PICTURE + pictures.get(position).getUrl_path()).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Drops the ImageView the pager no longer keeps; instantiateItem makes a fresh one
                // when that page comes back.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the page exists; for example "position" 3 opens on the fourth
        // picture, and a missing extra opens the first.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));

        // Read once here, so changing Config later does not switch this screen's button.
        final boolean save = Config.isPictureQuotesActivity;
        Button action = findViewById(R.id.bt_action);
        action.setText(save ? "Save to Favourites" : "Remove from Favourites");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureQuote picture = pictures.get(pager.getCurrentItem());
                DatabaseHelper db = new DatabaseHelper(ImageDisplay.this);
                if (save) {
                    // Saving keys on the picture's path, while removal keys on its id.
                    db.addFavImage(picture.getUrl_path());
                    Toast.makeText(ImageDisplay.this, "Saved to Favourites", Toast.LENGTH_SHORT).show();
                } else {
                    db.deleteImageFile(picture.getId());
                    Toast.makeText(ImageDisplay.this, "Removed from Favourites", Toast.LENGTH_SHORT).show();
                    // After a removal the viewer closes; after a save it stays open.
                    finish();
                }
            }
        });
    }
}
