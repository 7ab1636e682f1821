/*
 * Holds one video for the lists and the player. Its fields are set one by one and read back
 * unchanged, with no checks.
 */
package evvobex.com.cpsglobal.models;

/**
 * A video; url_path_video is its YouTube id, or the folder of a downloaded file.
 */
public class Video {
    /**
     * Only a setter exists, so nothing in this class reads id back.
     */
    private int id;
    private String title;
    private String thumbnail_url_path;
    private String url_path_video;
    private String download_url;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail_url_path() {
        return thumbnail_url_path;
    }

    public void setThumbnail_url_path(String thumbnail_url_path) {
        this.thumbnail_url_path = thumbnail_url_path;
    }

    public void setUrl_path_video(String url_path_video) {
        this.url_path_video = url_path_video;
    }

    /**
     * Which of the two meanings applies depends on where the Video came from. Code that opens it
     * must know whether it is a YouTube id or a local folder.
     */
    public String getUrl_path_video() {
        return url_path_video;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
