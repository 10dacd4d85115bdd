/*
 * Binds rows exactly as StickerAdapter does and then hides the imvEditText view in each one.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.photo.beauty.plus.filters.pictures.R;

import app.filters.ui.StickerAdapter;
import app.sticker.ResourceItem;

import java.util.List;

public class HiddenEditAdapter extends StickerAdapter {

  public HiddenEditAdapter(List<ResourceItem> resourceItems, Context context, int layoutId) {
    super(resourceItems, context, layoutId);
  }

  @Override
  public void onBindViewHolder(StickerAdapter.StickerViewHolder holder, int position) {
    // Running super first lets GONE override whatever the parent bind set on that view; the row
    // layout must contain imvEditText or setVisibility throws on null.
    super.onBindViewHolder(holder, position);
    RelativeLayout imvEdit = holder.itemView.findViewById(R.id.imvEditText);
    imvEdit.setVisibility(View.GONE);
  }
}
