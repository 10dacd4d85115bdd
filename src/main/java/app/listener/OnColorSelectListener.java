package app.listener;

/**
 * Told which item of a colour, sticker-page or photo list was tapped, by its position.
 */
public interface OnColorSelectListener {
    void onColorSelected(int position);
}
