/*
 * Groups device images into albums by media-store bucket. loadAlbums queries images whose path
 * contains a configured directory name, newest first, and builds one album per bucket.
 * buildAlbumItems then turns each album's parallel lists of ids, orientations and URIs into image
 * entries. A final extra album lists one entry per bucket.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import com.photo.beauty.plus.filters.pictures.R;

import gallery.Album;
import gallery.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoader {

    public static boolean hasPermission(Activity activity, String permission) {
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds one entry per image of the album at position; imageIds, orientations and uris must be
     * the same length, as loadAlbums keeps them.
     */
    public static List<ImageSource> buildAlbumItems(Activity activity, ArrayList<Album> albums, int position) {
        List<ImageSource> images = new ArrayList<>();
        Album album = albums.get(position);
        List<Long> imageIds = album.imageIds;
        List<Integer> orientations = album.orientations;
        List<String> uris = album.uris;
        for (int i = 0; i < imageIds.size(); i++) {
            // Per-image entries get an empty name, a count of 0 and false, unlike the per-bucket
            // entries that loadAlbums makes with true.
            images.add(new ImageSource(activity, "", 0, false, imageIds.get(i), orientations.get(i), uris.get(i)));
        }
        return images;
    }

    public static ArrayList<Album> loadAlbums(Activity activity) {
        // From API 33 images are read under READ_MEDIA_IMAGES, and earlier under
        // READ_EXTERNAL_STORAGE; without the permission an empty list comes back, with no trailing
        // album.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!hasPermission(activity, "android.permission.READ_MEDIA_IMAGES")) return new ArrayList<>();
        } else {
            if (!hasPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")) return new ArrayList<>();
        }
        ArrayList<Album> albums = new ArrayList<>();
        // Holds bucket ids in the same order as albums, so indexOf on it gives the album's
        // position.
        List<Integer> bucketIds = new ArrayList<>();
        ContentResolver contentResolver = activity.getContentResolver();
        String dir = activity.getString(R.string.directory);
        // The LIKE pattern matches any path containing the directory string, and date_modified
        // DESC puts each bucket's newest image first, so that image becomes the cover.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA}, "_data like ? ", new String[]{"%" + dir + "%"}, "date_modified DESC");
        if (cursor != null && cursor.moveToFirst()) {
            int displayNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                Album album = new Album();
                album.bucketId = cursor.getInt(bucketIdColumn);
                // Example: rows in buckets A, B, A give album A with two images and album B with
                // one.
                if (bucketIds.contains(album.bucketId)) {
                    Album originalAlbum = albums.get(bucketIds.indexOf(album.bucketId));
                    originalAlbum.imageIds.add(cursor.getLong(imageIdColumn));
                    originalAlbum.orientations.add(cursor.getInt(orientationColumn));
                    android.net.Uri uri = android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(imageIdColumn));
                    originalAlbum.uris.add(uri.toString());
                } else {
                    album.bucketName = cursor.getString(displayNameColumn);
                    bucketIds.add(album.bucketId);

                    album.coverId = cursor.getLong(imageIdColumn);
                    album.imageIds.add(album.coverId);

                    albums.add(album);

                    album.orientations.add(cursor.getInt(orientationColumn));

                    android.net.Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(imageIdColumn));
                    album.uris.add(uri.toString());
                }
            } while (cursor.moveToNext());
        }
        // With no matching rows the method still goes on and returns just the trailing album,
        // whose entry list is empty.
        if (cursor != null) cursor.close();
        List<ImageSource> imageSources = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            // orientations.get(0) is the cover's orientation, because the cover is added first.
            imageSources.add(new ImageSource(activity, albums.get(i).bucketName, albums.get(i).imageIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0)));
        }
        // The trailing album holds one entry per bucket
        Album Album = new Album();
        // It is added after imageSources is built, so the bucket count excludes it; the loop below
        // skips it because its images are already set.
        albums.add(Album);
        albums.get(albums.size() - 1).images = imageSources;
        for (int i = 0; i < albums.size() - 1; i++) {
            albums.get(i).images = buildAlbumItems(activity, albums, i);
        }
        return albums;
    }

}
