/*
 * Binds each FavBook to the shared text row, showing its counter and title; a tap goes to whatever
 * listener the caller sets.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.view.View;
import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.models.FavBook;

import java.util.List;

/**
 * Rows of favourite pages: the counter and the title.
 */
public class FavBookAdapter extends ItemAdapter<FavBook> {

    public interface OnItemClickListener extends ItemClickListener<FavBook> {
    }

    public FavBookAdapter(Context context, List<FavBook> items) {
        super(context, items, R.layout.item_text);
    }

    @Override
    protected void bind(View view, FavBook item) {
        // The int counter is rendered with String.valueOf, since setText here takes a String.
        setText(view, R.id.counter, String.valueOf(item.getCounter()));
        setText(view, R.id.title, item.getTitle());
    }
}
