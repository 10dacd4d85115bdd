package gallery;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * A MediaStore image (or the cover of an album) that the gallery grid loads off the UI thread,
 * decoded small and turned upright by its stored orientation.
 */
public class ImageSource {
    // Side of the bitmap loadBitmap gives: enough for a grid cell, small enough for a long list.
    public static final int BITMAP_SIZE = 512;

    public Activity activity;
    public String name;
    public int count;
    public boolean isAlbum;
    public long imageId;
    public int orientation;
    public String uri;
    public Bitmap thumbnail;

    public ImageSource(Activity activity, String name, int count, boolean isAlbum, long imageId, int orientation, String uri) {
        this.activity = activity;
        this.name = name;
        this.count = count;
        this.isAlbum = isAlbum;
        this.imageId = imageId;
        this.orientation = orientation;
        this.uri = uri;
    }

    public ImageSource(Activity activity, String name, int count, boolean isAlbum, long imageId, int orientation) {
        this(activity, name, count, isAlbum, imageId, orientation,
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId).toString());
    }

    /**
     * The system's small thumbnail of the image, or null when it has none.
     */
    public Bitmap getThumbnail() {
        if (thumbnail == null) {
            try {
                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), imageId,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            } catch (Exception e) {
                thumbnail = null;
            }
        }
        return thumbnail;
    }

    public Bitmap loadThumbnail(int size) {
        Bitmap thumb = getThumbnail();
        if (thumb == null) {
            return decode(size);
        }
        float scale = Math.min(1f, (float) size / Math.max(thumb.getWidth(), thumb.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
    }

    public Bitmap loadBitmap() {
        return decode(BITMAP_SIZE);
    }

    // Decodes with the largest power-of-two sample that keeps both sides at least maxSide, then
    // rotates by the stored orientation.
    public Bitmap decode(int maxSide) {
        Uri source = Uri.parse(uri);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = app.image.BitmapLoader.sampleSizeFor(bounds.outWidth, bounds.outHeight, maxSide);
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null || orientation == 0) {
                return bitmap;
            }
            return app.imageutil.FileUtils.rotateBitmap(bitmap, orientation);
        } catch (Exception e) {
            return null;
        }
    }
}
