/*
 * Binds ResourceItem entries into a grid of image cells. Each image is loaded through Picasso from
 * a source chosen by the item's sort order, with a tinted placeholder and frame, and is optionally
 * rounded, cropped or fitted. items is the list on show and allItems the unfiltered source;
 * getFilter narrows items by a case-insensitive match on each item's icon URL and swaps the result
 * in on the UI thread. Clicks go to an OnItemSelectListener or an OnItemClickListener, and
 * setSelectedPosition redraws only the old and new selected cells. Size, style flags and listeners
 * are read when cells are created or bound, so they take effect from the next bind.
 */
package app.filters.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import app.sticker.ResourceItem;

/**
 * Adapter to show grid of stickers.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> implements Filterable {
    //inner variables
    public List<ResourceItem> items;
    public List<ResourceItem> allItems;
    public Context context;
    public int itemLayoutId;
    public int cornerRadius;
    /**
     * -1 means nothing is selected; setSelectedPosition skips redrawing negative positions.
     */
    public int selectedPosition = -1;

    //adapter variables
    public boolean showFrame = true;
    public boolean showBorder;
    public boolean showPlaceholder = true;
    public boolean showLabel = false;
    public boolean roundedCorners;
    public boolean useCrop;
    /**
     * A colour resource id, not a colour value; binding resolves it with ContextCompat.getColor.
     */
    public int tintColor = R.color.red_main;
    /**
     * In pixels; 0, the default, keeps the inflated frame's size, because setSize ignores values
     * that are not positive.
     */
    public float itemWidth;
    public float itemHeight;

    public OnItemSelectListener listener;
    public OnItemClickListener clickListener;


    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView frameView;
        public ImageView selectedView;

        public StickerViewHolder(View v) {
            super(v);
            frameView = v.findViewById(R.id.imv_item_sticker_frame);
            selectedView = (ImageView) v.findViewById(R.id.imv_item_selected);
        }

        /**
         * A non-positive value leaves that dimension as the layout set it, so width and height can
         * be overridden independently.
         */
        public void setSize(int widthPx, int heightPx) {
            if (widthPx > 0) {
                this.frameView.getLayoutParams().width = widthPx;
            }
            if (heightPx > 0) {
                this.frameView.getLayoutParams().height = heightPx;
            }
        }
    }

    public StickerAdapter(final List<ResourceItem> items, Context context, int layoutId) {
        this.items = items;
        // Both lists start as the same instance. allItems is the unfiltered source that
        // searches run against.
        this.allItems = items;
        this.context = context;
        this.itemLayoutId = layoutId;
        // getDimension returns pixels as a float, and the cast truncates, so 7.9 becomes 7.
        this.cornerRadius = (int) context.getResources().getDimension(R.dimen.radius_item_main_list);
    }


    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(itemView);
        viewHolder.setSize((int) itemWidth, (int) itemHeight);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position) {
        final ResourceItem item = items.get(position);
        // Sort order 4 items get no image, click handler or selection state, so a recycled view is
        // cleared of what it last showed.
        if (item.getSortOrder() == 4) {
            Picasso.get().cancelRequest(holder.frameView);
            holder.frameView.setImageDrawable(null);
            holder.frameView.setOnClickListener(null);
            if (holder.selectedView != null) {
                holder.selectedView.setVisibility(View.GONE);
            }
            return;
        }
        RequestCreator creator = null;
        // Sort order picks the source: 1 loads the key as a URI string, 0 a drawable id in index
        // or else a file named by name, 2 a local file by title with the key as fallback, 3 an
        // asset by name. Any other order, or an order-0 item with index -1 and an empty name,
        // leaves creator null, so no image is requested.
        if (item.getSortOrder() == 1) {
            creator = Picasso.get().load(item.getKey());
        } else if (item.getSortOrder() == 0) {
            if (item.index != -1) {
                creator = Picasso.get().load(item.index);
            } else if (!item.getName().isEmpty()) {
                creator = Picasso.get().load(new File(item.getName()));
            }
        } else if (item.getSortOrder() == 2) {
            File file = new File(item.getTitle());
            if (file.exists()) {
                creator = Picasso.get().load(Uri.fromFile(file));
            } else {
                creator = Picasso.get().load(item.getKey());
            }
        } else if (item.getSortOrder() == 3) {
            creator = Picasso.get().load("file:///android_asset/" + item.getName());
        }

        if (creator != null) {
            // tintColor is a colour resource; the colour shown is worked out for this item alone.
            int tint = ContextCompat.getColor(context, tintColor);
            try {
                if (!TextUtils.isEmpty(item.getPath())) {
                    // When the path holds a parseable colour, that colour is the item's tint.
                    tint = Color.parseColor(item.getPath());
                }
            } catch (Exception e) {
                // A bad colour string falls back to the default tint colour.
                tint = ContextCompat.getColor(context, R.color.main_default_tint_icon);
            }
            // The one tint serves as both placeholder and error drawable. Tagging with the context
            // groups these requests so Picasso can pause or cancel them together.
            creator.placeholder(new ColorDrawable(tint)).tag(context).error(new ColorDrawable(tint));

            if (showFrame) {
                holder.frameView.setBackgroundColor(tint);
            }

            if (roundedCorners) {
                // A margin of 0 rounds the corners at the image's own edge.
                creator.transform(new RoundedCornersTransformation(cornerRadius, 0));
            }

            if (useCrop) {
                // A width of 400 with height 0 keeps the aspect ratio, and onlyScaleDown leaves
                // smaller images alone: 1200x800 becomes about 400x267, while 300x200 stays as it
                // is.
                creator.resize(400, 0).onlyScaleDown();
            } else if (showPlaceholder) {
                // fit waits for the view's measured size, and centerCrop then fills it by trimming
                // the longer side. This branch is not reached when useCrop is true.
                creator.fit().centerCrop();
            }

            creator.into(holder.frameView);
        }
        // When both listeners are set, the clickListener handler below is attached second and
        // replaces this one, because a view keeps a single click listener.
        if (listener != null) {
            holder.frameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelect(item, position);
                }
            });
        }

        if (clickListener != null) {
            holder.frameView.setOnClickListener((view) -> onItemClick(item, position, view));
        }

        // Layouts without the selection view leave selectedView null, so no selection mark is
        // drawn for them.
        if (holder.selectedView != null) {
            if (position == selectedPosition) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence strSearch) {
                String charString = strSearch.toString();
                // This runs on a worker thread, so the shown list changes only in publishResults,
                // on the UI thread.
                List<ResourceItem> found;
                // An empty query brings back the allItems instance itself, not a copy.
                if (charString.isEmpty()) {
                    found = allItems;
                } else {
                    List<ResourceItem> filteredList = new ArrayList<>();
                    for (ResourceItem item : allItems) {
                        // Both sides are lowercased, so a query of "Cat" matches an icon URL
                        // containing "cat".
                        if (item.getIconUrl().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty query publishes allItems, so this cast holds only when the list given
                // to the constructor is an ArrayList.
                items = (ArrayList<ResourceItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public ResourceItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
    }

    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old value is read before it is overwritten so that both the old and the new cell are
        // redrawn; -1 on either side is skipped.
        int lastSelected = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        if (lastSelected >= 0) {
            notifyItemChanged(lastSelected);
        }
    }

    private void onItemClick(ResourceItem item, int pos, View view) {
        // Passes the list currently on show, which is the filtered one after a search.
        clickListener.onItemClick(item, items, pos);
    }

    public interface OnItemSelectListener {
        void onItemSelect(ResourceItem item, int pos);
    }

    public interface OnItemClickListener {
        void onItemClick(ResourceItem item, List<ResourceItem> items, int position);
    }
}
