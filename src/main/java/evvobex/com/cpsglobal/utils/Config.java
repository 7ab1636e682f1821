package evvobex.com.cpsglobal.utils;

/**
 * Screen state shared between activities.
 */
public class Config {
    /**
     * True while the server's picture grid is in front, false for the saved pictures: it tells
     * ImageDisplay whether its action saves or removes the picture.
     */
    public static boolean isPictureQuotesActivity = true;
    /**
     * The folder under Downloads/SuccessSecrets/ that the next download is written to.
     */
    public static String CATEGORY_NAME = "";
}
