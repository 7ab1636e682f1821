/*
 * Binds each Theory to the shared text row: its counter as text, and its title.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.view.View;
import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.models.Theory;

import java.util.List;

/**
 * Rows of theories or stories: the counter and the title.
 */
public class TheoryAdapter extends ItemAdapter<Theory> {

    /**
     * Lets callers register a listener typed to Theory.
     */
    public interface OnItemClickListener extends ItemClickListener<Theory> {
    }

    public TheoryAdapter(Context context, List<Theory> items) {
        super(context, items, R.layout.item_text);
    }

    @Override
    protected void bind(View view, Theory item) {
        // String.valueOf converts the int counter, since the helper takes a String.
        setText(view, R.id.counter, String.valueOf(item.getCounter()));
        setText(view, R.id.title, item.getTitle());
    }
}
