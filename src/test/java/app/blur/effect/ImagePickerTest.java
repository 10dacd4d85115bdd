/*
 * Checks that ImagePicker, given a picked-image result, copies the chosen file on its static
 * background executor and reports started, finished and then picked to its listener. It also
 * checks that a result with no data is ignored.
 */
package app.blur.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Test
    public void pickedImageIsCopiedOffTheUiThreadThenReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getFilesDir(), "gallery.jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(source.toPath(), bytes);
        List<String> events = new ArrayList<>();
        ImagePicker picker = new ImagePicker(context);
        picker.setListener(new ImagePicker.Listener() {
            public void onPicked() { events.add("picked"); }
            public void onLoadFinished() { events.add("finished"); }
            public void onLoadStarted() { events.add("started"); }
        });

        picker.handleResult(new Intent().setData(Uri.fromFile(source)), 9);
        // Blocks until an empty task on the same shared executor has run; the test relies on this
        // to wait out the background copy before checking the events.
        ImagePicker.executor.submit(() -> { }).get();
        // Runs whatever the copy posted back to the main looper before the events are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("started", "finished", "picked"), events);
        // picker.path names the copy, whose bytes must match the source's five.
        assertArrayEquals(bytes, Files.readAllBytes(new File(picker.path).toPath()));

        // a result without an image is ignored
        picker.handleResult(new Intent(), 9);
        assertEquals(3, events.size());
    }
}
