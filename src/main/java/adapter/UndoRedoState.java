package adapter;

/**
 * The eraser panel's zoom button goes back to its plain icon when zooming ends.
 */
public interface UndoRedoState {
    void resetZoomIcon();
}
