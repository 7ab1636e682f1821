/*
 * Binds each Book to the book row: name, author, and the cover loaded from
 * Tools.BASE_URL_BOOK_THUMBNAIL plus the book's thumbnail name.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.view.View;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.models.Book;
import evvobex.com.cpsglobal.utils.Tools;

import java.util.List;

/**
 * Rows of books: the cover, the name and the author.
 */
public class BooksAdapter extends ItemAdapter<Book> {

    public interface OnItemClickListener extends ItemClickListener<Book> {
    }

    public BooksAdapter(Context context, List<Book> items) {
        super(context, items, R.layout.item_book);
    }

    @Override
    protected void bind(View view, Book item) {
        setText(view, R.id.title, item.getName());
        setText(view, R.id.subtitle, item.getAuthor_name());
        // Glide fills the row's R.id.image view, so the book row layout must have one.
        loadImage(view, Tools.BASE_URL_BOOK_THUMBNAIL + item.getThumbnail());
    }
}
