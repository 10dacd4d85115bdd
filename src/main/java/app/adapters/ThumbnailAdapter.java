/*
 * Shows ResourceItem thumbnails in a row layout chosen by the caller, with an optional title per
 * row, an overlay shown when showCheck is set and a mask over the selected row. Picasso loads each
 * cover from the source the item's sort order selects. A tap on the cover passes the item and its
 * bind position to the OnItemSelectListener. setSelected stores the new position and redraws the
 * old and new rows itself, while updateSelection only stores it and hands both positions to a
 * SelectionListener.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.filters.ui.StickerAdapter;
import app.sticker.ResourceItem;

import java.io.File;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

  public final Context context;
  public final List<ResourceItem> items;
  /**
   * Optional and matched to items by index; when set, it needs an entry for every item position
   * that gets bound.
   */
  public List<String> titles;

  /**
   * Must be set with setListener before the first tap, since dispatchClick calls it without a null
   * check.
   */
  public StickerAdapter.OnItemSelectListener listener;
  public boolean showCheck = false;
  /**
   * This layout must contain imvCover, title, llText and maskSelect, since bind uses all four
   * without null checks.
   */
  public int layoutRes;
  public int selectedPos = -1, previousPos = -1;
  public SelectionListener selectionListener;

  public void setTitles(List<String> titles) {
    this.titles = titles;
  }

  public void setSelectionListener(SelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  public ThumbnailAdapter(List<ResourceItem> items, Context context, boolean showCheck,
      int layoutRes) {
    this.items = items;
    this.context = context;
    this.showCheck = showCheck;
    this.layoutRes = layoutRes;
  }

  @NonNull
  @Override
  public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflating with the adapter's context rather than the parent's gives the row that context's
    // theme.
    View row = LayoutInflater.from(context).inflate(layoutRes, parent, false);
    return new ThumbnailHolder(row);
  }

  private void dispatchClick(ResourceItem resourceItem, int position, View v) {
    this.listener.onItemSelect(resourceItem, position);
  }

  public void setListener(StickerAdapter.OnItemSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
    final ResourceItem resourceItem = items.get(position);

    // sort order 3 loads from the bundled assets, 0 from a local file or else its remote key
    if (resourceItem.getSortOrder() == 3) {
      Picasso.get().load("file:///android_asset/" + resourceItem.getName())
          .resize(400, 0).onlyScaleDown().into(holder.cover);
    } else if (resourceItem.getSortOrder() == 0) {

      // A file on disk takes priority over the key. If neither exists, no load starts and the
      // cover is cleared of the image it already had.
      if (new File(resourceItem.getName()).exists()) {
        Picasso.get().load(new File(resourceItem.getName())).resize(400, 0).onlyScaleDown()
            .into(holder.cover);
      } else if (!TextUtils.isEmpty(resourceItem.getKey())) {
        // The key is handed to Picasso as a string and loaded as the path or URI it spells.
        Picasso.get().load(resourceItem.getKey()).resize(400, 0).onlyScaleDown().into(holder.cover);
      } else {
        Picasso.get().cancelRequest(holder.cover);
        holder.cover.setImageDrawable(null);
      }
    }
    //Bổ sung tittle
    if (titles != null) {
      holder.title.setText(titles.get(position));
    }
    // INVISIBLE keeps the overlay's space, so rows lay out the same whether or not it shows.
    if (showCheck) {
      holder.textLayer.setVisibility(View.VISIBLE);
    } else {
      holder.textLayer.setVisibility(View.INVISIBLE);
    }
    if (position == selectedPos) {
      holder.selectMask.setVisibility(View.VISIBLE);
    } else {
      holder.selectMask.setVisibility(View.INVISIBLE);
    }
    // Only the cover reacts to taps; the lambda captures this bind's item and position.
    holder.cover.setOnClickListener(v -> dispatchClick(resourceItem, position, v));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Redraws the old row before the new, e.g. 1 to 4 rebinds 1 then 4 and only 4 gets the mask;
   * passing the current value rebinds that row twice.
   */
  public void setSelected(int i) {
    previousPos = selectedPos;
    selectedPos = i;
    // Cập nhật hình ảnh cho vị trí trước đó
    if (previousPos >= 0) {
      notifyItemChanged(previousPos);
    }

    // Cập nhật hình ảnh cho vị trí đã chọn
    if (selectedPos >= 0) {
      notifyItemChanged(selectedPos);
    }
  }

  public class ThumbnailHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView cover;
    public RelativeLayout textLayer, selectMask;

    public ThumbnailHolder(View itemView) {
      super(itemView);
      cover = (ImageView) itemView.findViewById(com.photo.beauty.plus.filters.pictures.R.id.imvCover);
      title = (TextView) itemView.findViewById(com.photo.beauty.plus.filters.pictures.R.id.title);
      textLayer = (RelativeLayout) itemView.findViewById(com.photo.beauty.plus.filters.pictures.R.id.llText);
      selectMask = (RelativeLayout) itemView.findViewById(com.photo.beauty.plus.filters.pictures.R.id.maskSelect);
    }
  }

  /**
   * Sends no notify call; redrawing is left to the SelectionListener, and without one the new
   * selection only shows when those rows next bind.
   */
  public void updateSelection(int i) {
    previousPos = selectedPos;
    selectedPos = i;
    if (selectionListener != null) {
      selectionListener.onSelectionChanged(previousPos, selectedPos);
    }
  }

  public interface SelectionListener {
    void onSelectionChanged(int oldPos, int newPos);
  }
}
