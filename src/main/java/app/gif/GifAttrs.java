package app.gif;

/**
 * Styleable attribute arrays and their indices for the GIF views.
 */
public final class GifAttrs {
    public static final int GifTextureView_gifSource = 0;
    public static final int GifTextureView_isOpaque = 1;
    /**
     * Each index constant is a position inside its array; keep the constants in step with the
     * array order.
     */
    public static final int[] GifTextureView = { 2130968947, 2130968984 };

    public static final int GifView_freezesAnimation = 0;
    public static final int GifView_loopCount = 1;
    public static final int[] GifView = { 2130968944, 2130969091 };
}
