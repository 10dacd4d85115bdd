package filter.pictures.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorActivityTest {

    // A photo file as the home screen hands it over: a path, read as a file, normal orientation.
    static FrameEditorActivity open(int width, int height, int color) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", file.getAbsolutePath());
        intent.putExtra("fromFile", true);
        intent.putExtra("orientationImage", 1);
        intent.putExtra("MAX_SIZE", 1);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    static Bitmap drawCanvas(FrameEditorActivity editor) {
        Bitmap out = Bitmap.createBitmap(editor.editorView.getWidth(), editor.editorView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.editorView.draw(new Canvas(out));
        return out;
    }

    @Test
    public void opensThePhotoAndShowsItOnTheCanvas() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        assertNotNull(editor.baseBitmap);
        assertEquals(600, editor.baseBitmap.getWidth());
        Bitmap shown = drawCanvas(editor);
        float[] c = {300, 200};
        editor.imageMatrix.mapPoints(c);
        assertEquals(Color.RED, shown.getPixel((int) c[0], (int) c[1]));
    }
}
