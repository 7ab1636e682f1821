/*
 * Shared plumbing for the Robolectric tests. It puts the server address back after each test, runs
 * the main looper while polling for results from APIManager's worker threads, and cuts the
 * network. It also measures, lays out and taps the rows of a screen's list. A test that changes
 * config.base_url can rely on the @After method to restore it.
 */
package evvobex.com.cpsglobal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import evvobex.com.cpsglobal.app.config;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests: the app runs against the content server stand-in that ContentServerListener
 * started; answers arrive on background threads, so tests wait for what they expect.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * JUnit builds a new instance for each test, so this holds the address as it was before the
     * current test ran.
     */
    private final String baseUrl = config.base_url;

    @After
    public void restoreServer() {
        config.base_url = baseUrl;
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs queued main-thread work, such as APIManager's posted callbacks, before
            // each check. Without it those callbacks would never run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that becomes true on the
            // last pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                // The short pause gives the worker threads time to answer between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, Tools.isNetworkConnected returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    protected static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0, so waitFor can poll it before the first answer
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and returns its row at position. */
    protected static View row(RecyclerView list, int position) {
        // Robolectric does no layout pass on its own. A fixed 1080 by 4000 layout creates the view
        // holders, and the requested row must fall within that height to have one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes the intent it returns, so each call yields the next activity started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
