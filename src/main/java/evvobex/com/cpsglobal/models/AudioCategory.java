/*
 * Groups audio books under a category name, id and image name; the category rows append the image
 * name to Tools.BASE_URL_AUDIO_THUMBNAIL.
 */
package evvobex.com.cpsglobal.models;

import java.util.ArrayList;

import java.io.Serializable;

/**
 * An audio book category with its books; it travels to the player inside the intent.
 */
public class AudioCategory implements Serializable {
    private String category_name;
    private int cat_id;
    /**
     * Holds only a name, since a base address is put in front of it.
     */
    private String image_url;
    /**
     * Its elements must be Serializable for the category to travel in an intent, and AudioBook is.
     */
    private ArrayList<AudioBook> audioBookList;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public ArrayList<AudioBook> getAudioBookList() {
        return audioBookList;
    }

    public void setAudioBookList(ArrayList<AudioBook> audioBookList) {
        this.audioBookList = audioBookList;
    }
}
