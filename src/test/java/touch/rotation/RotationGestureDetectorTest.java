/*
 * Checks RotationGestureDetector by feeding it hand-built MotionEvents and recording the angle its
 * listener reports. The event helper turns a flat list of x,y pairs into one event with a pointer
 * per pair. The first test turns the second finger a quarter turn round the first; the second
 * lifts that finger and checks that a one-finger move reports nothing.
 */
package touch.rotation;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotationGestureDetectorTest {

    /**
     * xy holds x,y pairs, so pointer i takes xy[2i] and xy[2i+1] and gets id i. A trailing odd
     * value is dropped by the integer halving.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0; x and y precision are 1; meta state, buttons, device, edge flags,
        // source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void angleFollowsTheSecondFingerAroundTheFirst() {
        float[] reported = new float[1];
        RotationGestureDetector detector = new RotationGestureDetector(d -> reported[0] = d.getAngle());

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        // The shift puts pointer index 1 into the action, marking the second finger as the one
        // that went down.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                0, 0, 100, 0));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));

        // The finger-to-finger line starts along +x, toward (100,0), and ends along +y, toward
        // (0,100): a 90 degree turn, reported as -90.
        assertEquals(-90f, reported[0], 0.01f);
    }

    @Test
    public void noAngleOnceTheSecondFingerLifts() {
        // Starts as NaN so any report would overwrite it. JUnit's float assertEquals counts NaN as
        // equal to NaN, so the check passes only if nothing was reported.
        float[] reported = {Float.NaN};
        RotationGestureDetector detector = new RotationGestureDetector(d -> reported[0] = d.getAngle());

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                0, 0, 100, 0));
        // The pointer index again marks the second finger, this time as the one lifted.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                0, 0, 100, 0));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0));

        assertEquals(Float.NaN, reported[0], 0f);
    }
}
