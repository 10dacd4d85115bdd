/*
 * Derives layout sizes from a cached screen size; updateScreenSize must run first, or every size
 * is 0. Example: height 1920 gives unit 872, large 654, small 218, padding 128 and inner 1664.
 */
package app.media;

import android.app.Activity;

import app.imageutil.MessageHelper;

public class LayoutSizes {

    public static int screenWidth;
    public static int screenHeight;

    public static int getLargeSize() {
        return getUnitHeight() / 4 * 3;
    }

    public static int getUnitHeight() {
        return (int) (screenHeight / 2.2);
    }

    public static int getSmallSize() {
        // Computed as the remainder, so large plus small always equals the unit height.
        return getUnitHeight() - getUnitHeight() / 4 * 3;
    }

    public static int getPadding() {
        return screenHeight / 15;
    }

    public static int getInnerHeight() {
        return screenHeight - getPadding() * 2;
    }

    public static void updateScreenSize(Activity activity) {
        screenWidth = MessageHelper.screenWidth(activity);
        screenHeight = MessageHelper.screenHeight(activity);
    }

}
