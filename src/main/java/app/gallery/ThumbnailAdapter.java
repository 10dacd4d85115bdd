/*
 * Binds image sources to a grid of thumbnail views and forwards taps to an optional listener. Each
 * bind calls loadThumbnail, which first asks ImageLoadTask.cancelPotentialWork whether the view
 * needs a new load. If so, it puts a TaskDrawable with the shared placeholder on the view and then
 * starts an ImageLoadTask, using the adapter position as the task id. Because views are recycled,
 * that drawable is what lets a late task notice that its view now shows another position.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import gallery.ImageSource;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    public List<ImageSource> items;
    public Context context;
    /**
     * Decoded once in the constructor and shared by every placeholder drawable.
     */
    public final Bitmap placeholder;
    public int thumbSize;
    public OnItemClickListener listener;

    public ThumbnailAdapter(Context context, List<ImageSource> items) {
        this.items = items;
        this.context = context;
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        thumbSize = 400;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_collection, parent, false);
        return new ThumbnailHolder(v);
    }

    public void loadThumbnail(long position, ImageView thumbnail, ImageSource item) {
        if (ImageLoadTask.cancelPotentialWork(position, thumbnail)) {
            final ImageLoadTask task = new ImageLoadTask(context, thumbnail, item, false, thumbSize);
            // The drawable must be on the view before execute, since the task's onPostExecute only
            // sets its bitmap when the view's drawable still points to it.
            final ImageLoadTask.TaskDrawable downloadedDrawable = new ImageLoadTask.TaskDrawable(context.getResources(), placeholder, task);
            thumbnail.setImageDrawable(downloadedDrawable);
            // The position becomes the task id compared in cancelPotentialWork on later binds.
            task.execute(position);
        }
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        loadThumbnail(position, holder.thumbnail, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_collection_thumbnail);
            thumbnail.setOnClickListener(v -> onThumbnailClick(v));
        }

        private void onThumbnailClick(View v) {
            // The listener is read at click time, so one set after binding still receives clicks.
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION if the item was removed
                // before the click is handled.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
