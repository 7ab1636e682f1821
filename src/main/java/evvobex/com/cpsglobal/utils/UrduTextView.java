package evvobex.com.cpsglobal.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The Urdu font from assets, for titles of Urdu books and texts.
 */
public class UrduTextView {

    private static Typeface urduFont;

    public static Typeface getUrduFont(Context context) {
        if (urduFont == null) {
            urduFont = Typeface.createFromAsset(context.getAssets(), "fonts/urdu.ttf");
        }
        return urduFont;
    }
}
