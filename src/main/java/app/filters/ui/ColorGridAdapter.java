/*
 * Builds a fixed palette in the constructor and shows each colour as a round image view in a
 * grid-style AdapterView. getItem returns the stored colour for a position, so a caller reads a
 * colour by the same index that getView draws. The item at position 0 keeps the constructor's
 * colour in the list but is drawn as a "none" icon on a transparent background.
 */
package app.filters.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.beauty.plus.filters.pictures.R;

import java.util.ArrayList;
import java.util.List;

public class ColorGridAdapter extends BaseAdapter {
    public Context context;
    public int columnWidth;
    public List<Integer> colors = new ArrayList<>();

    public ColorGridAdapter(Context context, int defaultColor){
        this.context = context;
        // The given color comes first, then a hue sweep and a grey ramp
        colors.add(defaultColor);
        columnWidth = (int) context.getResources().getDimension(R.dimen.colorGridColumnWidth);
        // Each of the six hue loops adds 16 shades in steps of 16, such as 0, 16 … 240 or 255, 239
        // … 15, so none reaches the far end of its channel exactly. In turn they move red to
        // yellow, green, cyan, blue, magenta and back toward red.
        for (int r = 0; r <= 255; r += 16) {
            colors.add(Color.rgb(255, r, 0));
        }

        for (int g = 255; g >= 0; g -= 16) {
            colors.add(Color.rgb(g, 255, 0));
        }

        for (int b = 0; b <= 255; b += 16) {
            colors.add(Color.rgb(0, 255, b));
        }

        for (int g = 255; g >= 0; g -= 16) {
            colors.add(Color.rgb(0, g, 255));
        }

        for (int r = 0; r <= 255; r += 16) {
            colors.add(Color.rgb(r, 0, 255));
        }

        for (int b = 255; b >= 0; b -= 16) {
            colors.add(Color.rgb(255, 0, b));
        }

        // Adds 24 greys from 255 down to 2 in steps of 11, which brings the list to 1 + 96 + 24 =
        // 121 entries.
        for (int x = 255; x >= 0; x -= 11) {
            colors.add(Color.rgb(x, x, x));
        }
    }

    @Override
    public Integer getItem(int position){
        return colors.get(position);
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public int getCount(){
        return colors.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup){
        RoundedImageView imageView;
        // A new view gets a square size from the colorGridColumnWidth dimension and an oval shape.
        // A recycled view is cast back, on the assumption that it was created here, and is only
        // recoloured.
        if(view == null){
            imageView = new RoundedImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
            imageView.setCornerRadius(60);
            imageView.mutateBackground(true);
            imageView.setOval(true);
        } else {
            imageView = (RoundedImageView) view;
        }
        // The image resource is reset in both branches, so a recycled view that last showed
        // position 0 loses the none icon when it shows a swatch.
        if(position == 0) {
            imageView.setImageResource(R.drawable.ic_none_color);
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            imageView.setImageResource(R.color.transparent);
            imageView.setBackgroundColor(colors.get(position));
        }
        // The id is set on every bind because a recycled view still carries the id of the position
        // it showed before.
        imageView.setId(position);

        return imageView;
    }
}
