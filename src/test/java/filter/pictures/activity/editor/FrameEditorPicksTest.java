/*
 * Tests the editor's two picks that go through another app. answer() takes the picker request the
 * editor started for a result and replies with RESULT_OK and the given Uri, as Android's result
 * callback would. One test blends a picked overlay picture over a green photo and checks the
 * centre colour. The other picks a photo for a cut-out, follows the editor into CutActivity, cuts
 * there, hands that result back and expects one new sticker layer.
 */
package filter.pictures.activity.editor;

import static filter.pictures.activity.editor.FrameEditorActivityTest.click;
import static filter.pictures.activity.editor.FrameEditorActivityTest.open;
import static filter.pictures.activity.editor.FrameEditorActivityTest.shownColorAt;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import filter.pictures.activity.TestPhotos;

// Pictures the editor asks a picker for, answered as a picker app may: a FileProvider content Uri,
// which has no file path column.
@RunWith(RobolectricTestRunner.class)
public class FrameEditorPicksTest {

    /**
     * The editor must have just started an activity for a result; getNextStartedActivityForResult
     * takes that request off Robolectric's queue, so each call answers the next one in turn.
     */
    static void answer(FrameEditorActivity editor, Uri picked) {
        ShadowActivity shadow = shadowOf(editor);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void blendsAnOverlayPictureOverThePhoto() throws Exception {
        Bundle extras = new Bundle();
        // The extra makes the editor open its overlay panel at launch, so its fragment can be
        // found by tag without a button tap.
        extras.putBoolean("openOverlay", true);
        FrameEditorActivity editor = open(600, 400, Color.GREEN, extras);
        View overlay = editor.getSupportFragmentManager().findFragmentByTag("overlayFragment").getView();
        overlay.findViewById(R.id.btnPick_overlay).performClick();
        answer(editor, TestPhotos.contentUri(editor, "overlay.png"));
        overlay.findViewById(R.id.btnApply_overlay).performClick();
        // Runs the work posted to the main looper, so the applied blend reaches the shown picture
        // before it is read.
        ShadowLooper.idleMainLooper();
        // The red picture at half opacity over the green photo.
        int shown = shownColorAt(editor, 300, 200);
        // Red 255 at half opacity over green gives about 128 red and 127 green; the tolerance of 2
        // covers rounding in the blend.
        assertEquals(128, Color.red(shown), 2);
        assertEquals(127, Color.green(shown), 2);
    }

    @Test
    public void addsACutOutOfAPickedPhotoAsALayer() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.GREEN);
        click(editor, R.id.button_pip_cut);
        File photo = new File(editor.getFilesDir(), "photo.png");
        // The picked Uri names photo.png in the app's files directory under the authority
        // packageName + ".provider".
        answer(editor, FileProvider.getUriForFile(editor, editor.getPackageName() + ".provider", photo));
        // Lets the editor handle the picked Uri so that it starts the cutting screen, which is
        // checked next.
        FrameEditorActivityTest.settle();
        ShadowActivity.IntentForResult cutting = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), cutting.intent.getComponent().getClassName());
        // The finished CutActivity's result code and intent are handed to the editor against the
        // same request intent, as Android does when the cutting screen ends.
        CutActivity cut = CutActivityTest.cutOut(CutActivityTest.launch(cutting.intent));
        shadowOf(editor).receiveResult(cutting.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        // The cut-out arrives as exactly one child of the sticker container.
        assertEquals(1, editor.stickerContainer.getChildCount());
    }
}
