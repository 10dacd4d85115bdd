/*
 * Blends a preset texture resource over a bitmap at a fixed alpha. The texture is decoded,
 * stretched to the bitmap's size and drawn on top, and the input bitmap itself is changed and
 * returned.
 */
package app.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.filter.presets.Presets;
import imagefilter.BitmapFilter;

/**
 * overlay with texture image
 */
public class TextureOverlayEffect implements BitmapFilter {
    public int alpha = 0;
    public Context context;

    public TextureOverlayEffect(Context context, int alpha) {
        super();
        this.context = context;
        this.alpha = alpha;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        Resources res = context.getResources();

        Bitmap cover = BitmapFactory.decodeResource(res, Presets.vignette);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

     
        // Scaling to exactly w by h ignores the texture's aspect ratio, so it covers the whole
        // image.
        cover = Bitmap.createScaledBitmap(cover, w, h, true);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);

        // Canvas needs a mutable bitmap; an immutable input makes this constructor throw.
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(cover, 0, 0, paint);

        return bitmap;
    }

}
