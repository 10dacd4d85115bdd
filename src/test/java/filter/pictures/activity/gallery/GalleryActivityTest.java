/*
 * Tests the album screen reached from the home screen. setUp registers QueriedImages as the
 * "media" content provider and grants READ_MEDIA_IMAGES, and tests add photo files to that store
 * before the album opens. openAlbum taps home's gallery button and starts GalleryActivity from the
 * intent home sent. QueriedImages keeps each cursor it hands out, so a test can check that the
 * album closed every one after loading. A tap on a thumbnail must start SaveAndShareActivity with
 * that photo's content Uri.
 */
package filter.pictures.activity.gallery;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import filter.pictures.activity.StartHomeActivity;
import filter.pictures.activity.TestPhotos;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    Application app;
    QueriedImages mediaStore;

    /** The media store's images, keeping each cursor it hands out. */
    public static class QueriedImages extends TestPhotos.MediaStoreImages {
        /**
         * Holds every cursor handed out by query, in the order asked.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The base store still answers the query; the cursor is recorded before it is
            // returned, so callers get the same result.
            Cursor cursor = super.query(uri, projection, selection, args, sort);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        mediaStore = Robolectric.setupContentProvider(QueriedImages.class, "media");
        // With the permission granted the album can read the store without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** My album, opened from the home screen's gallery button. */
    GalleryActivity openAlbum() {
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        home.findViewById(R.id.gallery).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // Built from the intent home started, so the album gets the extras the app sends.
        GalleryActivity album = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        // Idles the album's main looper so loading posted there has finished before the checks.
        shadowOf(album.getMainLooper()).idle();
        return album;
    }

    @Test
    public void albumListsTheSavedPhotosAndATapOpensTheShareScreen() throws Exception {
        mediaStore.add(TestPhotos.file(app, "PhotoEditor/one.png", Color.RED));
        mediaStore.add(TestPhotos.file(app, "PhotoEditor/two.png", Color.BLUE));
        GalleryActivity album = openAlbum();

        RecyclerView grid = album.findViewById(R.id.rcv_collection);
        assertEquals(2, grid.getAdapter().getItemCount());
        // With photos present the no-data view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, album.findViewById(R.id.imv_album_nodata).getVisibility());
        // Every cursor the store handed out must be closed once the album has loaded.
        for (Cursor cursor : mediaStore.cursors) assertTrue(cursor.isClosed());
        // Position 1 holds two.png, the second photo added.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_collection_thumbnail).performClick();

        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        // The store gives ids from 1 in the order photos were added, so two.png ends in id 2.
        assertEquals("content://media/external/images/media/2", share.getStringExtra("KEY_CHOOSE"));
        assertEquals(1, share.getIntExtra("fromAct", 0));
    }

    @Test
    public void emptyAlbumShowsItsNoDataView() {
        GalleryActivity album = openAlbum();
        // No photos were added, so the no-data view shows.
        assertEquals(View.VISIBLE, album.findViewById(R.id.imv_album_nodata).getVisibility());
    }
}
