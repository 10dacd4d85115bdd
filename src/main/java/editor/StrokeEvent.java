package editor;

/**
 * Told by the brush views whether there is a stroke to undo or redo, so the panel can grey out
 * its buttons.
 */
public interface StrokeEvent {
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);
}
