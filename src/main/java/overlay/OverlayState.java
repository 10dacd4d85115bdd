package overlay;

/**
 * The overlay the frame editor should open with; while it is null the editor opens on stickers.
 */
public final class OverlayState {
    public static Object defaultOverlay;
}
