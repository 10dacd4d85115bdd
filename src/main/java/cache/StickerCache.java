package cache;

import app.sticker.ResourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker items last shown by the editor's sticker panel, kept between screens; the shop
 * clears it after a download so the panel rebuilds with the new pack.
 */
public class StickerCache {
    public static List<ResourceItem> items = new ArrayList<>();

    public static void clear() {
        items = new ArrayList<>();
    }
}
