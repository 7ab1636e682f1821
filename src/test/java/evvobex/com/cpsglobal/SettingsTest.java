/*
 * Opens SettingsActivity from the home settings button and checks two intents: the feedback button
 * starts an ACTION_SENDTO mail intent with a mailto address, and the rate button opens the market
 * details page for this package.
 */
package evvobex.com.cpsglobal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import evvobex.com.cpsglobal.activities.MainActivity;
import evvobex.com.cpsglobal.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestCase {

    @Test
    public void settingsSendFeedbackAndRate() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.settings).performClick();
        // The settings screen is built from the intent that the home screen started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(main)).setup().get();
        settings.findViewById(R.id.feedback).performClick();
        Intent mail = nextStarted(settings);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        settings.findViewById(R.id.rate_us).performClick();
        // The market link is built from the app's own package id.
        assertEquals("market://details?id=evvobex.com.cpsglobal", nextStarted(settings).getDataString());
    }
}
