/*
 * Binds a list of FilterEntry objects to cells that show a copy of each entry's bitmap and the
 * name of its filter. A tap on a thumbnail moves selectedPosition to that item and reports the
 * entry, its filter and its position to OnFilterClickListener. It also has the adapter rebind the
 * old and new items, and onBindViewHolder picks each background from selectedPosition.
 */
package app.filters.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import java.util.List;

import app.filters.OnFilterClickListener;
import app.filters.FilterEntry;

/**
 * Filter thumbnails with names; selectedPosition gets the highlighted background, and lastSelected
 * is the item last tapped in this list.
 */
public class FilterThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<FilterEntry> items;
    public Context context;
    public OnFilterClickListener listener;
    public int selectedColorRes = R.color.colorAccent;
    public int normalColorRes = com.photo.beauty.plus.filters.pictures.R.color.main_sub_menu_background;
    /**
     * -1 means nothing is highlighted. lastSelected also starts at -1, so the first tap on any
     * item is handled.
     */
    public int selectedPosition = -1;
    public int pendingPosition = -1;
    public int lastSelected = -1;

    public FilterThumbnailAdapter(List<FilterEntry> items, Context context,
                             OnFilterClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Changes only the highlight index. It neither updates lastSelected nor notifies the adapter,
     * so the caller refreshes the list. For example, after a tap on 3 and then
     * setSelectedPosition(5), a new tap on 3 is still ignored because lastSelected is 3.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView thumbnailView;

        public ThumbnailViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(com.photo.beauty.plus.filters.pictures.R.id.thumbnaill);
            nameView = view.findViewById(com.photo.beauty.plus.filters.pictures.R.id.filter_name);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myholder, final int position) {
        FilterEntry entry = items.get(position);
        final ThumbnailViewHolder holder = (ThumbnailViewHolder) myholder;
        // Each bind makes a new mutable ARGB_8888 copy, so the image view is given the copy rather
        // than entry.bitmap.
        Bitmap bitmap = entry.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        holder.thumbnailView.setImageBitmap(bitmap);
        holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.nameView.setText(entry.filter.getName());
        // The listener is installed again on every bind, so it captures the position and entry
        // that this holder currently shows.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the last selected item of this list again does nothing.
                if (lastSelected != position) {
                    holder.itemView.setBackgroundResource(normalColorRes);
                    if (selectedPosition != -1) {
                        // The old item is rebound after selectedPosition has changed below, which
                        // gives it normalColorRes.
                        notifyItemChanged(selectedPosition);
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    selectedPosition = position;
                    // The listener is called after selectedPosition changes and before
                    // lastSelected does.
                    listener.onFilterClick(entry, entry.filter, position);
                    lastSelected = position;
                    notifyItemChanged(selectedPosition);
                }
            }
        });
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(selectedColorRes);
        } else {
            holder.itemView.setBackgroundResource(normalColorRes);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.photo.beauty.plus.filters.pictures.R.layout.list_thumbnail_item, parent, false);
        return new ThumbnailViewHolder(view);
    }



    /**
     * Returns -1 until the first handled tap in this list.
     */
    public int getLastSelectedIndex(){
        return lastSelected;
    }
}
