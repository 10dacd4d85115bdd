package editor;

/**
 * Undo and redo of the last brush stroke; the brush views hand one to the eraser panel's buttons.
 */
public interface UndoRedoListener {
    void undo();

    void redo();
}
