/*
 * Shows a horizontal row whose first item is a colour-picker button and whose other items are
 * round swatches with a selection stroke. Tapping a swatch moves the stroke directly on the
 * visible holders, which it finds through the RecyclerView passed to the constructor. It then
 * tells OnColorSelectListener the new and previous positions and records the new selectedIndex.
 * onBindViewHolder uses that index for holders bound later. Confirming the picker dialog sends the
 * picked colour to the listener and moves the selection back to item 0.
 */
package app.filters.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.beauty.plus.filters.pictures.R;

import base.BaseRecyclerAdapter;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class ColorHorizontalAdapter extends BaseRecyclerAdapter<ColorHorizontalAdapter.ColorViewHolder> {

    public int[] colors;
    public final int initialIndex = 0;
    /**
     * Starts at 1, so the first swatch has its stroke before any tap. The value 0 means no visible
     * selection, because item 0 hides its container.
     */
    public int selectedIndex = 1;
    public Context context;
    public RecyclerView recyclerView;
    public  OnColorSelectListener listener;

    public ColorHorizontalAdapter(Context context, RecyclerView recyclerView, int[] colors){
        this.context = context;
        this.recyclerView = recyclerView;
        // Item 0 is the picker and the swatches follow it, so position p shows the given
        // colors[p - 1]: the colour the host applies for p.
        this.colors = new int[colors.length + 1];
        System.arraycopy(colors, 0, this.colors, 1, colors.length);
    }

    @SuppressLint("CutPasteId")
    public class ColorViewHolder extends RecyclerView.ViewHolder{
        public FrameLayout container;
        public RoundedImageView selectedStroke;
        public RoundedImageView colorPlace;
        public ImageButton pickerButton;

        public ColorViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.containerColor);
            pickerButton = itemView.findViewById(R.id.btnPickerColor);
            colorPlace = itemView.findViewById(R.id.colorPlace);
            selectedStroke = itemView.findViewById(R.id.selectedColorStroke);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // findViewHolderForAdapterPosition returns null for an item that is not laid
                    // out, such as one scrolled away. That item takes its stroke from
                    // selectedIndex when it is next bound, which is why the index is updated at
                    // the end.
                    ColorViewHolder vh = (ColorViewHolder) getRecyclerView().findViewHolderForAdapterPosition(selectedIndex);
                    if(vh != null) vh.selectedStroke.setVisibility(View.GONE);
                    vh = (ColorViewHolder) getRecyclerView().findViewHolderForAdapterPosition(getAdapterPosition());
                    if(vh != null) vh.selectedStroke.setVisibility(View.VISIBLE);

                    // The listener gets the tapped position and the previous selectedIndex. If
                    // setSelectedIndex ran before this call, the listener would receive the tapped
                    // position twice.
                    if(listener != null)
                        listener.onColorSelected(getAdapterPosition(), selectedIndex);
                    outerAdapter().setSelectedIndex(getAdapterPosition());
                }
            });

            pickerButton.setOnClickListener(view -> showColorPicker(view));
        }

        private final ColorHorizontalAdapter outerAdapter() {
            return ColorHorizontalAdapter.this;
        }

        private void showColorPicker(View view){
            // The dialog always opens on this fixed colour, not on the current swatch. Only the
            // positive button acts, and its callback gets the chosen colour as selectedColor.
            int initCol = android.graphics.Color.parseColor("#8C81F4");
            ColorPickerDialogBuilder
                    .with(getContext())
                    .setTitle("Color Picker")
                    .initialColor(initCol)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setPositiveButton("OK", this::onPickerConfirmed)
                    .setNegativeButton("Cancel", ColorViewHolder::onPickerCancelled)
                    .build()
                    .show();
        }

        /**
         * The picked colour goes to onColorPicked; afterwards the stroke of the swatch selected
         * so far is hidden and the selection goes back to item 0, which has no visible stroke.
         */
        private void onPickerConfirmed(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
            if(listener != null) listener.onColorPicked(selectedColor);

            ColorViewHolder vh = (ColorViewHolder) getRecyclerView().findViewHolderForAdapterPosition(selectedIndex);
            if(vh != null) vh.selectedStroke.setVisibility(View.GONE);
            resetSelection();
        }

        /**
         * Cancelling changes neither the selection nor any stroke, and the listener is not called.
         */
        public static void onPickerCancelled(DialogInterface dialogInterface, int which) {
        }

    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_color_horizontal, parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        holder.colorPlace.setBackgroundColor(colors[position]);

        // Holders are recycled, so the stroke and the picker/container visibility are set on every
        // bind rather than once when the holder is created.
        holder.selectedStroke.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);

        // The first item is the picker button instead of a color swatch
        holder.pickerButton.setVisibility(position == initialIndex ? View.VISIBLE : View.GONE);
        holder.container.setVisibility(position == initialIndex ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // One more than the length of the array given to the constructor, because the picker item
        // is counted.
        return colors.length;
    }

    private Context getContext() {
        return context;
    }

    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the index and leaves the views alone. The caller hides the old stroke itself,
     * as onPickerConfirmed does before calling this.
     */
    public void resetSelection() {
        this.selectedIndex = initialIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface OnColorSelectListener {
        /**
         * Receives the colour chosen in the picker dialog as a colour int.
         */
        void onColorPicked(int color);
        /**
         * selectedIndex is the position that was selected before the tap. It is 0 if the last
         * action was a picker confirm.
         */
        void onColorSelected(int position, int selectedIndex);

    }
}
