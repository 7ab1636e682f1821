/*
 * Wires two buttons: one opens an email app to send feedback, the other hands the activity to
 * Tools.rateAction.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.utils.Tools;

/**
 * Settings: send feedback by email, or rate the app.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto address offers only apps that handle email, and the
                // subject is filled in for the user.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Success Secrets Feedback");
                // Opens the chosen email app on a draft; this screen gets no result back.
                startActivity(intent);
            }
        });
        findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.rateAction(SettingsActivity.this);
            }
        });
    }
}
