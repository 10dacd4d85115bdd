/*
 * Tests ListPhotoActivity's photo grid in two modes chosen by the KEY_CHOOSE extra. setUp puts a
 * red and a green photo into the "media" store and launches the home screen first. tapSecondPhoto
 * starts the list, checks that the two photos sit side by side, taps the second and returns the
 * intent that tap started. With KEY_CHOOSE 3 the tap leads to the share screen, whose share sends
 * a content Uri. With 1 and an IMAGE_PATH, it opens the editor on that photo with the tapped frame
 * laid over it.
 */
package filter.pictures.activity.gallery;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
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

import java.io.File;
import java.io.InputStream;

import filter.pictures.activity.StartHomeActivity;
import filter.pictures.activity.TestPhotos;
import filter.pictures.activity.editor.FrameEditorActivity;
import filter.pictures.activity.editor.FrameEditorActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListPhotoActivityTest {

    Application app;
    File first;
    File second;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPhotos.MediaStoreImages mediaStore =
                Robolectric.setupContentProvider(TestPhotos.MediaStoreImages.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Red is added first and green second, so the green photo is the second tile.
        first = TestPhotos.file(app, "PhotoEditor/first.png", Color.RED);
        second = TestPhotos.file(app, "PhotoEditor/second.png", Color.GREEN);
        mediaStore.add(first);
        mediaStore.add(second);
        // The app starts on the home screen, which measures the screen for the lists.
        Robolectric.buildActivity(StartHomeActivity.class).setup();
    }

    /**
     * Starts the list with its mode extra, as its code reads it, and taps the second photo, which
     * shows beside the first.
     */
    Intent tapSecondPhoto(Intent start) {
        ListPhotoActivity list = Robolectric.buildActivity(ListPhotoActivity.class, start).setup().get();
        // Idles the list's main looper so the grid has its photos before it is read.
        shadowOf(list.getMainLooper()).idle();
        RecyclerView grid = list.findViewById(R.id.rcv_data);
        assertEquals(2, grid.getAdapter().getItemCount());
        View left = grid.findViewHolderForAdapterPosition(0).itemView;
        View right = grid.findViewHolderForAdapterPosition(1).itemView;
        // The left tile has width and ends where or before the right one starts, on the same top:
        // two columns in one row.
        assertTrue(left.getWidth() > 0 && left.getRight() <= right.getLeft() && left.getTop() == right.getTop());
        right.performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void galleryModeSharesTheTappedPhotoAsAContentUri() throws Exception {
        // Mode 3 with no IMAGE_PATH.
        Intent open = tapSecondPhoto(new Intent(app, ListPhotoActivity.class).putExtra("KEY_CHOOSE", 3));
        assertEquals(SaveAndShareActivity.class.getName(), open.getComponent().getClassName());
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, open).setup().get();
        share.findViewById(R.id.btn_share_more).performClick();
        // The share button starts a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
        // Reading through the content resolver shows the Uri resolves, and green at (5, 5) shows
        // it is the tapped second photo.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(Color.GREEN, BitmapFactory.decodeStream(in).getPixel(5, 5));
        }
    }

    @Test
    public void otherModesOpenTheEditorOnTheGivenPhotoWithTheTappedFrame() throws Exception {
        Intent open = tapSecondPhoto(new Intent(app, ListPhotoActivity.class)
                .putExtra("KEY_CHOOSE", 1).putExtra("IMAGE_PATH", first.getAbsolutePath()));
        assertEquals(FrameEditorActivity.class.getName(), open.getComponent().getClassName());
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, open).setup().get();
        // The frame is decoded on a thread of its own, then drawn from the main thread.
        for (int i = 0; i < 250 && editor.frameOverlayBitmap == null; i++) {
            Thread.sleep(20);
            shadowOf(editor.getMainLooper()).idle();
        }
        // The second frame of the set lies over the photo: its border shows, the photo in its window.
        int border = BitmapFactory.decodeStream(app.getAssets().open("cut/beach/beach_2.png")).getPixel(5, 5);
        // shownColorAt is given the editor's transformMatrix, so (5, 5) and (45, 80) are points of
        // the picture rather than of the screen.
        assertEquals(border, FrameEditorActivityTest.shownColorAt(editor, editor.transformMatrix, 5, 5));
        // (45, 80) lies in the frame's window, where the red photo shows through.
        assertEquals(Color.RED, FrameEditorActivityTest.shownColorAt(editor, editor.transformMatrix, 45, 80));
    }
}
