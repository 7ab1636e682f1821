/*
 * Lists the titles of a category's audio books and plays the tapped one with ExoPlayer, resuming
 * from a stored position. The book playing is kept in current. Its position goes to the database
 * in seconds through savePosition, which runs before each switch of book and on every pause,
 * including the activity's own. The play button toggles the player, and the download button needs
 * a book chosen first.
 */
package evvobex.com.cpsglobal.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.SuccessSecretsApplication;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.AudioBook;
import evvobex.com.cpsglobal.models.AudioCategory;
import evvobex.com.cpsglobal.models.DownloadedBook;
import evvobex.com.cpsglobal.utils.Config;
import evvobex.com.cpsglobal.utils.Constants;

import java.util.ArrayList;

/**
 * Plays the audio books of the AudioCategory that comes under Constants.BOOK. The position of the
 * book playing is stored on pause and on leaving, and a book played again resumes there.
 */
public class PlayerMusicLightExo extends BaseActivity {

    SimpleExoPlayer player;
    AudioCategory category;
    AudioBook current;
    DatabaseHelper db;
    Button bt_play;
    TextView now_playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        db = new DatabaseHelper(this);
        // The category arrives whole in the intent with its books, which is why AudioCategory and
        // AudioBook are Serializable.
        category = (AudioCategory) getIntent().getSerializableExtra(Constants.BOOK);
        player = new SimpleExoPlayer.Builder(this).build();
        ((TextView) findViewById(R.id.title)).setText(category.getCategory_name());
        now_playing = findViewById(R.id.now_playing);
        bt_play = findViewById(R.id.bt_play);

        // Titles keep the order of getAudioBookList(), so a row's position is also the book's
        // index in that list.
        ArrayList<String> titles = new ArrayList<>();
        for (AudioBook book : category.getAudioBookList()) {
            titles.add(book.getTitle());
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(category.getAudioBookList().get(position));
            }
        });

        bt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current == null) {
                    Toast.makeText(PlayerMusicLightExo.this, "Choose an audio book", Toast.LENGTH_SHORT).show();
                } else if (player.getPlayWhenReady()) {
                    pause();
                } else {
                    player.play();
                    bt_play.setText("Pause");
                }
            }
        });
        findViewById(R.id.bt_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current == null) {
                    Toast.makeText(PlayerMusicLightExo.this, "Choose an audio book", Toast.LENGTH_SHORT).show();
                    return;
                }
                Config.CATEGORY_NAME = category.getCategory_name();
                ((SuccessSecretsApplication) getApplication()).downloadFile(Uri.parse(current.getUrl_path_audio()),
                        new DownloadedBook(current.getId(), current.getTitle(), ".mp3"));
            }
        });
    }

    /**
     * Stores where the book playing stands, then plays the chosen one from its stored position.
     */
    void play(AudioBook book) {
        // Runs while current still points at the previous book, so its position is stored under
        // its own id; swapping these two lines would store it under the new book.
        savePosition();
        current = book;
        now_playing.setText(book.getTitle());
        player.setMediaItem(MediaItem.fromUri(book.getUrl_path_audio()));
        player.prepare();
        // Stored positions are whole seconds; a stored 95 seeks to 95000 ms.
        player.seekTo(db.getRecentAudioTime(book.getId()) * 1000L);
        player.play();
        bt_play.setText("Pause");
    }

    private void pause() {
        player.pause();
        bt_play.setText("Play");
        // Saving after pausing stores the position where playback stopped.
        savePosition();
    }

    private void savePosition() {
        if (current != null) {
            // Integer division truncates to whole seconds: at 95999 ms, 95 is stored, so a resume
            // can land up to a second early.
            db.addrecentAudio(current.getId(), player.getCurrentPosition() / 1000, current.getCat_id());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and saves the position; with no book chosen, only the
        // button text changes.
        pause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player's resources; no call on player may follow.
        player.release();
        super.onDestroy();
    }
}
