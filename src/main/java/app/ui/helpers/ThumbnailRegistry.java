/*
 * Collects filter entries in a static pending list, then scaleAll shrinks each entry's bitmap to
 * the thumbnail width keeping its aspect ratio, applies the entry's filter, appends it to the
 * scaled list and returns that list. Both lists are shared static state and only reset replaces
 * them. scaleAll does not empty pendingList, so a second call without reset processes the same
 * entries again and appends them again.
 */
package app.ui.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import app.filters.FilterEntry;

import com.photo.beauty.plus.filters.pictures.R;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailRegistry {

  public static List<FilterEntry> pendingList = new ArrayList<>(10);
  public static List<FilterEntry> scaledList = new ArrayList<>(10);

  public static void addPending(FilterEntry entry) {
    pendingList.add(entry);
  }

  /**
   * New lists are created, so any list previously returned by scaleAll keeps its old contents.
   */
  public static void reset() {
    pendingList = new ArrayList<>();
    scaledList = new ArrayList<>();
  }

  public static List<FilterEntry> scaleAll(Context context) {
    for (FilterEntry entry : pendingList) {
      float targetWidth = context.getResources().getDimension(R.dimen.thumbnail_size);
      // Keeps the aspect ratio: a 1000x500 bitmap with a thumbnail width of 200 gets height 100; a
      // zero width would divide by zero.
      float targetHeight = ((float) entry.bitmap.getHeight() * targetWidth) / (float) entry.bitmap.getWidth();
      // The entry's bitmap is replaced in place; the false flag turns off bilinear filtering while
      // scaling.
      entry.bitmap = Bitmap.createScaledBitmap(entry.bitmap, (int) targetWidth, (int) targetHeight, false);
      // The filter runs on the small copy, so its cost depends on the thumbnail size rather than
      // the original.
      entry.bitmap = entry.filter.applyAll(entry.bitmap);
      scaledList.add(entry);
    }
    return scaledList;
  }
}
