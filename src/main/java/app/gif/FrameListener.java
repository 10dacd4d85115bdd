/*
 * Callback that receives the index of a GIF animation frame.
 */
package app.gif;

public interface FrameListener {
    void onFrame(int index);
}
