package evvobex.com.cpsglobal.models;

/**
 * A file handed to DownloadManager: the book's id and title, and its type, the file extension
 * with its dot (".mp3" or ".mp4").
 */
public class DownloadedBook {
    private int id;
    private String title;
    private String type;

    public DownloadedBook(int id, String title, String type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
