/*
 * Loads one bitmap off the main thread and puts it into an ImageView, but only if the view still
 * belongs to this task when loading ends. The link from view to task is a TaskDrawable placeholder
 * holding the task, and getBitmapTask reads it back from the view's drawable. Before starting a
 * task for a view, a caller runs cancelPotentialWork: a task already bound to the view under
 * another id, or one not yet running, is cancelled. A task with the same id is left to finish.
 */
package app.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.frame.async.MyAsyncTask;

import gallery.ImageSource;

import java.lang.ref.WeakReference;

public class ImageLoadTask extends MyAsyncTask<Long, Void, Bitmap> {
    /**
     * Held weakly so a pending load does not keep a discarded view alive; onPostExecute checks for
     * a cleared reference.
     */
    public final WeakReference<ImageView> imageViewRef;
    public ImageSource loader;
    public Context context;
    public boolean useCache;
    public int size;
    /**
     * Stays -1 until doInBackground copies in the id passed to execute.
     */
    public long taskId = -1;

    public ImageLoadTask(Context context, ImageView imageView, ImageSource loader, boolean useCache, int thumbSize) {
        super();
        imageViewRef = new WeakReference<>(imageView);
        this.loader = loader;
        this.useCache = useCache;
        this.context = context;
        size = thumbSize;
    }

    /**
     * Returns true when the caller should start a new task: the view has no bound task, or the
     * bound one was just cancelled. For example, a view recycled from id 3 to id 10 cancels task 3
     * and returns true, while binding id 10 again during a running load returns false.
     */
    public static boolean cancelPotentialWork(long taskId, ImageView imageView) {
        final ImageLoadTask bitmapWorkerTask = getBitmapTask(imageView);
        if (bitmapWorkerTask != null) {
            final long bitmapTaskId = bitmapWorkerTask.taskId;
            // An id of -1 means the bound task has not reached doInBackground yet, so it is always
            // cancelled.
            if (bitmapTaskId == -1 || bitmapTaskId != taskId) {
                bitmapWorkerTask.cancel(true);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null view, for a drawable that is not a TaskDrawable, or once the task
     * behind the weak reference has been collected.
     */
    public static ImageLoadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskDrawable) {
                final TaskDrawable downloadedDrawable = (TaskDrawable) drawable;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }

    @Override
    public Bitmap doInBackground(Long... params) {
        Bitmap result = null;
        // Set here, on the worker thread, so the id stays -1 until the task runs.
        taskId = params[0];
        try {
            // The thumbnail path is taken only when useCache is set and the source reports a
            // thumbnail; otherwise the full bitmap is loaded.
            if (useCache && loader.getThumbnail() != null)
                result = loader.loadThumbnail(size);
            else
                result = loader.loadBitmap();
        } catch (OutOfMemoryError o) {

        } catch (Exception e) {

        }

        // Any Exception or OutOfMemoryError while loading ends up here as a null result.
        return result;


    }

    @Override
    public void onPostExecute(Bitmap result) {
        if (result == null) {
            // The toast is shown for any null result, and this runs before the cancellation check
            // below.
            Toast.makeText(context, context.getString(R.string.exception_load_bitmap), Toast.LENGTH_SHORT).show();
        }
        if (isCancelled()) {
            result = null;
        }
        // A recycled bitmap is not set on the view.
        if (imageViewRef != null && result != null && !result.isRecycled()) {
            final ImageView imageView = imageViewRef.get();
            final ImageLoadTask bitmapWorkerTask = getBitmapTask(imageView);
            // Change bitmap only if this task is still associated with the view
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(result);
            }
        }
    }

    /**
     * Placeholder image that also carries its load task, which is how getBitmapTask finds the task
     * from the view alone; the task is held weakly.
     */
    public static class TaskDrawable extends BitmapDrawable {
        public final WeakReference<ImageLoadTask> taskRef;

        public TaskDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
            super(res, bitmap);
            taskRef = new WeakReference(task);
        }

        public ImageLoadTask getTask() {
            return taskRef.get();
        }
    }

}
