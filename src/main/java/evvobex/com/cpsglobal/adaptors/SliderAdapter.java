/*
 * Feeds the image slider from one of two sources picked by the constructor: a list of image
 * strings loaded with Glide, or a list of drawables set directly. Whichever list is non-null
 * decides both the count and the binding, with drawables checked first.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.utils.Tools;

import java.util.ArrayList;

/**
 * Slides of the home screen: either the server's images, loaded from
 * Tools.BASE_URL_SLIDER_IMAGES + name, or bundled drawables.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private final Context context;
    private ArrayList<String> images;
    private ArrayList<Drawable> drawables;
    /**
     * Read only in string mode; true means each string is already a whole address.
     */
    private boolean fullUrls;

    /**
     * fullUrls false: each image is a name under Tools.BASE_URL_SLIDER_IMAGES.
     */
    public SliderAdapter(Context context, ArrayList<String> images, boolean fullUrls) {
        this.context = context;
        this.images = images;
        this.fullUrls = fullUrls;
    }

    /**
     * Leaves images null and fullUrls false; drawables being set is what selects this mode.
     */
    public SliderAdapter(Context context, ArrayList<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        if (drawables != null) {
            viewHolder.image.setImageDrawable(drawables.get(position));
        } else {
            // With fullUrls false, a name "a.jpg" loads from Tools.BASE_URL_SLIDER_IMAGES +
            // "a.jpg"; with true, "a.jpg" is loaded as given.
            Glide.with(context).load(fullUrls ? images.get(position) : Tools.BASE_URL_SLIDER_IMAGES + images.get(position)).into(viewHolder.image);
        }
    }

    @Override
    public int getCount() {
        // Makes the same choice as onBindViewHolder, so positions stay inside the list that
        // binding reads.
        return drawables != null ? drawables.size() : images.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView image;

        SliderAdapterVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
