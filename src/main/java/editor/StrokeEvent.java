package editor;

/**
 * Receives the undo/redo availability of a drawing view after each stroke, and the request to
 * show the zoom icon in its normal state again.
 */
public interface StrokeEvent {
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);

    void resetZoomIcon();
}
