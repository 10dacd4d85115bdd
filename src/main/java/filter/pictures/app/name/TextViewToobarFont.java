package filter.pictures.app.name;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.imageutil.FontHolder;

/**
 * The editor's header title, drawn in the app's toolbar font (FontHolder's typeface).
 */
public class TextViewToobarFont extends AppCompatTextView {

    public TextViewToobarFont(Context context) {
        this(context, null);
    }

    public TextViewToobarFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontHolder.getInstance(context).typeface);
    }
}
