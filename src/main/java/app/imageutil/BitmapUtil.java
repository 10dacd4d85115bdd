package app.imageutil;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import app.photo.Photo;

import com.photo.beauty.plus.filters.pictures.R;

import java.util.ArrayList;

public class BitmapUtil {

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits in maxWidth x
     * maxHeight: 800x600 in 400x400 gives 400x300, 100x50 in 400x400 gives 400x200.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The photos this app saved (their path holds the app's directory name), newest first.
     */
    public static ArrayList<Photo> loadPhotos(Context context) {
        ArrayList<Photo> photos = new ArrayList<>();
        String dir = context.getString(R.string.directory);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, "_data like ? ", new String[]{"%" + dir + "%"},
                    "date_modified DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    photos.add(new Photo(cursor.getString(dataColumn)));
                } while (cursor.moveToNext());
            }
        } catch (SecurityException e) {
            // Without read permission the list stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }
}
