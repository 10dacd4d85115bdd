package app.filter.presets;

import com.photo.beauty.plus.filters.pictures.R;

/** The drawable ids the preset effects read. */
public final class Presets {
    /** the texture TextureOverlayEffect lays over the photo */
    public static final int vignette = R.drawable.vignette;

    private Presets() {
    }
}
