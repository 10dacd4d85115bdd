package d2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the filter panel's texture and light overlay onto the photo, and builds the thumbnails of
 * the texture and light strips.
 */
public final class FilterRenderer {
    // Decoded textures and lights by resource id: each render reuses them instead of decoding again.
    public static final Map<Integer, Bitmap> cache = new HashMap<>();

    public static Bitmap decode(Resources res, int id) {
        if (id == 0) {
            return null;
        }
        synchronized (cache) {
            Bitmap bitmap = cache.get(id);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(res, id);
                cache.put(id, bitmap);
            }
            return bitmap;
        }
    }

    /**
     * Draws onto work in place: the texture (stretched over the photo, with the paint that carries
     * the texture's blend mode and strength), then the light overlay (stretched when fitStyle,
     * otherwise scaled to cover the photo keeping its shape), then the overlay pattern whose
     * drawable id is effectLevel when the effect is on, at texturePaint's alpha. The fragment keeps
     * the texture's blend mode and the overlay level on its overlayPaint, which arrives here as
     * texturePaint; its texturePaint arrives as lightPaint. Nothing is drawn once the fragment is
     * neither added nor set to process.
     */
    public static void render(Bitmap work, boolean effectOn, int effectLevel, int overlayIdx,
                              boolean fitStyle, int overlaySelPos, int textureIdx, Resources res,
                              int imageH, int imageW, int overlayCount, int overlayResId,
                              Paint lightPaint, boolean isAdded, boolean processing,
                              Paint texturePaint, int textureResId) {
        if (!isAdded && !processing) {
            return;
        }
        Canvas canvas = new Canvas(work);
        Rect full = new Rect(0, 0, imageW, imageH);
        if (textureIdx > 0) {
            Bitmap texture = decode(res, textureResId);
            if (texture != null) {
                canvas.drawBitmap(texture, null, full, texturePaint);
            }
        }
        if (overlayIdx > 0 && overlayIdx < overlayCount) {
            Bitmap light = decode(res, overlayResId);
            if (light != null) {
                // The same rule as the light strip's thumbnails: item 2 is drawn plainly, the
                // others screen the photo.
                lightPaint.setXfermode(overlayIdx == 2 ? null : new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                canvas.drawBitmap(light, null, fitStyle ? full : coverRect(light, imageW, imageH), lightPaint);
            }
        }
        if (effectOn && effectLevel != 0) {
            Bitmap pattern = decode(res, effectLevel);
            if (pattern != null) {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                // The overlay level bar sets its alpha on the fragment's overlayPaint.
                paint.setAlpha(texturePaint.getAlpha());
                canvas.drawBitmap(pattern, null, full, paint);
            }
        }
    }

    /** The rectangle that covers w x h with the image's shape, centred (the overflow is cut). */
    public static Rect coverRect(Bitmap image, int w, int h) {
        float scale = Math.max(w / (float) image.getWidth(), h / (float) image.getHeight());
        int dw = Math.round(image.getWidth() * scale);
        int dh = Math.round(image.getHeight() * scale);
        int left = (w - dw) / 2;
        int top = (h - dh) / 2;
        return new Rect(left, top, left + dw, top + dh);
    }

    /** The texture at pos scaled to w x h, or null for the "None" item. */
    public static Bitmap createOverlay(int pos, Resources res, int[] ids, int w, int h) {
        if (pos <= 0 || pos >= ids.length) {
            return null;
        }
        Bitmap image = decode(res, ids[pos]);
        return image == null ? null : Bitmap.createScaledBitmap(image, w, h, true);
    }

    /** The light overlay at pos scaled to w x h, or null for the "None" item. */
    public static Bitmap createGradient(int pos, Resources res, int[] ids, int h, int w) {
        return createOverlay(pos, res, ids, w, h);
    }

    /** A copy of thumb with the overlay drawn over it through paint (its blend mode and alpha). */
    public static Bitmap blend(Bitmap overlay, Bitmap thumb, Paint paint) {
        Bitmap out = thumb.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            new Canvas(out).drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        }
        return out;
    }
}
