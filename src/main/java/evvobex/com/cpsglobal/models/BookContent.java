/*
 * Holds one page's book id, title, page number, content, and an int section flag.
 */
package evvobex.com.cpsglobal.models;

/**
 * One page of a book, stored in the book's own table.
 */
public class BookContent {
    private int book_id;
    /**
     * Shown as the section's name in the sections list.
     */
    private String title;
    /**
     * Shown as the counter beside the title in the sections list.
     */
    private int page_number;
    private String content;
    private int is_section;

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPage_number() {
        return page_number;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_section() {
        return is_section;
    }

    public void setIs_section(int is_section) {
        this.is_section = is_section;
    }
}
