package evvobex.com.cpsglobal.utils;

import evvobex.com.cpsglobal.models.Notes;

/**
 * Intent keys and the note being edited.
 */
public class Constants {
    /**
     * Intent key of the Book the viewer opens, and of the AudioCategory the player plays.
     */
    public static final String BOOK = "book";
    /**
     * The note or quote that DialogNotesFragment edits; set before the dialog is shown.
     */
    public static Notes SELECTED_NOTE;
}
