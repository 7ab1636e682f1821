/*
 * Describes one library book, and is Serializable so it can be put into an intent whole.
 */
package evvobex.com.cpsglobal.models;

import java.io.Serializable;

/**
 * A book of the library; it travels to the viewer inside the intent.
 */
public class Book implements Serializable {
    /**
     * Used as the book's id both when pages are loaded and when notes record which book they
     * belong to.
     */
    private int cpsb_id;
    private String name;
    private String author_name;
    /**
     * Passed along with page loads and stored on notes made from the book.
     */
    private String language;
    private String description;
    /**
     * A file name that the book rows append to Tools.BASE_URL_BOOK_THUMBNAIL.
     */
    private String thumbnail;

    public int getCpsb_id() {
        return cpsb_id;
    }

    public void setCpsb_id(int cpsb_id) {
        this.cpsb_id = cpsb_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
