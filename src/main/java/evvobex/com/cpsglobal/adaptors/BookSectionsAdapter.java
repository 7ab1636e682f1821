/*
 * Binds each BookContent to the shared text row, with the page number as the counter and the title
 * beside it.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.view.View;
import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.models.BookContent;

import java.util.List;

/**
 * Rows of a book's sections: the page number and the section title.
 */
public class BookSectionsAdapter extends ItemAdapter<BookContent> {

    public interface OnItemClickListener extends ItemClickListener<BookContent> {
    }

    public BookSectionsAdapter(Context context, List<BookContent> items) {
        super(context, items, R.layout.item_text);
    }

    @Override
    protected void bind(View view, BookContent item) {
        // String.valueOf is needed because ItemAdapter.setText takes a String.
        setText(view, R.id.counter, String.valueOf(item.getPage_number()));
        setText(view, R.id.title, item.getTitle());
    }
}
