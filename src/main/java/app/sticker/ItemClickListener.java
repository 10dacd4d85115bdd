/*
 * Callback that receives a clicked ResourceItem along with its integer position.
 */
package app.sticker;

public interface ItemClickListener {
    void onItemClick(ResourceItem item, int position);
}
