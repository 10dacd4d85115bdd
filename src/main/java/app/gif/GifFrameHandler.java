package app.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import pl.droidsonroids.gif.GifDrawable;

public class GifFrameHandler extends Handler {
  /**
   * A weak reference, so pending messages do not keep the drawable alive; once it is collected,
   * messages are ignored.
   */
  public final WeakReference<GifDrawable> drawableRef;
  // the drawable's own listener queue is package-private to the GIF library, so the frame
  // listeners are held here
  public final Queue<FrameListener> listeners = new ConcurrentLinkedQueue<>();

  public GifFrameHandler(GifDrawable drawable) {
    // Bound to the main looper, so invalidation and listener callbacks run on the main thread.
    super(Looper.getMainLooper());
    this.drawableRef = new WeakReference<>(drawable);
  }

  @Override
  public void handleMessage(Message msg) {
    GifDrawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    // -1 requests a redraw, any other value is a frame index for the listeners
    if (msg.what == -1) {
      drawable.invalidateSelf();
    } else {
      for (FrameListener listener : listeners) {
        listener.onFrame(msg.what);
      }
    }
  }
}
