/*
 * Shows ResourceItem stickers with images loaded by Picasso and passes the tapped item and its
 * adapter position to an ItemClickListener. The item's sort order picks the source, with the file
 * path for order 2 stored in the title, and any other order loads nothing. Every row gets one size
 * fixed in the constructor from LayoutSizes.getLargeSize.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;
import com.squareup.picasso.Picasso;

import app.media.LayoutSizes;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.StickerHolder> {

  public List<ResourceItem> items;
  public Context context;
  public ItemClickListener listener;
  public LinearLayout.LayoutParams itemLayoutParams;

  public FileListAdapter(List<ResourceItem> resourceItems, Context context,
      ItemClickListener listener) {
    this.items = resourceItems;
    this.context = context;
    this.listener = listener;
    // Height is half the large size and width 1.3 times that half, with the integer division done
    // first, e.g. 301 gives 150 high and (int) (150 * 1.3) = 195 wide.
    itemLayoutParams = new LinearLayout.LayoutParams(
        (int) ((LayoutSizes.getLargeSize() / 2) * 1.3),
        LayoutSizes.getLargeSize() / 2);
  }

  /**
   * Rows with any sort order other than 0 or 2 are not touched here, so their image view keeps
   * whatever it last showed.
   */
  @Override
  public void onBindViewHolder(FileListAdapter.StickerHolder holder, int position) {
    // sort order 0 loads from the bundled assets, 2 from a local file
    if (items.get(position).getSortOrder() == 0) {
      // resize(400, 0) targets a width of 400 with the height kept in proportion, and
      // onlyScaleDown leaves narrower images at their own size.
      Picasso.get().load("file:///android_asset/" + items.get(position).name)
          .resize(400, 0).onlyScaleDown().tag(context).error(R.color.place_holder_even)
          .into(holder.image);
    } else if (items.get(position).getSortOrder() == 2) {
      File imgFile = new File(items.get(position).getTitle());
      if (imgFile.exists()) {
        // If the file is missing, nothing loads and the holder shows the placeholder instead of
        // its earlier image.
        Picasso.get().load(Uri.fromFile(imgFile)).resize(400, 0).onlyScaleDown().tag(context)
            .error(R.color.place_holder_even).into(holder.image);
      } else {
        Picasso.get().cancelRequest(holder.image);
        holder.image.setImageResource(R.color.place_holder_even);
      }
    }
  }

  @Override
  public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_sticker, parent, false);
    itemView.setLayoutParams(itemLayoutParams);
    return new StickerHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class StickerHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public LinearLayout layoutItem;

    public StickerHolder(View itemView) {
      super(itemView);
      image = (ImageView) itemView.findViewById(R.id.img);
      layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
      // Set once per holder; the position is read at tap time, so it follows inserts and removals
      // made since the bind.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            int position = getAdapterPosition();
            listener.onItemClick(items.get(position), position);
          }
        }
      });
    }
  }
}
