/*
 * Binds each PictureQuote to a grid cell holding only its image, loaded from
 * Tools.BASE_URL_PICTURE plus its path, the same address ImageDisplay uses for the full-screen
 * page.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.view.View;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.models.PictureQuote;
import evvobex.com.cpsglobal.utils.Tools;

import java.util.List;

/**
 * Grid cells of picture quotes: the picture alone.
 */
public class PictureQuotesAdapter extends ItemAdapter<PictureQuote> {

    public interface OnItemClickListener extends ItemClickListener<PictureQuote> {
    }

    public PictureQuotesAdapter(Context context, List<PictureQuote> items) {
        // The item_picture layout needs an R.id.image view for loadImage.
        super(context, items, R.layout.item_picture);
    }

    @Override
    protected void bind(View view, PictureQuote item) {
        loadImage(view, Tools.BASE_URL_PICTURE + item.getUrl_path());
    }
}
