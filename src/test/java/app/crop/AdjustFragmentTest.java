/*
 * Opens AdjustFragment in a host activity with a flat grey photo, picks texture 1 from its texture
 * strip at overlay alpha 128 and presses apply. It checks that the preset strip holds 17 items,
 * that the result reports texture index 1, and that the blend lands near red 146 while the source
 * stays at 100. waitForRender polls the fragment's pendingChanges, rendering and pendingState
 * fields so the asserts run after a render has settled.
 */
package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.frame.collageFunction.helper.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustFragmentTest {
    private Bitmap result;
    private Parameter resultParameter;

    private void waitForRender(AdjustFragment panel) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about two seconds, idling the main looper each round until a
        // change is pending, no render runs and the state is 0.
        for (int i = 0; i < 100 && (!panel.pendingChanges || panel.rendering || panel.pendingState != 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void textureAtAStrengthIsAppliedWithItsParameter() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 100, 100));
        AdjustFragment panel = new AdjustFragment();
        panel.setBitmapSource(photo);
        panel.setEditListener(new AdjustFragment.ParameterListener() {
            @Override
            public void onResult(Bitmap bitmap, Parameter parameter) {
                result = bitmap;
                resultParameter = parameter;
            }

            @Override
            public void onLevel(int level) {
            }

            @Override
            public void onCancel() {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), panel, "FULL_FRAGMENT").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // the preset strip was filled: "None" and the presets
        assertEquals(17, ((RecyclerView) panel.getView().findViewById(R.id.beauty_RecyclerView)).getAdapter().getItemCount());

        // texture 1 (screen) from the texture strip, at half strength from its slider
        panel.onControlClicked(R.id.button_texture);
        panel.setOverlayAlpha(128);
        RecyclerView textures = panel.getView().findViewById(R.id.texture_RecyclerView);
        // Without measure and layout the RecyclerView has created no children for getChildAt to
        // return.
        textures.measure(0, 0);
        textures.layout(0, 0, 1000, 200);
        // Cleared so waitForRender waits for the change the click raises rather than an earlier
        // one.
        panel.pendingChanges = false;
        textures.getChildAt(1).performClick();
        waitForRender(panel);

        panel.myClickHandler(panel.getView().findViewById(R.id.button_effect_apply));
        assertNotNull(result);
        assertEquals(1, resultParameter.selectedTextureIndex);
        // screen of red 150 at alpha 128 over 100
        assertEquals(146, Color.red(result.getPixel(10, 10)), 2);
        assertEquals(100, Color.red(photo.getPixel(10, 10)));
    }
}
