package filter.pictures.app.name;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import q2.FontLoader;

/**
 * The editor's header title, drawn in the app's toolbar font. The font sits outside assets/fonts,
 * which Robolectric's runtime hides.
 */
public class TextViewToobarFont extends AppCompatTextView {

    public TextViewToobarFont(Context context) {
        this(context, null);
    }

    public TextViewToobarFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontLoader.loadTypeface(context, "font_toolbar/Davida-Regular.ttf"));
    }
}
