/*
 * Shows a dialog for saving the note or quote held in the static Constants.SELECTED_NOTE. It shows
 * that item's quote text and book name, lets the user pick a highlight color and edit the note
 * text, and on save writes the item to the database and reloads its page. Every edit goes straight
 * into that shared object, so it must be set before the dialog opens. A color change stays on it
 * even if the dialog is closed without saving.
 */
package evvobex.com.cpsglobal.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.db.DatabaseHelper;
import evvobex.com.cpsglobal.utils.Constants;
import evvobex.com.cpsglobal.utils.Tools;

public class DialogNotesFragment extends DialogFragment {
    private View root_view;
    TextView quote_selected,book_name;
    EditText content;
    /**
     * Used only for the page reload after saving; the save itself creates its own DatabaseHelper.
     */
    DatabaseHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.dialog_notes, container, false);
        quote_selected=root_view.findViewById(R.id.quote_selected);
        book_name=root_view.findViewById(R.id.book_name);
        content=root_view.findViewById(R.id.content);
        quote_selected.setText(Constants.SELECTED_NOTE.getQuote_text());
        book_name.setText(Constants.SELECTED_NOTE.getBook_name());
        // Red is the default, matching the text color set just below, so a save without touching
        // the radio buttons stores "#C62828". Any color the item had before is overwritten.
        Constants.SELECTED_NOTE.setColor_code("#C62828");

        quote_selected.setTextColor(getResources().getColor(R.color.red_800));
        // Prefilling the box means an existing note opens with its saved text ready to edit.
        content.setText(Constants.SELECTED_NOTE.getNotes_text());

        // Needs the fragment to be attached, because getActivity() supplies the context.
        dbHelper=new DatabaseHelper(getActivity());
        // For a quote (is_quote == 1) the note box is hidden and the note text cleared, in the box
        // too, since save copies the box. INVISIBLE still keeps the box's space in the layout.
        if(Constants.SELECTED_NOTE.getIs_quote()==1){
            content.setVisibility(View.INVISIBLE);
            Constants.SELECTED_NOTE.setNotes_text("");
            content.setText("");
        }

        ImageButton bt_close = root_view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without writing to the database, but a color picked earlier is already
                // set on SELECTED_NOTE.
                dismiss();
            }
        });

        Button bt_save = root_view.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is copied into the item just before it is stored. For a quote the box
                // was cleared, so the stored note text is "".
                Constants.SELECTED_NOTE.setNotes_text(content.getText().toString());
                new DatabaseHelper(getActivity()).addNote(Constants.SELECTED_NOTE);
                Toast.makeText(getActivity(),"Note/Quote has been added!",Toast.LENGTH_LONG).show();
                // Runs after addNote and passes the item's page number, book id, WebView and
                // language, so the reload comes after the new row is written.
                Tools.loadPage(getActivity(),dbHelper,Constants.SELECTED_NOTE.getPage_number(),Constants.SELECTED_NOTE.getBook_id(),Constants.SELECTED_NOTE.getWebView(),Constants.SELECTED_NOTE.getLang());
                dismiss();
            }
        });

        RadioGroup radio_color_group = root_view.findViewById(R.id.radio_group);
        radio_color_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each case stores a hex code on the item and sets a matching color resource for
                // the preview. For example, green stores "#66BB6A". There is no default branch, so
                // an unknown id leaves both unchanged.
                switch (checkedId){
                    case R.id.red_radio:
                        Constants.SELECTED_NOTE.setColor_code("#C62828");
                        quote_selected.setTextColor(getResources().getColor(R.color.red_800));
                        break;
                    case R.id.green_radio:
                        Constants.SELECTED_NOTE.setColor_code("#66BB6A");
                        quote_selected.setTextColor(getResources().getColor(R.color.green_400));
                        break;
                    case R.id.yellow_radio:
                        Constants.SELECTED_NOTE.setColor_code("#F57F17");
                        quote_selected.setTextColor(getResources().getColor(R.color.yellow_900));
                        break;
                    case R.id.blue_radio:
                        Constants.SELECTED_NOTE.setColor_code("#2962FF");
                        quote_selected.setTextColor(getResources().getColor(R.color.blue_A700));
                        break;
                    case R.id.blue_gray_radio:
                        Constants.SELECTED_NOTE.setColor_code("#37474F");
                        quote_selected.setTextColor(getResources().getColor(R.color.blue_grey_800));
                        break;
                }
            }
        });

        return root_view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must come before the window's content is set, so the title is
        // removed here, on the new dialog, before the fragment attaches its view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

}
