/*
 * Holds one audio book's id, title, thumbnail path, audio address and category id as plain fields
 * with accessors.
 */
package evvobex.com.cpsglobal.models;

import java.io.Serializable;

/**
 * One audio book of a category.
 */
public class AudioBook implements Serializable {
    /**
     * The player stores the listening position under this id and passes it with a download.
     */
    private int id;
    private String title;
    private String thumbnail_url_path;
    /**
     * Parsed as the URI for both playback and download.
     */
    private String url_path_audio;
    /**
     * Passed with the position when the player saves progress.
     */
    private int cat_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail_url_path(String thumbnail_url_path) {
        this.thumbnail_url_path = thumbnail_url_path;
    }

    public String getUrl_path_audio() {
        return url_path_audio;
    }

    public void setUrl_path_audio(String url_path_audio) {
        this.url_path_audio = url_path_audio;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }
}
