/*
 * Shows a palette of colours in a RecyclerView, where position 0 is a picker cell and every later
 * position is a swatch filled from its ColorItem's colour code. A tap on any row reports its
 * adapter position to the OnColorSelectListener, stores it as the selection and rebinds every row,
 * so only the selected swatch shows its mark. The picker button inside row 0 instead calls the
 * OnPickListener, which must be set through setPickListener before that button can be tapped.
 */
package app.filters.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import app.color.ColorItem;

import app.listener.OnColorSelectListener;

import java.util.ArrayList;

/**
 * Adapter to show grid of colors.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    //inner variables
    public ArrayList<ColorItem> colors;
    public Context context;
    public OnColorSelectListener itemCallback;
    /**
     * -1 means no swatch is selected; a row tap sets it and binding compares each position against
     * it.
     */
    public int selectedPosition = -1;
    /**
     * onPickerClick calls this directly, so it has to be assigned before the picker button is
     * used.
     */
    public OnPickListener pickListener;

    /**
     * Instantiates a new Color adapter.
     *
     * @param colors       the colors
     * @param context      the context
     * @param itemCallback the item callback
     */
    public ColorAdapter(ArrayList<ColorItem> colors, Context context, OnColorSelectListener itemCallback) {
        this.colors = colors;
        this.context = context;
        this.itemCallback = itemCallback;
    }

    public void setPickListener(OnPickListener pickListener) {
        this.pickListener = pickListener;
    }

    public interface OnPickListener {
        void onPick();
    }


    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        // Position 0 is reserved for the picker, so its card is transparent, its mark is hidden
        // and the ColorItem at index 0 is never parsed or shown.
        if (position == 0) {
            holder.pickerButton.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
            holder.selectedMark.setVisibility(View.INVISIBLE);
        } else {
            holder.pickerButton.setVisibility(View.INVISIBLE);
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; a code it cannot
            // parse throws IllegalArgumentException during binding.
            holder.cardView.setCardBackgroundColor(Color.parseColor((colors.get(position)).getColorCode()));
            if (selectedPosition == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * The type Color view holder.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {

        /**
         * The card view.
         */
        public CardView cardView;

        public View selectedMark;

        public ImageButton pickerButton;

        /**
         * Instantiates a new Color view holder.
         *
         * @param v the item view
         */
        public ColorViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.item_layout);
            selectedMark = v.findViewById(R.id.v_choose);
            pickerButton = v.findViewById(R.id.btnPicker);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping row 0 also lands here, so 0 can become selectedPosition, though
                    // binding never draws a mark for it.
                    itemCallback.onColorSelected(getAdapterPosition());
                    selectedPosition = getAdapterPosition();
                    // A full rebind is what clears the mark from the previously selected row,
                    // since the old position is not kept separately.
                    notifyDataSetChanged();
                }
            });
            pickerButton.setOnClickListener(this::onPickerClick);
        }

        private void onPickerClick(View view) {
            pickListener.onPick();
        }
    }
}
