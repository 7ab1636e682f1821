/*
 * A plain holder for one favourite page: each field has a getter and a setter, with no checks, so
 * a fresh instance holds 0 for the ids, page and counter and a null title until its setters run.
 */
package evvobex.com.cpsglobal.models;

/**
 * A page the reader marked as favourite; counter is its 1-based place in the list.
 */
public class FavBook {
    private int book_id;
    private int page_number;
    private String title;
    /**
     * Nothing in this class works out this value from the other fields, so whoever builds the list
     * must set it.
     */
    private int counter;

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public int getPage_number() {
        return page_number;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
