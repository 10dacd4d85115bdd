/*
 * Returns a newly built mutable list holding one ResourceItem for the like drawable; each call
 * creates its own list, so callers can change it.
 */
package app.ui.helpers;

import android.content.Context;

import app.sticker.ResourceItem;

import com.photo.beauty.plus.filters.pictures.R;

import java.util.ArrayList;
import java.util.List;

public class ItemProvider {

  /**
   * Builds a sequence of items.
   */
  public static List<ResourceItem> buildItems(Context context) {
    List<ResourceItem> items = new ArrayList<>();
    items.add(new ResourceItem(R.drawable.like));
    return items;
  }
}
