package app.indicator;

/**
 * Supplies per-page icons and the page count; index runs from zero to getCount() minus one.
 */
public interface PageProvider {

    /**
     * @return the icon resource for the page at the specified position.
     */
    int getIconRes(int index);

    /**
     * @return the number of pages.
     */
    int getCount();
}
