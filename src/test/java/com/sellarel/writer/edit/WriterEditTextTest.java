/*
 * Checks WriterEditText's undo history by editing its Editable directly, as an input method does,
 * and reading back the text after undo and redo. Each test gets a fresh view on a Robolectric
 * activity. text() returns the live Editable, so inserts and deletes through it are recorded,
 * while setText is not. The tests cover both ends of the history, the merging of quick edits,
 * listener calls, the 64-edit cap, auto-formatting of typed input, and the history and highlight
 * spans surviving onSaveInstanceState and onRestoreInstanceState.
 */
package com.sellarel.writer.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcelable;
import android.text.Editable;
import android.text.style.BackgroundColorSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter editor: text typed into WriterEditText (edits of its Editable, as the keyboard
 * makes them) is undone and redone through its UndoManager.
 */
@RunWith(RobolectricTestRunner.class)
public class WriterEditTextTest {
    private Activity activity;
    private WriterEditText edit;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        edit = new WriterEditText(activity);
    }

    @Test
    public void editsAreUndoneAndRedoneUpToBothEndsOfTheHistory() {
        // Loading a chapter is not an edit.
        edit.setText("Chapter one.");
        assertFalse(edit.canUndo());
        assertFalse(edit.undo());

        // Offset 12 is the end of "Chapter one.", and the delete then removes "Chapter " (8
        // chars).
        text().insert(12, " It rained.");
        text().delete(0, 8);
        assertEquals("one. It rained.", edit.getText().toString());

        // Undo goes newest first: the delete, then the insertion.
        assertTrue(edit.undo());
        assertEquals("Chapter one. It rained.", edit.getText().toString());
        assertTrue(edit.undo());
        assertEquals("Chapter one.", edit.getText().toString());
        // With the history used up, undo returns false and leaves the text unchanged.
        assertFalse(edit.undo());
        assertEquals("Chapter one.", edit.getText().toString());

        assertTrue(edit.redo());
        assertTrue(edit.redo());
        assertEquals("one. It rained.", edit.getText().toString());
        assertFalse(edit.redo());

        // A new edit after an undo drops what could have been redone.
        edit.undo();
        // Inserting after an undo must also leave "It rained." in place, since only the undone
        // delete is dropped.
        text().insert(0, "New ");
        assertFalse(edit.canRedo());
        assertEquals("New Chapter one. It rained.", edit.getText().toString());
    }

    @Test
    public void quickTypingAndDeletingUndoAsOneStepEach() {
        // Three undo steps are expected. "Hel" followed by "lo" at its end merge into one. ">" at
        // 0 lands elsewhere and stands alone. The deletes at 5-6 and then 4-5 are consecutive
        // backspaces and merge.
        text().insert(0, "Hel");
        text().insert(3, "lo");
        text().insert(0, ">");
        text().delete(5, 6);
        text().delete(4, 5);
        assertEquals(">Hel", edit.getText().toString());

        edit.undo();
        assertEquals("The two backspaces", ">Hello", edit.getText().toString());
        edit.undo();
        assertEquals("The insertion elsewhere", "Hello", edit.getText().toString());
        edit.undo();
        assertEquals("The two insertions in a row", "", edit.getText().toString());
    }

    @Test
    public void theListenerHearsWhenUndoAndRedoBecomePossibleOrNot() {
        List<String> calls = new ArrayList<>();
        edit.setOperationListener(new UndoRedoListener() {
            @Override
            public void onUndo(boolean canUndo) {
                calls.add("undo " + canUndo);
            }

            @Override
            public void onRedo(boolean canRedo) {
                calls.add("redo " + canRedo);
            }
        });
        // Only changes are reported. The second insert leaves both flags as they were and adds no
        // call. One undo then empties the history, so the two inserts form a single step.
        text().insert(0, "a");
        text().insert(1, "b");
        edit.undo();
        edit.redo();
        assertEquals(List.of("undo true", "redo false", "undo false", "redo true", "undo true", "redo false"), calls);
    }

    @Test
    public void theHistoryKeepsTheNewest64Edits() {
        // Each digit goes in front of the last, so no two merge and there are 70 steps. Text reads
        // "98765432109…" from i = 69 down to 0. Undoing the newest 64 (i = 69 down to 6) leaves i
        // = 5 down to 0, "543210".
        for (int i = 0; i < 70; i++) text().insert(0, String.valueOf(i % 10));
        int undone = 0;
        while (edit.undo()) undone++;
        assertEquals(64, undone);
        assertEquals("543210", edit.getText().toString());
    }

    @Test
    public void typedInputIsIndentedAndTrimmedButUndoAndRedoReplayItAsIs() {
        edit.setIndent(true);
        edit.setDoubleLine(true);
        edit.setTrimBlank(true);
        edit.setText("B");
        assertEquals("setText is not typed input", "B", edit.getText().toString());

        // Clears the text without recording an edit, so the history starts with the inserts below.
        edit.setText("");
        // Each insert lands where the formatted text so far ends. That is 3 after "A" became two
        // ideographic spaces plus A, then 7 after the newline became a blank line and a new
        // indent. So the four inserts merge into one undo step, and the trailing blank of the
        // second space is trimmed away.
        text().insert(0, "A");
        text().insert(3, "\n");
        text().insert(7, " ");
        text().insert(8, " ");
        assertEquals("\u3000\u3000A\n\n\u3000\u3000 ", edit.getText().toString());

        edit.undo();
        assertEquals("", edit.getText().toString());
        edit.redo();
        assertEquals("\u3000\u3000A\n\n\u3000\u3000 ", edit.getText().toString());
    }

    @Test
    public void theHistorySurvivesSavingAndRestoringTheViewState() {
        text().insert(0, "Draft");
        // The saved state carries both the text and the undo history.
        Parcelable state = edit.onSaveInstanceState();

        // A fresh view with no text or history of its own receives the state.
        WriterEditText restored = new WriterEditText(activity);
        restored.onRestoreInstanceState(state);
        assertEquals("Draft", restored.getText().toString());
        assertTrue(restored.undo());
        assertEquals("", restored.getText().toString());
        assertTrue(restored.redo());
        assertEquals("Draft", restored.getText().toString());
    }

    @Test
    public void aMarkedWordStaysMarkedAfterTextBeforeItIsReplacedAndTheStateRestored() {
        edit.setText("Rain fell on the old road.");
        List<Highlight> marks = new ArrayList<>();
        // Offsets 17 to 20 cover "old" in "Rain fell on the old road.".
        marks.add(new Highlight(17, 20, 0xFFFFBCBC));
        edit.setHighlight(marks);
        // Replacing "Rain" (4 chars) with 13 chars shifts "old" to 26 to 29, and its span must
        // move with it.
        text().replace(0, 4, "Snow and hail");
        Parcelable state = edit.onSaveInstanceState();

        WriterEditText restored = new WriterEditText(activity);
        restored.onRestoreInstanceState(state);
        Editable shown = restored.getText();
        BackgroundColorSpan[] spans = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertTrue(spans.length > 0);
        // Every background span left after the restore must still cover exactly "old".
        for (BackgroundColorSpan span : spans) {
            assertEquals("old", shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
        }
    }

    private Editable text() {
        return edit.getText();
    }
}
