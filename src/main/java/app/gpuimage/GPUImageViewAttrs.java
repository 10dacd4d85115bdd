/*
 * Pairs an array of two attribute identifiers with constant indices 0 and 1 that select its
 * entries.
 */
package app.gpuimage;

public final class GPUImageViewAttrs {
    public static final int[] GPUImageView = new int[]{
            2130968949,
            2130968950
    };

    public static final int GPUImageView_gpuimage_show_loading = 0;
    public static final int GPUImageView_gpuimage_surface_type = 1;
}
