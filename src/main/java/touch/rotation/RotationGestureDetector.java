/*
 * Measures how far two fingers have turned relative to where they were when the second one touched
 * down. onTouchEvent keeps all state: ACTION_DOWN stores the first pointer id, ACTION_POINTER_DOWN
 * stores the second id plus both start positions, each move recomputes angle and calls the
 * listener, and up or cancel events clear ids so later moves are ignored.
 */
package touch.rotation;

import android.view.MotionEvent;

public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    public float firstStartX;
    public float firstStartY;
    public int firstPointerId = INVALID_POINTER_ID;

    public float secondStartX;
    public float secondStartY;
    public int secondPointerId = INVALID_POINTER_ID;

    public float angle;

    public RotationListener listener;

    public interface RotationListener {
        void onRotate(RotationGestureDetector rotationDetector);
    }

    public RotationGestureDetector(RotationListener listener){
        this.listener = listener;

    }

    // Rotation in degrees between the start line and the current line, normalised to [-180, 180]
    public final float angleBetween(float sx, float sy, float ex, float ey, float dsx, float dsy, float dex, float dey){
        // Both atan2 calls measure the direction from the end point to the start point, so rad1 is
        // the start line and rad2 the current line; the result is start minus current, so a start
        // at 0° and a current line at 90° gives -90.
        float rad1 = (float) Math.atan2(sy - ey, sx - ex);
        float rad2 = (float) Math.atan2(dsy - dey, dsx - dex);

        float rotation = (float) Math.toDegrees(rad1 - rad2) % 360f;
        // Java's % keeps the dividend's sign, so the value lies in (-360, 360) here; 170° minus
        // -170° gives 340, which this shift turns into -20.
        if (rotation < -180f) rotation += 360f;
        if (rotation > 180f) rotation -= 360f;

        return rotation;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = event.getPointerId(event.getActionIndex());

                int fpi = event.findPointerIndex(firstPointerId);
                int spi = event.findPointerIndex(secondPointerId);
                int np = event.getPointerCount();

                if (fpi >= 0 && fpi < np && spi >= 0 && spi < np) {
                    firstStartX = event.getX(fpi);
                    firstStartY = event.getY(fpi);

                    secondStartX = event.getX(spi);
                    secondStartY = event.getY(spi);

                } else {
                    // The first pointer is not in this event, for example when firstPointerId is
                    // still -1 and findPointerIndex returns -1, so the second id is dropped and
                    // moves produce no angle.
                    secondPointerId = INVALID_POINTER_ID;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    fpi = event.findPointerIndex(firstPointerId);
                    spi = event.findPointerIndex(secondPointerId);
                    np = event.getPointerCount();

                    if (fpi >= 0 && fpi < np && spi >= 0 && spi < np) {
                        float nfpx = event.getX(event.findPointerIndex(firstPointerId));
                        float nfpy = event.getY(event.findPointerIndex(firstPointerId));
                        float nspx = event.getX(event.findPointerIndex(secondPointerId));
                        float nspy = event.getY(event.findPointerIndex(secondPointerId));

                        angle = angleBetween(secondStartX, secondStartY, firstStartX, firstStartY, nspx, nspy, nfpx, nfpy);

                        if (listener != null) {
                            listener.onRotate(this);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                firstPointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Any lifted non-primary pointer clears the second id, so rotation stops until
                // another finger goes down.
                secondPointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
        }

        return true;
    }

}
