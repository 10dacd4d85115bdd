package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes brush, frame and sticker images: a path starting with "/" is a file, any other path is
 * an asset. A maxSize of -1 (or any value below 1) decodes at full size.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, String path, int maxSize) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return loadScaledBitmap(path, maxSize);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxSize > 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = context.getAssets().open(path)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, maxSize);
            }
            try (InputStream in = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadScaledBitmap(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, maxSize);
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest power of two that, dividing both sides, keeps the longer side at least maxSide:
     * 4000x3000 for 1000 gives 4, 1500x1000 for 1000 gives 1. The exact size is left to the caller.
     */
    public static int sampleSizeFor(int width, int height, int maxSide) {
        int sample = 1;
        int longer = Math.max(width, height);
        if (maxSide <= 0) {
            return 1;
        }
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
