package evvobex.com.cpsglobal.models;

/**
 * A picture quote; url_path is the image name under Tools.BASE_URL_PICTURE.
 */
public class PictureQuote {
    private int id;
    private String url_path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl_path() {
        return url_path;
    }

    public void setUrl_path(String url_path) {
        this.url_path = url_path;
    }
}
