/*
 * Base for work run against a GIF drawable: subclasses put the work in doWork, which runs only
 * while the drawable is not recycled.
 */
package app.gif;

import pl.droidsonroids.gif.GifDrawable;

public abstract class FrameTask implements Runnable {
  public final GifDrawable drawable;

  public FrameTask(GifDrawable drawable) {
    this.drawable = drawable;
  }

  @Override
  public final void run() {
    try {
      // doWork is skipped once the drawable is recycled.
      if (!drawable.isRecycled()) {
        doWork();
      }
    } catch (Throwable t) {
      Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
      if (handler != null) {
        handler.uncaughtException(Thread.currentThread(), t);
      }
      // After the default handler sees the failure, it is rethrown so the running thread or
      // executor still observes it.
      throw t;
    }
  }

  public abstract void doWork();
}
