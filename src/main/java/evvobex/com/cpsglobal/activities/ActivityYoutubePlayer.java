/*
 * Shows the selected video's title, plays the video in a WebView through YouTube's embed page, and
 * starts a download of its file. The caller must set both Tools.SELECTED_VIDEO, which supplies the
 * title and the download address, and the "key_video_id" extra, which names the embedded video;
 * the two are read separately.
 */
package evvobex.com.cpsglobal.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.SuccessSecretsApplication;
import evvobex.com.cpsglobal.models.DownloadedBook;
import evvobex.com.cpsglobal.models.Video;
import evvobex.com.cpsglobal.utils.Tools;

/**
 * Plays the video whose YouTube id comes under "key_video_id" through YouTube's embed page, and
 * downloads Tools.SELECTED_VIDEO's file.
 */
public class ActivityYoutubePlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        // Held in a final local, so the download listener keeps this video even if
        // Tools.SELECTED_VIDEO changes later.
        final Video video = Tools.SELECTED_VIDEO;
        ((TextView) findViewById(R.id.title)).setText(video.getTitle());
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("key_video_id"));
        findViewById(R.id.bt_download).setOnClickListener(new View.OnClickListener() {
            // The file is saved as ".mp4" with 0 as the id, where the audio player passes the
            // book's own id.
            @Override
            public void onClick(View view) {
                ((SuccessSecretsApplication) getApplication()).downloadFile(Uri.parse(video.getDownload_url()),
                        new DownloadedBook(0, video.getTitle(), ".mp4"));
            }
        });
    }
}
