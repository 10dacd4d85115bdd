package adapter;

/**
 * Whether the last stroke can be undone or redone, as the eraser panel's buttons show it.
 */
public interface UndoRedoState {
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);
}
