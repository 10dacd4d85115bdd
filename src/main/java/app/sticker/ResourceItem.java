/*
 * Holds one resource entry's identity, display text, URLs, thumbnail and ordering values, mostly
 * as public fields that sit alongside getters. The constructors set different defaults: the
 * index-based ones leave downloaded false with sortOrder 0, while the title/description/URL one
 * marks the item downloaded with sortOrder 2. Natural ordering uses timestamp alone, not
 * sortOrder.
 */
package app.sticker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class ResourceItem implements Comparable<ResourceItem> {
    public int index;
    public String name;
    public String key;
    public Bitmap getThumbnail() {
        return thumbnail;
    }
    public String getPath() {
        return path;
    }

    public String getCategory() {
        return category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public int getSortOrder() {
        return sortOrder;
    }
    public Bitmap thumbnail;
    public String path;
    public String category;
     /**
      * Final and set inline, so every instance carries the same tier whichever constructor built
      * it.
      */
     public final String tier="Premium";
     public boolean downloaded=false;
    public String title;
    public String description;
    public String iconUrl;
    public int sortOrder;
    public String previewUrl;

    public ResourceItem() {
    }

    public ResourceItem(int index) {
        this.index = index;
        downloaded=false;
        sortOrder=0;
    }

    public ResourceItem(int index, String name) {
        this.index = index;
        this.name = name;
        downloaded=false;
        sortOrder=0;
    }
    public ResourceItem(String title, String description, String iconUrl, String previewUrl) {
        this.title=title;
        downloaded=true;
        this.iconUrl=iconUrl;
        sortOrder=2;
        this.previewUrl=previewUrl;
        this.description=description;
    }
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
    /**
     * No constructor assigns this, so it stays 0 unless set directly, and such items compare as
     * equal.
     */
    public long timestamp;
    @Override
    public int compareTo(@NonNull ResourceItem o) {
        // Long.compare avoids the overflow a subtraction could hit. For example, timestamps 5 and
        // 9 give a negative result, so the earlier item sorts first.
        return Long.compare(this.timestamp,o.timestamp);
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
