package filter.pictures.app.name;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Title text in the bold face of the app's titles. No Nunito font ships with the app, so the
 * system's bold face stands in for it.
 */
public class TextViewNunitoBoldFont extends AppCompatTextView {

    public TextViewNunitoBoldFont(Context context) {
        this(context, null);
    }

    public TextViewNunitoBoldFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
