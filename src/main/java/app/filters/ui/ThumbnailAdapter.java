/*
 * Shows ResourceItem thumbnails in fixed cells 1.3 times as wide as LayoutSizes.getSmallSize() and
 * that size tall, loading each through Picasso from an asset or a local file. The selected cell
 * gets the accent colour as its background and every other cell a transparent one. A tap only
 * reports the adapter position to the OnColorSelectListener; the highlight moves when the caller
 * passes that position to setSelectedPosition, which redraws just the affected cells. setItems
 * swaps the list without notifying, so the caller triggers the redraw.
 */
package app.filters.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import app.sticker.ResourceItem;

import app.listener.OnColorSelectListener;

import app.media.LayoutSizes;

/**
 * Adapter to show a row of thumbnails.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    //inner variables
    public List<ResourceItem> items;
    public Context context;
    public int selectedPosition = -1;
    public OnColorSelectListener callback;

    /**
     * Built once in the constructor, and the same params object is set on every inflated cell.
     */
    public LinearLayout.LayoutParams layoutParams;

    public ThumbnailAdapter(List<ResourceItem> items, Context context, OnColorSelectListener callback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
        double widthRatio = 1.3;
        // For example, a small size of 100 gives a cell 130 wide and 100 tall.
        int size = (int) (LayoutSizes.getSmallSize() * widthRatio);
        layoutParams = new LinearLayout.LayoutParams(size, LayoutSizes.getSmallSize());
    }


    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, final int position) {
        ResourceItem item = items.get(position);
        // Sort order 2 loads a local file by title and shows the error colour if the file is
        // missing. Any other order loads an asset by name.
        if (item.getSortOrder() == 0) {
            Picasso.get().load("file:///android_asset/" + items.get(position).name)
                    .tag(context)
                    .error(R.color.place_holder_even)
                    .into(holder.thumbView);

        } else if (item.getSortOrder() == 2) {
            File file = new File(item.getTitle());
            if (file.exists()) {
                Picasso.get().load(Uri.fromFile(file))
                        .tag(context)
                        .error(R.color.place_holder_even)
                        .into(holder.thumbView);
            } else {
                // Cancelling first stops a pending load for the view's previous item from
                // replacing the placeholder colour later.
                Picasso.get().cancelRequest(holder.thumbView);
                holder.thumbView.setImageResource(R.color.place_holder_even);
            }
        } else {
            Picasso.get().load("file:///android_asset/" + item.getName())
                    .tag(context)
                    .error(R.color.place_holder_even)
                    .into(holder.thumbView);
        }

        if (position == selectedPosition) {
            holder.thumbView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.thumbView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker, parent, false);
        itemView.setLayoutParams(layoutParams);
        // With the padding cleared, the image fills the whole fixed cell.
        itemView.setPadding(0, 0, 0, 0);
        return new ThumbnailViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;

        public ThumbnailViewHolder(View v) {
            super(v);
            thumbView = v.findViewById(R.id.img);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedPosition is not changed here, so a tap alone does not move the
                    // highlight.
                    callback.onColorSelected(getAdapterPosition());
                }
            });
        }
    }

    public void setItems(List<ResourceItem> items) {
        // No notify call is made here, so the caller must refresh the adapter for the new list to
        // appear.
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        int lastSelected = this.selectedPosition;
        // Out-of-range values are ignored for the new selection: with 5 items,
        // setSelectedPosition(7) still redraws the old cell but leaves selectedPosition unchanged.
        if (lastSelected >= 0 && lastSelected < items.size()) {
            notifyItemChanged(this.selectedPosition);
        }
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            this.selectedPosition = selectedPosition;
            notifyItemChanged(selectedPosition);
        }
    }
}
