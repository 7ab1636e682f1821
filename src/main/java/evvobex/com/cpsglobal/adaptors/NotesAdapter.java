package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.activities.NotesActivity;
import evvobex.com.cpsglobal.fragments.DialogNotesFragment;
import evvobex.com.cpsglobal.models.Notes;
import evvobex.com.cpsglobal.utils.Constants;

import java.util.List;

/**
 * Rows of notes and quotes: the quote in its colour, the note and the book's name. The edit
 * button opens the note in DialogNotesFragment, whose save replaces the stored row.
 */
public class NotesAdapter extends ItemAdapter<Notes> {

    public interface OnItemClickListener extends ItemClickListener<Notes> {
    }

    public NotesAdapter(Context context, List<Notes> items) {
        super(context, items, R.layout.item_note);
    }

    @Override
    protected void bind(View view, final Notes item) {
        setText(view, R.id.quote, item.getQuote_text());
        ((TextView) view.findViewById(R.id.quote)).setTextColor(Color.parseColor(item.getColor_code()));
        setText(view, R.id.note, item.getNotes_text());
        setText(view, R.id.book_name, item.getBook_name());
        view.findViewById(R.id.bt_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.SELECTED_NOTE = item;
                new DialogNotesFragment().show(NotesActivity.NOTES_ACTIVITY.getSupportFragmentManager(), "notes");
            }
        });
    }
}
