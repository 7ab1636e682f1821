package evvobex.com.cpsglobal.models;

/**
 * A theory or a story: both lists share this model; counter is its 1-based place in the list.
 */
public class Theory {
    private int counter;
    private int id;
    private String title;
    private String description;

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
