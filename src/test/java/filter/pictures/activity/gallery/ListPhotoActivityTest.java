package filter.pictures.activity.gallery;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import filter.pictures.activity.TestPhotos;
import filter.pictures.activity.editor.FrameEditorActivity;

import static org.junit.Assert.assertEquals;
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
        first = TestPhotos.file(app, "PhotoEditor/first.png", Color.RED);
        second = TestPhotos.file(app, "PhotoEditor/second.png", Color.GREEN);
        mediaStore.add(first);
        mediaStore.add(second);
    }

    /** Starts the list with its mode extra, as its code reads it, and taps the second photo. */
    Intent tapSecondPhoto(Intent start) {
        ListPhotoActivity list = Robolectric.buildActivity(ListPhotoActivity.class, start).setup().get();
        shadowOf(list.getMainLooper()).idle();
        RecyclerView grid = list.findViewById(R.id.rcv_data);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void galleryModeOpensTheShareScreenOnTheTappedPhoto() {
        Intent share = tapSecondPhoto(new Intent(app, ListPhotoActivity.class).putExtra("KEY_CHOOSE", 3));
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), share.getStringExtra("KEY_CHOOSE"));
    }

    @Test
    public void otherModesOpenTheEditorOnTheGivenPhotoWithTheTappedPosition() {
        Intent editor = tapSecondPhoto(new Intent(app, ListPhotoActivity.class)
                .putExtra("KEY_CHOOSE", 0).putExtra("IMAGE_PATH", first.getAbsolutePath()));
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
        assertEquals(1, editor.getIntExtra("selectedFrameRes", -1));
    }
}
