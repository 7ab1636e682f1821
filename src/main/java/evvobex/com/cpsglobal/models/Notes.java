/*
 * Carries one note or quote between the screen that edits it and the code that stores and redraws
 * it. Every field is a plain get and set pair with no checks. The text and colour decide how
 * Tools.loadPage highlights the page, and the WebView and language tell it where and how to draw
 * the page again.
 */
package evvobex.com.cpsglobal.models;

import android.webkit.WebView;

/**
 * A note or a quote (is_quote 1) made on a book page; id -1 marks a new one. The page's WebView
 * and the book's language are not stored: they let the page be reloaded once the note is saved.
 */
public class Notes {
    /**
     * This is the only field whose default differs from Java's zero, so a value of -1 still marks
     * a note that was never saved.
     */
    private int id = -1;
    /**
     * Tools.loadPage looks for this exact text in the stored page and wraps every match in a
     * coloured span, so it must match the page's text character for character to be highlighted.
     */
    private String quote_text;
    private String notes_text;
    /**
     * Tools.loadPage puts this straight into a CSS background-color, so it must be a CSS colour
     * value such as a hex code.
     */
    private String color_code;
    private int page_number;
    private int book_id;
    private String title_name;
    private String book_name;
    /**
     * This is an int flag, not a boolean. Only 1 has a stated meaning, which is a quote.
     */
    private int is_quote;
    /**
     * This is the view that Tools.loadPage draws into. loadPage returns without doing anything
     * while it is null.
     */
    private WebView webView;
    /**
     * This is passed on as loadPage's language. Only "Urdu", in any letter case, switches the page
     * to the Urdu font and right-to-left layout.
     */
    private String lang;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuote_text() {
        return quote_text;
    }

    public void setQuote_text(String quote_text) {
        this.quote_text = quote_text;
    }

    public String getNotes_text() {
        return notes_text;
    }

    public void setNotes_text(String notes_text) {
        this.notes_text = notes_text;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public int getPage_number() {
        return page_number;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public int getIs_quote() {
        return is_quote;
    }

    public void setIs_quote(int is_quote) {
        this.is_quote = is_quote;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
