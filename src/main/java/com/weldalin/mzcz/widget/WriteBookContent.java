/*
 * Editor for body text that layers a typewriter mode, selection reporting and clipboard hooks over
 * WriterEditText. It also wraps drawing, measuring, key, touch and state saving in catch blocks
 * that log the exception and fall back instead of throwing. In typewriter mode a single Typewriter
 * span colors the line holding the caret. highlightLine creates that span lazily or moves it, and
 * its line field lets repeat calls on the same line return early. clearTypewriterSpan drops the
 * span on blur, detach, state save, disabling or a color change, and the next caret event builds a
 * fresh one.
 */
package com.weldalin.mzcz.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.sellarel.writer.edit.WriterEditText;

/**
 * #mark 书写时正文输入框
 */
public class WriteBookContent extends WriterEditText {
    /**
     * Notified before the framework handles cut, copy or paste; cleared on detach.
     */
    private ClipCallback clipCallback;
    private OnSelectListener selectListener;

    /**
     * 打字机样式
     */
    private boolean typewriterEnabled;
    /**
     * The only span this view adds for the typewriter highlight; null whenever no line is
     * highlighted.
     */
    private Typewriter typewriterSpan;
    /**
     * 打字机颜色
     */
    private Integer typewriterColor;

    public WriteBookContent(Context context) {
        super(context);
    }

    public WriteBookContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WriteBookContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports the selected text, or null for a collapsed caret or missing text; min and max order
     * the bounds, so a backward selection with start 9 and end 4 yields the range 4 to 9. Callers
     * check that selectListener is non-null first.
     */
    private void dispatchSelect(int start, int end) {
        try {
            Editable editable = getText();
            CharSequence text = editable != null && start != end ? editable.subSequence(Math.min(start, end), Math.max(start, end)) : null;
            selectListener.onSelect(this, text);
        } catch (StringIndexOutOfBoundsException e) {
            // If the range exceeds the text, subSequence throws and the exception is only logged,
            // so the listener gets nothing for that change.
            e.printStackTrace();
        }
    }

    /**
     * 移除高亮
     * @return 是否发生变化
     */
    private boolean clearTypewriterSpan() {
        // Returns true only when a span existed; setTypewriterColor relies on this to decide
        // whether to re-highlight.
        try {
            if (typewriterSpan != null) {
                Editable editable = getEditableText();
                if (editable != null) {
                    editable.removeSpan(typewriterSpan);
                }
                // The field is cleared even when there is no editable, so highlightLine starts
                // over with a new span.
                typewriterSpan = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 标记当前所在行（使之突出显示）
     */
    private void updateTypewriterLine() {
        highlightLine(getSelectionStart());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clipCallback = null;
        // Removing the span here leaves no highlight span in the editable after the view leaves
        // the window.
        clearTypewriterSpan();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // An exception from drawing is logged, and drawing for that pass stops where it
            // failed.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus highlights the caret line only in typewriter mode; losing focus always
        // removes the span.
        if (focused) {
            if (typewriterEnabled) {
                updateTypewriterLine();
            }
        } else {
            clearTypewriterSpan();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception is logged and the event is reported as handled, so it is not passed on;
            // the key-up and touch handlers use the same fallback.
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
            // If measuring fails, the view takes the raw spec sizes: AT_MOST 1080 by UNSPECIFIED 0
            // gives 1080 by 0.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // 保存时将颜色状态去掉
        try {
            clearTypewriterSpan();
            return super.onSaveInstanceState();
        } catch (Exception e) {
            e.printStackTrace();
            // If saving throws, null is returned and this view saves no state.
            return null;
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed caret moves the highlight; during a range selection the previously
        // colored line stays as it is.
        if (typewriterEnabled && selStart == selEnd) {
            highlightLine(selStart);
        }
        if (selectListener != null) {
            dispatchSelect(selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Callbacks fire before super handles the action, so onCopy runs before the clipboard
        // holds the newly copied text.
        if (clipCallback != null) {
            switch (id) {
                case android.R.id.cut:
                    clipCallback.onCut();
                    break;
                case android.R.id.copy:
                    clipCallback.onCopy();
                    break;
                case android.R.id.paste:
                    clipCallback.onPaste();
                    break;
            }
        }

        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.copy) {// 复制时移掉颜色 Span
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null) {
                ClipData clipData = clip.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence text = clipData.getItemAt(0).getText();
                    // Only a SpannableString first item is rewritten: background and foreground
                    // color spans, the Typewriter highlight among them, are removed, and the clip
                    // is replaced by a plain-text one under the same label.
                    if (text instanceof SpannableString) {
                        SpannableString spannableString = (SpannableString) text;
                        for (Object span : spannableString.getSpans(0, spannableString.length(), BackgroundColorSpan.class)) {
                            spannableString.removeSpan(span);
                        }
                        for (Object span : spannableString.getSpans(0, spannableString.length(), ForegroundColorSpan.class)) {
                            spannableString.removeSpan(span);
                        }
                        clip.setPrimaryClip(ClipData.newPlainText(clipData.getDescription().getLabel(), spannableString));
                    }
                }
            }
        }
        return consumed;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Turns typewriter mode on without highlighting; the highlight appears on the next focus gain
     * or collapsed caret move.
     */
    public void updateTypeface() {
        // 启用打字机
        typewriterEnabled = true;
    }

    public void setClipCallback(ClipCallback callback) {
        clipCallback = callback;
    }

    public void setOnSelectListener(OnSelectListener callback) {
        selectListener = callback;
    }

    /**
     * @param enable 是否启用打字机
     */
    public void setTypewriter(boolean enable) {
        typewriterEnabled = enable;
        // Enabling while focused highlights at once, and otherwise waits for focus; disabling
        // removes the span immediately.
        if (typewriterEnabled) {
            if (isFocused()) {
                updateTypewriterLine();
            }
        } else {
            clearTypewriterSpan();
        }
    }

    public void setTypewriterColor(@ColorInt int color) {
        typewriterColor = color;
        // A span's color is fixed when it is built, so an existing span is dropped and rebuilt
        // with the new color; if none existed, the color applies from the next highlight.
        if (clearTypewriterSpan()) {
            updateTypewriterLine();
        }
    }

    /**
     * @param line 文本位置，为其所在行做打字机高亮
     */
    private void highlightLine(int line) {
        try {
            Layout layout = getLayout();
            // With no layout yet, a retry is posted that uses the caret position at run time, not
            // this argument, and it posts again each time the layout is still missing.
            if (layout == null) {
                // 布局未就绪时延后重试
                post(() -> highlightLine(getSelectionStart()));
                return;
            }
            Editable editable = getEditableText();
            if (editable == null) {
                return;
            }
            int offset = layout.getLineForOffset(line);
            if (typewriterSpan == null) {
                typewriterSpan = new Typewriter();
            } else {// 同一行无需重设
                if (typewriterSpan.line == offset) {
                    return;
                } else {
                    editable.removeSpan(typewriterSpan);
                }
            }
            typewriterSpan.line = offset;
            // 设置样式
            int start = layout.getLineStart(offset);
            int end = layout.getLineEnd(offset);
            // Inclusive on both ends, so text typed at either edge of the line takes the color
            // too.
            editable.setSpan(typewriterSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the selected text, or null for a collapsed caret.
     */
    public interface OnSelectListener {
        void onSelect(View v, @Nullable CharSequence select);
    }

    /**
     * Each method is called before the matching context-menu action runs.
     */
    public interface ClipCallback {
        void onCopy();

        void onPaste();

        void onCut();
    }

    /**
     * 打字机高亮行的颜色 Span
     */
    public class Typewriter extends ForegroundColorSpan {
        /**
         * Line index the span currently covers; -1 until highlightLine first places it.
         */
        int line = -1;

        Typewriter() {
            // Reads the outer view's color at construction and falls back to red when none has
            // been set.
            super(typewriterColor == null ? Color.RED : typewriterColor);
        }
    }

}
