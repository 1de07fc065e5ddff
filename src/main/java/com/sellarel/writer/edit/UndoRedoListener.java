package com.sellarel.writer.edit;

/**
 * Callbacks for when undo or redo becomes available or unavailable.
 */
public interface UndoRedoListener {

    void onUndo(boolean canUndo);

    void onRedo(boolean canRedo);

}
