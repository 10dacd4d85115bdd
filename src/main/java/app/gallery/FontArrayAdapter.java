package app.gallery;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.photo.beauty.plus.filters.pictures.R;

import q2.FontLoader;

import java.util.ArrayList;

/**
 * Shows one row per font name, each in its own typeface, so row positions match fontNames indexes.
 */
public class FontArrayAdapter extends ArrayAdapter<Typeface> {

    public int layoutRes;
    public ArrayList<Typeface> typefaces = new ArrayList<>();
    public Context context;

    public FontArrayAdapter(Context context, int layoutRes, String[] fontNames) {
        super(context, layoutRes);
        this.layoutRes = layoutRes;
        this.context = context;
        // An empty fontNames array gives an adapter with no rows.
        int size = fontNames.length;
        for (int i = 0; i < size; i++) {
            // A font that fails to load keeps its row (shown in the default face), so row i
            // stays fontNames[i] for the text editor.
            this.typefaces.add(FontLoader.loadTypeface(context, "font_text/" + fontNames[i]));
        }
    }

    /**
     * Counts typefaces rather than the ArrayAdapter's own items, which are never added.
     */
    @Override
    public int getCount() {
        return this.typefaces.size();
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a fixed layout; the layoutRes given to the constructor is not used here.
            convertView = inflater.inflate(R.layout.item_row_text_sticker, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_text);
        // Only the typeface is set; the text comes from the row layout.
        textView.setTypeface(typefaces.get(position));
        return convertView;
    }

}
