/*
 * Writes solid-colour photo files into the app's files folder. It hands them to tests either as
 * content Uris, as a picker returns them, or as rows of a provider shaped like the MediaStore.
 * file does the writing, and contentUri wraps a red photo in a FileProvider Uri.
 * MediaStoreImages.add records each file and registers a stream for its id Uri, so its query rows
 * and its reads agree on the same ids.
 */
package filter.pictures.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos the tests make: files, their content Uris as a picker hands them out, and a MediaStore
 * that lists the photos saved in the app's folder.
 */
public final class TestPhotos {

    /**
     * Returns a 40x30 image filled with the given colour. A name ending in .png gives a PNG; any
     * other name gives a JPEG at quality 90, so its colours are only close to the one asked for.
     * Any existing file of that name is overwritten.
     */
    public static File file(Context context, String name, int color) throws IOException {
        File file = new File(context.getFilesDir(), name);
        // Creates the folder the name points into, for names that contain a subfolder.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A content Uri of a new image, served by the app's FileProvider. */
    public static Uri contentUri(Context context, String name) throws IOException {
        // The authority is the package name plus .provider. FileProvider rejects a file outside
        // the paths that provider is declared to serve.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                file(context, name, Color.RED));
    }

    /** The MediaStore's images: each row is a file; its id is its position plus one. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Row ids come from position: the file at index i has id i + 1, and query and openFile
         * both rely on this.
         */
        public final List<File> files = new ArrayList<>();

        /** Adds a photo saved in the app's folder; its content Uri reads the file. */
        public void add(File file) {
            files.add(file);
            // The id is the list size after adding, so the first file gets id 1 and the second
            // gets id 2.
            Uri uri = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
            // Registers the stream with Robolectric's content resolver, so opening this Uri reads
            // the file whether or not the provider itself is reached.
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStreamSupplier(uri, () -> {
                        try {
                            return new java.io.FileInputStream(file);
                        } catch (java.io.FileNotFoundException e) {
                            // The supplier cannot throw a checked exception, so a file deleted
                            // after add fails as an unchecked error when its stream is opened.
                            throw new IllegalStateException(e);
                        }
                    });
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection. Every file makes one row; selection, args
            // and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    switch (column) {
                        case MediaStore.Images.Media._ID: row.add(i + 1); break;
                        case MediaStore.Images.Media.DATA: row.add(files.get(i).getAbsolutePath()); break;
                        // Every row gets the same bucket id and name, so all photos fall in one
                        // album. Columns not listed here are filled with 0.
                        case MediaStore.Images.Media.BUCKET_ID: row.add(7); break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row.add("PhotoEditor"); break;
                        default: row.add(0);
                    }
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The last path segment is the id; subtracting 1 gives the list index. A non-numeric
            // segment throws NumberFormatException, and an id past the list throws
            // IndexOutOfBounds.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Reports PNG for every Uri, including JPEG files.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns no Uri, and delete and update change no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
