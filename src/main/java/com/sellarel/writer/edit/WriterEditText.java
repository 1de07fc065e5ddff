/*
 * Text editor view on top of LineHeightEditText. It adds optional ruled lines, bold and italic
 * switching, indent and blank trimming through IndentFilter, undo and redo through an attached
 * UndoManager, and highlight spans that follow edits. It watches its own text: beforeTextChanged
 * and onTextChanged record the removed and inserted ranges of each edit, and afterTextChanged uses
 * them to shift or drop highlights. Instance state is a Bundle holding the superclass state, the
 * undo history and the highlights. setText suspends recording and then clears history, so loaded
 * text cannot be undone.
 */
package com.sellarel.writer.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.ColorInt;

import com.sellarel.writer.line.LineHeightEditText;

import core.util.context.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WriterEditText extends LineHeightEditText implements TextWatcher {
    private static final String SUPER_STATE_KEY = "KEY_SUPER";
    private static final String HIGHLIGHT_STATE_KEY = "KEY_HIGHLIGHT";
    /**
     * Shared by every instance, which is why getVisibleLineRange locks on it.
     */
    private static final Rect TEMP_CLIP_RECT = new Rect();
    private static final String UNDO_MANAGER_STATE_KEY = UndoManager.class.getCanonicalName();
    private UndoManager undoManager;
    private boolean bold = false;
    private boolean indent;
    private boolean italic = false;
    private boolean doubleLine;
    private boolean trimBlank;
    private boolean drawLines = false;
    /**
     * Typeface captured at construction, the base for the bold and plain styles.
     */
    private Typeface originalTypeface;
    private Paint linePaint;
    /**
     * Created as a CopyOnWriteArrayList in setHighlight, so afterTextChanged can remove entries
     * while iterating over a snapshot.
     */
    private List<Highlight> highlights;
    /**
     * Range removed by the current edit, set in beforeTextChanged; -1 when nothing was removed.
     */
    private int removedStart = -1;
    private int removedEnd = -1;
    /**
     * Range inserted by the current edit, set in onTextChanged; -1 when nothing was inserted.
     */
    private int insertedStart = -1;
    private int insertedEnd = -1;
    /**
     * False only during setTextState and insertText, as reported by isInputActive.
     */
    private boolean inputFilterEnabled = true;

    public WriterEditText(Context context) {
        super(context);
        initEditor();
    }

    /**
     * Runs after super in every constructor; setFilters replaces any filters set earlier with the
     * single IndentFilter.
     */
    private void initEditor() {
        originalTypeface = getTypeface();
        setBackgroundColor(Color.TRANSPARENT);
        ContextHolder.init(getContext());
        undoManager = UndoManager.attach(this);
        addTextChangedListener(this);
        setFilters(new InputFilter[]{new IndentFilter(this)});
    }

    /**
     * Italic alone switches to the monospace family rather than the original typeface; the bold
     * styles also turn on fake bold so bold shows even when the typeface has no bold face.
     */
    private void updateTypeface() {
        if (italic && bold) {
            setTypeface(originalTypeface, Typeface.BOLD_ITALIC);
            getPaint().setFakeBoldText(true);
        } else if (italic) {
            setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
            getPaint().setFakeBoldText(false);
        } else if (bold) {
            setTypeface(originalTypeface, Typeface.BOLD);
            getPaint().setFakeBoldText(true);
        } else {
            setTypeface(originalTypeface, Typeface.NORMAL);
            getPaint().setFakeBoldText(false);
        }
    }


    /**
     * linePaint exists only while lines are on, and onDraw reads it only when drawLines is true.
     */
    public void setLinesEnabled(boolean enabled, @ColorInt int color) {
        drawLines = enabled;
        if (drawLines) {
            if (linePaint == null) linePaint = new Paint();
            linePaint.setColor(color);
        } else
            linePaint = null;
        invalidate();
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (highlights != null && !highlights.isEmpty()) {
                Editable editable1 = getEditableText();
                for (Highlight h : highlights) {
                    if (removedStart != -1) {
                        //删除
                        if (removedEnd <= h.start) {
                            // Example: replacing 3 characters at 5..8 with 1 gives a shift of 3 −
                            // 1 = 2, so a highlight at 10..14 moves to 8..12.
                            int shift = (removedEnd - removedStart) - (insertedStart != -1 ? insertedEnd - insertedStart : 0);
                            h.start -= shift;
                            h.end -= shift;
                        } else if (Math.max(h.start, removedStart) < Math.min(h.end, removedEnd)) {
                            editable1.removeSpan(h.span);
                            highlights.remove(h);
                        }
                    } else if (insertedStart != -1) {
                        //插入
                        if (insertedStart <= h.start) {
                            h.start += insertedEnd - insertedStart;
                            h.end += insertedEnd - insertedStart;
                        } else if (Math.max(h.start, insertedStart) < Math.min(h.end, insertedEnd)) {
                            editable1.removeSpan(h.span);
                            highlights.remove(h);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //出错直接清除所有高亮
            clearHighlights();
        }
    }

    public boolean canUndo() {
        return undoManager.canUndo();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // For a replacement both ranges are set, and afterTextChanged shifts by removed length
        // minus inserted length.
        if (count > 0) {
            //表示修改文字
            removedStart = start;
            removedEnd = start + count;
        } else {
            removedStart = -1;
            removedEnd = -1;
        }
    }

    /**
     * Removes every foreground and background color span in the text, but leaves the highlights
     * list unchanged.
     */
    public void clearSpans() {
        Editable editable = getText();
        for (ForegroundColorSpan ss : editable.getSpans(0, editable.length(), ForegroundColorSpan.class))
            editable.removeSpan(ss);
        for (BackgroundColorSpan ss : editable.getSpans(0, editable.length(), BackgroundColorSpan.class))
            editable.removeSpan(ss);
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isDoubleLine() {
        return doubleLine;
    }

    public boolean isIndent() {
        return indent;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isRecordingHistory() {
        return undoManager.isRecording();
    }

    public boolean isTrimBlank() {
        return trimBlank;
    }

    public boolean isDrawLines() {
        return drawLines;
    }

    /**
     * True only while the view is enabled, undo recording is on, and neither setTextState nor
     * insertText is running.
     */
    public boolean isInputActive() {
        return isEnabled() && isRecordingHistory() && inputFilterEnabled;
    }

    public boolean redo() {
        return undoManager.redo();
    }

    /**
     * 清除所有高亮
     */
    public void clearHighlights() {
        if (highlights != null && !highlights.isEmpty()) {
            Editable ds = getEditableText();
            for (Highlight h : highlights)
                ds.removeSpan(h.span);
            highlights.clear();
        }
    }

    public boolean undo() {
        return undoManager.undo();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawLines) {
            //画线
            Layout layout = getLayout();
            if (layout == null)
                return;
            long lineRange = getVisibleLineRange(canvas, layout);

            final int first = getFirstLine(lineRange);
            final int last = getLastLine(lineRange);

            if (last < 0)
                return;

            final int left = 0;
            final int right = getWidth();
            final int base = getPaddingTop();
            // Example: with top padding 10 and extra spacing 6, a line whose bottom is 40 is ruled
            // at 44, while the last visible line with bottom 80 is ruled at 90.
            final int lineHeightExtra = (int) (base - getLineSpacingExtra());

            int y = 0;
            for (int i = first; i <= last; i++) {
                //最后一条线是有间距的
                y = layout.getLineBottom(i) + (i == last ? base : lineHeightExtra);
                canvas.drawLine(left, y, right, y, linePaint);
            }
            // 按统一行距继续画剩余的行线
            final int standardLineHeight = getLineHeight();
            final int viewHeight = getHeight();
            while (y < viewHeight) {
                y += standardLineHeight;
                canvas.drawLine(left, y, right, y, linePaint);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the Bundle built by onSaveInstanceState. Recording is paused while
        // super restores the text, so that text stays out of history, and the saved stacks are
        // then put back; a missing highlight list leaves highlights as they are.
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable(SUPER_STATE_KEY);
        undoManager.pauseRecording();
        super.onRestoreInstanceState(superState);
        undoManager.resumeRecording();
        undoManager.restoreState(savedState.getBundle(UNDO_MANAGER_STATE_KEY));
        setHighlight(savedState.<Highlight>getParcelableArrayList(HIGHLIGHT_STATE_KEY));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
        bundle.putBundle(UNDO_MANAGER_STATE_KEY, undoManager.saveState());
        if (highlights != null) {
            // A copy is saved; onRestoreInstanceState puts them back from the bundle.
            bundle.putParcelableArrayList(HIGHLIGHT_STATE_KEY, new ArrayList<>(highlights));
        }
        return bundle;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count > 0) {
            //表示插入文字
            insertedStart = start;
            insertedEnd = start + count;
        } else {
            insertedStart = -1;
            insertedEnd = -1;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The typeface is applied again each time the window becomes visible.
        if (visibility == VISIBLE)
            //重新设置字体
            updateTypeface();
    }

    public void setBoldEnable(boolean b) {
        bold = b;
        updateTypeface();
    }

    public void setDoubleLine(boolean doubleLine) {
        this.doubleLine = doubleLine;
    }

    /**
     * A null or empty list leaves current highlights untouched. Otherwise old spans are removed
     * and each new entry gets a fresh exclusive-exclusive span, so text typed at its edges stays
     * outside it.
     */
    public void setHighlight(List<Highlight> list) {
        try {
            if (list != null && !list.isEmpty()) {
                if (highlights == null)
                    highlights = new CopyOnWriteArrayList<>();
                else
                    //标记之前的高亮要去掉
                    clearHighlights();
                highlights.addAll(list);
                Editable ds = getEditableText();
                for (Highlight highlight : highlights)
                    ds.setSpan(highlight.createSpan(), highlight.start, highlight.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIndent(boolean indent) {
        this.indent = indent;
    }

    public void setItalicEnable(boolean b) {
        italic = b;
        updateTypeface();
    }

    public void setOperationListener(UndoRedoListener listener) {
        undoManager.setListener(listener);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // undoManager is still null when TextView's constructor calls setText before initEditor
        // runs.
        if (undoManager != null)
            undoManager.pauseRecording();
        super.setText(text, type);
        if (undoManager != null)
            undoManager.resumeRecording().clear();
    }

    /**
     * Replaces the whole text through the Editable; unlike setText, recording stays on, so the
     * replacement enters undo history.
     */
    public void setTextState(CharSequence text) {
        Editable edit = getEditableText();
        inputFilterEnabled = false;
        edit.replace(0, edit.length(), text);
        inputFilterEnabled = true;
    }

    public void setTrimBlank(boolean trimBlank) {
        this.trimBlank = trimBlank;
    }

    /**
     * Inserts at the cursor; a failed insert, such as one with no selection where the start is -1,
     * is printed and ignored, and the flag is restored either way.
     */
    public void insertText(CharSequence text) {
        Editable edit = getEditableText();
        inputFilterEnabled = false;
        try {
            edit.insert(getSelectionStart(), text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputFilterEnabled = true;
    }

    public boolean canRedo() {
        return undoManager.canRedo();
    }

    /**
     * Intersects the canvas clip with the text height and maps its top and bottom to line indices;
     * an empty clip or empty intersection gives a last line of -1, and onDraw then draws no lines.
     */
    public long getVisibleLineRange(Canvas canvas, Layout layout) {
        int top, bottom;

        synchronized (TEMP_CLIP_RECT) {
            if (!canvas.getClipBounds(TEMP_CLIP_RECT)) {
                return packLineRange(0, -1);
            }
            top = TEMP_CLIP_RECT.top;
            bottom = TEMP_CLIP_RECT.bottom;
        }

        top = Math.max(top, 0);
        // getLineTop(getLineCount()) is the y just below the last text line.
        bottom = Math.min(layout.getLineTop(getLineCount()), bottom);

        if (top >= bottom)
            return packLineRange(0, -1);

        return packLineRange(layout.getLineForVertical(top), layout.getLineForVertical(bottom));
    }

    /**
     * first goes in the high 32 bits and last in the low 32; for example, first 2 and last 5 pack
     * to 0x0000000200000005.
     */
    public static long packLineRange(int first, int last) {
        return (long) first << 32 | last;
    }

    public static int getFirstLine(long packedLineRange) {
        return (int) (packedLineRange >>> 32);
    }

    public static int getLastLine(long packedLineRange) {
        return (int) (packedLineRange & 0xffffffff);
    }

    public WriterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditor();
    }

    public WriterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEditor();
    }

}
