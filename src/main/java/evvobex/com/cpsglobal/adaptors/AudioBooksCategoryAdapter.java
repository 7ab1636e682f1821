/*
 * Binds an AudioCategory to the image row layout, its picture coming from
 * Tools.BASE_URL_AUDIO_THUMBNAIL plus the category's image_url.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.view.View;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.models.AudioCategory;
import evvobex.com.cpsglobal.utils.Tools;

import java.util.List;

/**
 * Rows of audio book categories: the image and the name.
 */
public class AudioBooksCategoryAdapter extends ItemAdapter<AudioCategory> {

    /**
     * Narrows the shared click listener to AudioCategory for callers of this adapter.
     */
    public interface OnItemClickListener extends ItemClickListener<AudioCategory> {
    }

    public AudioBooksCategoryAdapter(Context context, List<AudioCategory> items) {
        super(context, items, R.layout.item_image);
    }

    @Override
    protected void bind(View view, AudioCategory item) {
        setText(view, R.id.title, item.getCategory_name());
        loadImage(view, Tools.BASE_URL_AUDIO_THUMBNAIL + item.getImage_url());
    }
}
