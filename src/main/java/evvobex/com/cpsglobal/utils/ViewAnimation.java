package evvobex.com.cpsglobal.utils;

import android.view.View;

/**
 * Animations of the reader's floating buttons.
 */
public class ViewAnimation {

    private static final int DURATION = 200;

    /**
     * Hides a mini button below its place, ready for showIn.
     */
    public static void initShowOut(View v) {
        v.setVisibility(View.GONE);
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }

    public static void showIn(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        v.setTranslationY(v.getHeight());
        v.animate().setDuration(DURATION).translationY(0).alpha(1f).setListener(null).start();
    }

    public static void showOut(final View v) {
        v.animate().setDuration(DURATION).translationY(v.getHeight()).alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Turns the main button to 135 degrees when rotate is true, back to 0 otherwise.
     */
    public static boolean rotateFab(View v, boolean rotate) {
        v.animate().setDuration(DURATION).rotation(rotate ? 135f : 0f).start();
        return rotate;
    }
}
