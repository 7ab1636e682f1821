/*
 * Gives each list screen one RecyclerView adapter shape: the subclass names a row layout and fills
 * a row in bind(), while this class inflates rows, counts items and routes taps. The helpers
 * setText and loadImage find views by id inside the row, so each layout must hold the ids its
 * subclass uses.
 */
package evvobex.com.cpsglobal.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import evvobex.com.cpsglobal.R;

import java.util.List;

/**
 * Shared base of the list adapters: one row layout per adapter, filled by bind(), and a tap on a
 * row reports its item and position to the listener.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.Holder> {

    public interface ItemClickListener<T> {
        void onItemClick(View view, T obj, int position);
    }

    protected final Context ctx;
    private final List<T> items;
    private final int layout;
    private ItemClickListener<T> mOnItemClickListener;

    ItemAdapter(Context context, List<T> items, int layout) {
        this.ctx = context;
        // The list is kept as given, not copied, so later changes to it show once the adapter is
        // notified.
        this.items = items;
        this.layout = layout;
    }

    public void setOnItemClickListener(ItemClickListener<T> mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    protected abstract void bind(View view, T item);

    void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    void loadImage(View view, String url) {
        // Always targets R.id.image in the row.
        Glide.with(ctx).load(url).into((ImageView) view.findViewById(R.id.image));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(ctx).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final T item = items.get(position);
        bind(holder.itemView, item);
        // A listener is set on every bind, replacing the one left from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The item is the one that was bound, while the position is read at tap time
                    // and can be RecyclerView.NO_POSITION (-1) while the row is being removed;
                    // with no listener set, taps are ignored.
                    mOnItemClickListener.onItemClick(view, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
