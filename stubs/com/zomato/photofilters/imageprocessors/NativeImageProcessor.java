/*
 * Stand-in for the photo-filter library's NativeImageProcessor, which no package registry serves.
 * It keeps the library's native form: the pixel work is done in C by libNativeImageProcessor
 * (stubs/native/NativeImageProcessor.c, compiled by build/prepare.sh). Pixels are ARGB ints;
 * alpha is kept and each colour channel is clamped to 0..255.
 */
package com.zomato.photofilters.imageprocessors;

public final class NativeImageProcessor {

    static {
        System.loadLibrary("NativeImageProcessor");
    }

    private NativeImageProcessor() {
    }

    /** Maps every colour channel through the one 256-entry curve; returns the same array. */
    public static native int[] applyRGBCurve(int[] pixels, int[] rgb, int width, int height);

    /** Maps each channel through its own curve; a null curve leaves that channel as it is. */
    public static native int[] applyChannelCurves(int[] pixels, int[] red, int[] green, int[] blue,
            int width, int height);

    /** Adds the value to every colour channel. */
    public static native void doBrightness(int[] pixels, int value, int width, int height);

    /** Stretches each channel away from mid grey (128) by the factor: 1 leaves it as it is. */
    public static native void doContrast(int[] pixels, float contrast, int width, int height);

    /**
     * Mixes each pixel with its grey (luma): 1 keeps it, 0 or less gives grey, more than 1
     * strengthens the colours.
     */
    public static native void doSaturation(int[] pixels, float saturation, int width, int height);

    /** Adds depth times the given share of red, green and blue to the channels. */
    public static native void doColorOverlay(int[] pixels, int depth, float red, float green, float blue,
            int width, int height);
}
