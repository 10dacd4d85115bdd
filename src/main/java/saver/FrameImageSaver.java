package saver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders what the editor's canvas shows (photo, mask, frame), the sticker layer and the watermark
 * into one bitmap at output size, and saves it. The canvas draws in its view's coordinates through
 * the callback, so the composition is drawn once at view size to find the part the picture covers,
 * then again scaled so that part's longer side is maxSize. The remaining layout values the callers
 * pass (fits, offsets, margins, ad height) are already in the matrices the callback draws with.
 */
public class FrameImageSaver {

    public interface DrawCallback {
        void drawContent(Canvas canvas);

        void drawWatermark(Canvas canvas);
    }

    // Saves under Pictures/<directory>: a PNG when the picture is see-through, else a JPEG on white.
    public static Uri saveImage(Activity activity, int maxSize, int maskIndex, Bitmap image, boolean imageFits,
                                float viewWidth, float imageTop, int screenWidth, float viewHeight, int screenHeight,
                                float adHeight, float offsetX, float offsetY, Bitmap frame, boolean frameFits,
                                float marginY, float marginX, FrameLayout stickers, boolean transparent,
                                String directory, DrawCallback callback) {
        Bitmap out = render(maxSize, viewWidth, viewHeight, stickers, callback, true, transparent);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directory);
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + (transparent ? ".png" : ".jpg"));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(transparent ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    // The flattened picture with its stickers, which the editor takes as its new photo.
    public static Bitmap renderBitmap(int maxSize, int maskIndex, Bitmap image, boolean imageFits, float viewWidth,
                                      int screenWidth, float imageTop, float viewHeight, int screenHeight,
                                      float adHeight, boolean lastFrame, float offsetX, float offsetY, Bitmap frame,
                                      boolean frameFits, float marginX, float marginY, FrameLayout stickers,
                                      DrawCallback callback) {
        return render(maxSize, viewWidth, viewHeight, stickers, callback, false, true);
    }

    static Bitmap render(int maxSize, float viewWidth, float viewHeight, FrameLayout stickers, DrawCallback callback,
                         boolean watermark, boolean transparent) {
        Bitmap content = Bitmap.createBitmap(Math.max(1, Math.round(viewWidth)), Math.max(1, Math.round(viewHeight)),
                Bitmap.Config.ARGB_8888);
        callback.drawContent(new Canvas(content));
        Rect box = coveredBounds(content);
        float k = maxSize > 0 ? (float) maxSize / Math.max(box.width(), box.height()) : 1.0F;
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(box.width() * k)), Math.max(1, Math.round(box.height() * k)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.scale(k, k);
        canvas.translate(-box.left, -box.top);
        callback.drawContent(canvas);
        if (stickers != null) {
            stickers.draw(canvas);
        }
        if (watermark) {
            callback.drawWatermark(canvas);
        }
        return out;
    }

    // The smallest rectangle holding every pixel that is not fully transparent (all of it if none).
    static Rect coveredBounds(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(px[y * w + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? new Rect(0, 0, w, h) : new Rect(left, top, right + 1, bottom + 1);
    }
}
