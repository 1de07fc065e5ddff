/*
 * Records EditText changes as undo/redo history by watching the text. beforeTextChanged stores the
 * removed text and onTextChanged stores the inserted text in one shared pending operation.
 * afterTextChanged then pushes that operation onto the undo stack and resets it to null. Typed
 * edits within one second of the previous typed push may merge into the newest entry. undo and
 * redo move operations between two stacks, which keep the newest entry first and hold at most 64,
 * and pause recording while they edit so their own changes are not captured.
 */
package com.sellarel.writer.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;

public class UndoManager implements TextWatcher {

    private static final String UNDO_KEY = "KEY_UNDO_OPTS";
    private static final String REDO_KEY = "KEY_REDO_OPTS";
    private static final int MAX_HISTORY_SIZE = 64;
    private final EditText editText;
    /**
     * Holds one operation evicted by the size cap, so obtainOperation can reuse it instead of
     * allocating.
     */
    private EditOperation cachedOperation;
    private final LinkedList<EditOperation> undoStack = new LinkedList<>();
    private final LinkedList<EditOperation> redoStack = new LinkedList<>();
    /**
     * Shared by the three watcher callbacks during one edit and null between edits.
     */
    private EditOperation pendingEdit;
    private boolean recording = true;
    /**
     * 0 before any notification, 1 when the stack has entries, 2 when it is empty; the listener is
     * told only when this value changes.
     */
    private int undoState = 0;
    private int redoState = 0;
    /**
     * Time of the last combinable push, used as the start of the one-second merge window.
     */
    private long lastEditTime;
    private UndoRedoListener listener;

    private UndoManager(EditText editText) {
        this.editText = editText;
    }

    /**
     * Registers the new manager as a text watcher, so recording starts with the next text change.
     */
    public static UndoManager attach(EditText editText) {
        UndoManager undoManager = new UndoManager(editText);
        editText.addTextChangedListener(undoManager);
        return undoManager;
    }

    /**
     * Empties the cache after taking from it, so one instance is never handed to two edits.
     */
    private EditOperation obtainOperation() {
        EditOperation operation =
                cachedOperation != null ? cachedOperation.reset() : new EditOperation();
        cachedOperation = null;
        return operation;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (recording && pendingEdit != null) {
            // A new typed edit makes the redo entries meaningless, so they are discarded.
            if (!redoStack.isEmpty())
                redoStack.clear();
            pushOperation(true, undoStack, pendingEdit);
            pendingEdit = null;
        }
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // count > 0 means existing text is replaced or deleted; it must be captured here, before
        // it disappears.
        if (recording && count > 0) {
            int end = start + count;
            if (pendingEdit == null) {
                pendingEdit = obtainOperation();
            }
            pendingEdit.setSrc(s.subSequence(start, end), start, end);
        }
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        if (listener != null) {
            // The listener hears false only if it was not already told that the stack is empty.
            if (undoState != 2) {
                undoState = 2;
                listener.onUndo(false);
            }
            if (redoState != 2) {
                redoState = 2;
                listener.onRedo(false);
            }
        }
    }

    /**
     * Package-private; the editor uses it around setText and state restore so those changes stay
     * out of history.
     */
    UndoManager pauseRecording() {
        recording = false;
        return this;
    }

    UndoManager resumeRecording() {
        recording = true;
        return this;
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(UNDO_KEY, new ArrayList<>(undoStack));
        bundle.putParcelableArrayList(REDO_KEY, new ArrayList<>(redoStack));
        return bundle;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean redo() {
        if (canRedo()) {
            EditOperation redoOp = popOperation(redoStack);
            // Without the pause, the watcher would record the redo's own edit as a new change and
            // clear the redo stack.
            pauseRecording();
            // If redo fails, the operation leaves history, yet true is still returned because a
            // redo was attempted.
            if (redoOp.redo(editText))
                pushOperation(false, undoStack, redoOp);
            resumeRecording();
            return true;
        }
        return false;
    }

    /**
     * Mirror of redo: the newest undo entry is reversed and, on success, becomes the newest redo
     * entry, pushed without merging.
     */
    public boolean undo() {
        if (canUndo()) {
            EditOperation undoOp = popOperation(undoStack);
            pauseRecording();
            if (undoOp.undo(editText)) {
                pushOperation(false, redoStack, undoOp);
            }
            resumeRecording();
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count > 0 means text was inserted; it becomes the destination of the operation that
        // beforeTextChanged may have started.
        if (recording && count > 0) {
            int end = start + count;
            if (pendingEdit == null) {
                pendingEdit = obtainOperation();
            }
            pendingEdit.setDst(s.subSequence(start, end), start, end);
        }
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * 手动更新数据变化
     *
     * @param src 原始数据
     * @param dst 新数据
     */
    public void recordChange(CharSequence src, CharSequence dst) {
        // Uses a local operation spanning both texts from offset 0, leaving the watcher's pending
        // operation untouched, and pushes it without merging.
        EditOperation pendingEdit = obtainOperation();
        pendingEdit.setSrc(src, 0, src.length());
        pendingEdit.setDst(dst, 0, dst.length());
        if (!redoStack.isEmpty())
            redoStack.clear();
        pushOperation(false, undoStack, pendingEdit);
    }

    /**
     * Expects a bundle from saveState; a null bundle keeps the current history, and the listener
     * is not notified here.
     */
    public void restoreState(@Nullable Bundle state) {
        if (state != null) {
            ArrayList<EditOperation> opt = state.getParcelableArrayList(UNDO_KEY);
            undoStack.clear();
            undoStack.addAll(opt);
            opt = state.getParcelableArrayList(REDO_KEY);
            redoStack.clear();
            redoStack.addAll(opt);
        }
    }

    public void setListener(UndoRedoListener listener) {
        this.listener = listener;
    }

    private void pushOperation(boolean combinable, LinkedList<EditOperation> dst, EditOperation opr) {
        // At 64 entries the oldest entry at the tail is removed and cached for reuse, so the stack
        // never grows past 64.
        if (dst.size() >= MAX_HISTORY_SIZE) {
            EditOperation removed = dst.removeLast();
            recycleOperation(removed);
        }
        boolean first = false;
        if (combinable) {
            long now = System.currentTimeMillis();
            if (dst.isEmpty()) {
                first = true;
            } else {
                // Example: keystrokes at t=1000 and t=1600 are 600 ms apart, so the second is
                // offered to the newest entry's merge; at t=2700 the gap is 1100 ms and it becomes
                // its own entry.
                if (now - lastEditTime <= 1000) {
                    EditOperation next = dst.getFirst();
                    if (next.merge(opr)) {
                        //合并成功标记不进行保存
                        first = false;
                        opr = null;
                    } else {
                        first = true;
                    }
                } else {
                    first = true;
                }
            }
            lastEditTime = now;
        } else {
            first = true;
        }
        if (first) {
            dst.push(opr);
        }
        if (listener != null) {
            // Both stacks are checked because undo and redo pop one stack before pushing to the
            // other.
            int undoState = undoStack.isEmpty() ? 2 : 1;
            if (undoState == 0 || this.undoState != undoState) {
                this.undoState = undoState;
                listener.onUndo(this.undoState == 1);
            }
            int redoState = redoStack.isEmpty() ? 2 : 1;
            if (redoState == 0 || this.redoState != redoState) {
                this.redoState = redoState;
                listener.onRedo(this.redoState == 1);
            }
        }
    }

    private EditOperation popOperation(LinkedList<EditOperation> src) {
        // push and pop work on the head, so the head is always the newest entry.
        return src.pop();
    }

    private void recycleOperation(EditOperation op) {
        cachedOperation = op;
    }

}
