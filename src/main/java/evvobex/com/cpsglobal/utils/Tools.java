package evvobex.com.cpsglobal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.webkit.WebView;

import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.models.Notes;
import evvobex.com.cpsglobal.models.PictureQuote;
import evvobex.com.cpsglobal.models.Video;

import java.util.ArrayList;

/**
 * Shared helpers: the server's image base URLs, the reader settings and the HTML they style, and
 * the share and rate actions.
 */
public class Tools {

    /**
     * Base URLs of the server's images, taken from the "url" of its answers; the adapters put the
     * item's image name after them.
     */
    public static String BASE_URL_BOOK_THUMBNAIL = "";
    public static String BASE_URL_SLIDER_IMAGES = "";
    public static String BASE_URL_AUDIO_THUMBNAIL = "";
    public static String BASE_URL_PICTURE = "";
    public static String BASE_URL_VIDEO_THUMBNAIL = "";
    public static boolean isCalled = false;
    /**
     * The picture list that ImageDisplay pages through, set by the grid that opens it.
     */
    public static ArrayList<PictureQuote> PICTURE_QUOTES_LIST = new ArrayList<>();
    public static Video SELECTED_VIDEO;

    private static final String READER_PREF = "READER_PREF";
    private static final String URDU_FONT = "urdu.ttf";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    private static SharedPreferences readerPrefs(Context context) {
        return context.getSharedPreferences(READER_PREF, Context.MODE_PRIVATE);
    }

    public static void setFont(Context context, String font) {
        readerPrefs(context).edit().putString("font", font).apply();
    }

    private static String getFont(Context context) {
        return readerPrefs(context).getString("font", "roboto.regular.ttf");
    }

    public static void setSize(Context context, int size) {
        readerPrefs(context).edit().putInt("size", size).apply();
    }

    public static int getSize(Context context) {
        return readerPrefs(context).getInt("size", 18);
    }

    /**
     * "light", "sepia" or "dark".
     */
    public static void setTheme(Context context, String theme) {
        readerPrefs(context).edit().putString("theme", theme).apply();
    }

    public static String getTheme(Context context) {
        return readerPrefs(context).getString("theme", "light");
    }

    /**
     * The page's HTML up to and including the opening body tag, in the chosen font, size and
     * theme; Urdu text gets the Urdu font, right to left. Callers close it with "</body></html>".
     */
    public static String getTagCSS(boolean urdu, Context context) {
        String theme = getTheme(context);
        String colors = theme.equalsIgnoreCase("dark") ? "background:#212121;color:#E0E0E0;"
                : theme.equalsIgnoreCase("sepia") ? "background:#F4ECD8;color:#5B4636;" : "background:#FFFFFF;color:#212121;";
        String font = urdu ? URDU_FONT : getFont(context);
        return "<html><head><meta charset=\"utf-8\"><style>"
                + "@font-face{font-family:'reader';src:url('file:///android_asset/fonts/" + font + "');}"
                + "body{font-family:'reader';font-size:" + getSize(context) + "px;" + colors
                + (urdu ? "direction:rtl;text-align:right;" : "text-align:justify;") + "}"
                + "</style></head><body>";
    }

    /**
     * Shows one stored page in webView, with the notes and quotes saved on it highlighted in their
     * colours. A page whose WebView is not built yet (null) is skipped.
     */
    public static void loadPage(Context context, DatabaseHelper db, int page, int bookId, WebView webView, String language) {
        if (webView == null) {
            return;
        }
        String content = db.getBookPageData(page, Integer.toString(bookId)).getContent();
        if (content == null) {
            content = "";
        }
        for (Notes note : db.getNotesQuotes(page, bookId)) {
            content = content.replace(note.getQuote_text(), "<span style=\"background-color:" + note.getColor_code()
                    + ";color:#FFFFFF\">" + note.getQuote_text() + "</span>");
        }
        String html = getTagCSS("Urdu".equalsIgnoreCase(language), context) + content + "</body></html>";
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    public static void sharePageContent(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Opens the app's store page, or its web page where no store app is installed.
     */
    public static void rateAction(Activity activity) {
        String appName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }
}
