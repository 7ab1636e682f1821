/*
 * Binds each Video to the image row: the title, and a thumbnail loaded from
 * Tools.BASE_URL_VIDEO_THUMBNAIL plus its thumbnail path.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.view.View;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.models.Video;
import evvobex.com.cpsglobal.utils.Tools;

import java.util.List;

/**
 * Grid cells of videos: the thumbnail and the title.
 */
public class VideoAdapter extends ItemAdapter<Video> {

    public interface OnItemClickListener extends ItemClickListener<Video> {
    }

    public VideoAdapter(Context context, List<Video> items) {
        // Shares item_image with the audio category rows, so both need R.id.title and R.id.image.
        super(context, items, R.layout.item_image);
    }

    @Override
    protected void bind(View view, Video item) {
        setText(view, R.id.title, item.getTitle());
        loadImage(view, Tools.BASE_URL_VIDEO_THUMBNAIL + item.getThumbnail_url_path());
    }
}
