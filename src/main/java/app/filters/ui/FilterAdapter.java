/*
 * Lists filter previews as thumbnails. The source image is scaled once into a small thumbnail.
 * Each bind builds an overlay or a gradient for the item's position and blends it onto the
 * thumbnail with a shared Paint, whose transfer mode depends on blendType and position. The bind
 * then marks the selected item's background. Item clicks reach the adapter itself, which updates
 * selectedPosition and notifies OnFilterSelectedListener and then OnFilterClickListener.
 * selectItemView selects a position from code.
 */
package app.filters.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import d2.FilterRenderer;
import app.imageutil.BitmapUtil;
import util.FilterConfig;

@SuppressLint("InflateParams")
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {
    /**
     * These are the bounds given to BitmapUtil.scaleToFit, both in the constructor and in
     * setSourceBitmap.
     */
    private static final int THUMBNAIL_MAX_WIDTH = 100;
    private static final int THUMBNAIL_MAX_HEIGHT = 100;
    public Context context;
    public Bitmap thumbnail;
    public int[] filters;
    public OnFilterClickListener clickListener;
    /**
     * Every bind shares this paint, so each bind sets the alpha again, and blend types 10 and 20
     * also set the transfer mode again. With any other blendType the paint keeps its last mode,
     * which is SCREEN from the constructor at first.
     */
    public Paint paint;
    public PorterDuffXfermode porterDuffXfermode;
    public OnFilterSelectedListener selectionListener;
    public int selectedPosition;
    public View selectedView;
    public RecyclerView recyclerView;
    /**
     * Read only together with limited in the locked check of onBindViewHolder.
     */
    public int limit = 1000;
    public boolean limited = false;
    public int blendType;
    public int thumbSize;
    public int normalBackground;
    public int selectedBackground;
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public FilterAdapter(Bitmap image,
                         int[] filters,
                         OnFilterClickListener listener,
                         int normalBackground,
                         int selectedBackground,
                         int limit,
                         boolean limited,
                         Context context,
                         int blendType) {
        this.filters = filters;
        this.clickListener = listener;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        this.limit = limit;
        this.limited = limited;
        this.thumbnail = BitmapUtil.scaleToFit(image, THUMBNAIL_MAX_WIDTH, THUMBNAIL_MAX_HEIGHT);
        this.context = context;
        this.blendType = blendType;
        paint = new Paint();
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setFilterBitmap(true);
        paint.setXfermode(porterDuffXfermode);
        thumbSize = Math.min(image.getWidth(), image.getHeight());
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // The test is strictly greater: with limit 5, positions 6 and up are locked and position 5
        // is not.
        boolean locked = limited && position > limit;
        Resources res = context.getResources();
        Bitmap gradientBitmap = null;
        PorterDuffXfermode mode = null;
        switch (blendType) {
            case 10:
                gradientBitmap = FilterRenderer.createOverlay(position, res, FilterConfig.overlays,
                        thumbnail.getWidth(), thumbnail.getHeight());

                PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
                // FilterConfig.blendModes is indexed by adapter position, so it needs at least
                // getItemCount() entries when blendType is 10. Any value other than the multiply
                // or overlay markers leaves SCREEN.
                if (FilterConfig.blendModes[position] == FilterConfig.multiplyMode) {
                    blendMode = PorterDuff.Mode.MULTIPLY;
                } else if (FilterConfig.blendModes[position] == FilterConfig.overlayMode &&
                        Build.VERSION.SDK_INT > 10) {
                    blendMode = PorterDuff.Mode.OVERLAY;
                } else if (FilterConfig.blendModes[position] == FilterConfig.overlayMode &&
                        Build.VERSION.SDK_INT <= 10) {
                    blendMode = PorterDuff.Mode.MULTIPLY;
                }

                mode = new PorterDuffXfermode(blendMode);
                paint.setXfermode(mode);
                break;
            case 20:
                gradientBitmap = FilterRenderer.createGradient(position, res, FilterConfig.gradients,
                        thumbnail.getHeight(), thumbnail.getWidth());

                int gradientBlend = resolveBlendMode(position);

                PorterDuff.Mode gradientMode = PorterDuff.Mode.SCREEN;
                if (gradientBlend == 0) {
                    gradientMode = PorterDuff.Mode.OVERLAY;
                }

                PorterDuffXfermode gradientXfermode = new PorterDuffXfermode(gradientMode);
                // A null xfermode gives plain source-over drawing. Combined with resolveBlendMode,
                // this draws position 2 without screen blending and uses SCREEN for every other
                // position.
                if (gradientBlend == 2) {
                    gradientXfermode = null;
                }
                paint.setXfermode(gradientXfermode);
                break;
            default:
                break;
        }

        // Item 0 shows the thumbnail without any overlay
        if (position == 0) {
            paint.setAlpha(0);
        } else {
            // Alpha goes back to 255 because the shared paint still holds 0 after item 0 has been
            // bound.
            paint.setAlpha(255);
        }

        Bitmap bitmap = FilterRenderer.blend(gradientBitmap, thumbnail, paint);
        holder.bindThumbnail(bitmap, locked, context);

        // Unselected items get the main_sub_menu_background colour here. onClick and
        // selectItemView instead reset the old selection to normalBackground.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(selectedBackground);
        } else {
            holder.itemView.setBackgroundResource(R.color.main_sub_menu_background);
        }
    }

    /**
     * Returns 2 for position 2 and 1 for every other position.
     */
    public final int resolveBlendMode(int position) {
        int blendMode = 1;
        if (position == 2) {
            blendMode = 2;
        }
        return blendMode;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied to the item.
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_fragment, null);
        FilterViewHolder holder = new FilterViewHolder(item);
        holder.setClickListener(clickListener);
        // Every item view reports its clicks to this adapter's onClick.
        item.setOnClickListener(this);
        return holder;
    }

    public void setSourceBitmap(Bitmap selectedImage) {
        // Rescales the new source to the same bounds and rebinds all items, so every preview is
        // rendered again from the new thumbnail.
        this.thumbnail = BitmapUtil.scaleToFit(selectedImage,
                THUMBNAIL_MAX_WIDTH, THUMBNAIL_MAX_HEIGHT);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    /**
     * selectionListener has no null check, so setSelectionListener must be called before this
     * method or before any item click.
     */
    public void selectPosition(int position) {
        this.selectedPosition = position;
        selectionListener.onFilterSelected(position);
    }

    public void setSelectionListener(OnFilterSelectedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Reads recyclerView, so onAttachedToRecyclerView must already have run. The highlight is made
     * by setting backgrounds directly, and selectPosition does not notify the adapter.
     */
    public void selectItemView(int position) {
        if (selectedView != null) {
            selectedView.setBackgroundResource(normalBackground);
        }

        // The view shown for that adapter position, wherever the list is scrolled; null when it
        // is off screen, and onBindViewHolder highlights it once it is bound.
        selectedView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (selectedView != null) {
            selectedView.setBackgroundResource(selectedBackground);
        }
        selectPosition(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked view back to its adapter position. A tap on the item that is already
        // selected is ignored.
        int position = recyclerView.getChildAdapterPosition(view);
        if (position == selectedPosition) return;
        // findViewHolderForLayoutPosition can return null for an off-screen holder;
        // notifyItemChanged below still rebinds that item with the normal background.
        if (recyclerView.findViewHolderForLayoutPosition(selectedPosition) != null
                && recyclerView
                .findViewHolderForLayoutPosition(selectedPosition).itemView != null) {
            recyclerView
                    .findViewHolderForLayoutPosition(selectedPosition).itemView
                    .setBackgroundResource(normalBackground);
        }
        // The rebind scheduled here runs after this method has moved selectedPosition. The old
        // item therefore comes back through onBindViewHolder with the unselected background.
        notifyItemChanged(selectedPosition);

        // Both branches keep the same order: selectionListener learns the new position before
        // clickListener receives it.
        if (selectedView != null) {
            selectedPosition = position;
            selectionListener.onFilterSelected(position);
            view.setBackgroundResource(selectedBackground);
            selectedView = view;

            clickListener.onFilterClick(position);
        } else {
            selectedPosition = position;
            selectionListener.onFilterSelected(position);
            view.setBackgroundResource(selectedBackground);
            selectedView = view;

            clickListener.onFilterClick(position);
        }
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public OnFilterClickListener clickListener;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = itemView.findViewById(R.id.filter_image);
        }

        public void bindThumbnail(Bitmap bitmap, boolean locked, Context context) {
            thumbnailView.setImageBitmap(bitmap);
        }

        public void setClickListener(OnFilterClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    public interface OnFilterClickListener {
        void onFilterClick(int position);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }
}
