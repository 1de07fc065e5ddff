/*
 * Keeps a list of registered DiscussType titles, such as mentions and hashtags, and treats each
 * occurrence of a title in the text as one unit. On every selection change it clears all colour
 * spans, re-applies the foreground highlight for each title, and moves a cursor that lands inside
 * a title to the end of that title. The first delete-key press next to a title selects the whole
 * title instead of deleting a character. Two input filters drop a type from the list once its
 * title text is removed and turn a typed keyword into a listener callback.
 */
package com.weldalin.mzcz.widget.discuss;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.weldalin.mzcz.R;

import java.util.ArrayList;
import java.util.List;

// 高亮显示@用户、#话题#等特殊文本, 按删除键时先整体选中该文本.
public class DiscussEditText extends AppCompatEditText implements View.OnKeyListener {
    private int highlightColor;
    private int textColor;
    /**
     * Types whose titles are highlighted and guarded. They are added by setDiscussType and
     * setTextWithTypes, and removed by removeTypesIn, by clear, or when the text becomes empty.
     */
    private List<DiscussType> discussTypes;
    private KeywordListener textWatcher;
    /**
     * True only while appendText runs, so the keyword filter lets the appended text through
     * unchanged.
     */
    private boolean appending;

    public static abstract class KeywordListener {
        /**
         * Each keyword is compared against the whole text inserted by one edit, not against
         * substrings of it.
         */
        String[] keywords;

        public KeywordListener(String... keywords) {
            this.keywords = keywords;
        }

        public abstract void onKeywordDeleted(String keyword);
    }

    public DiscussEditText(Context context) {
        this(context, null);
    }

    public DiscussEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public DiscussEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DiscussEditText);
        highlightColor = attributes.getColor(R.styleable.DiscussEditText_discussHighlightColor, Color.parseColor("#FFDEAD"));
        textColor = attributes.getColor(R.styleable.DiscussEditText_discussTextColor, Color.parseColor("#FF8C00"));
        attributes.recycle();
        init();
    }

    private void init() {
        discussTypes = new ArrayList<>();
        setOnKeyListener(this);
        setFilters(new InputFilter[]{ // 过滤器, 处理文本改变
                // 文本被替换或删除时, 移除其中包含的特殊文本
                (source, start, end, dest, dstart, dend) -> {
                    // dstart != dend means existing text is being replaced or deleted; pure
                    // insertions leave the list alone. Returning null accepts the edit unchanged.
                    if (dstart != dend) {
                        removeTypesIn(dest.subSequence(dstart, dend).toString());
                    }
                    return null;
                },
                // 输入内容与关键字相同时触发监听, 并丢弃该输入
                (source, start, end, dest, dstart, dend) -> {
                    // This matches only when the entire inserted text equals a keyword, for
                    // example a single typed "@" when "@" is a keyword. The input is then
                    // discarded by returning an empty string.
                    if (textWatcher != null && !appending) {
                        for (String keyword : textWatcher.keywords) {
                            if (keyword.equals(source.toString())) {
                                textWatcher.onKeywordDeleted(keyword);
                                return "";
                            }
                        }
                    }
                    return source;
                }
        });
    }

    public void setTextWithTypes(SpannableStringBuilder spans, @NonNull List<? extends DiscussType> list) {
        // This adds to the current list rather than replacing it, and unlike setDiscussType it
        // does not skip duplicates.
        discussTypes.addAll(list);
        setText(spans);
    }

    public List<DiscussType> getDiscussTypes() {
        // Returns the list itself, so changes made by the caller affect highlighting and deletion.
        return discussTypes;
    }

    // 遍历被@文本，若光标在@文本内或其结束位置，按删除键时先选中整段文本。
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 光标
                int selectionStart = getSelectionStart();
                int selectionEnd = getSelectionEnd();
                // Only a collapsed cursor after position 0 is handled. With a range selected the
                // key falls through and deletes the selection, which is how the second press
                // removes a whole title.
                if (selectionStart > 0 && selectionStart == selectionEnd) {
                    Editable editable = getText();
                    if (editable == null) {
                        return false;
                    }
                    String inputStr = editable.toString();
                    for (int i = 0; i < discussTypes.size(); i++) {
                        DiscussType type = discussTypes.get(i);
                        String txt = type.getTitle();
                        int foreStart = -1;
                        while ((foreStart = inputStr.indexOf(txt, foreStart + 1)) != -1) {
                            // The cursor must be after the title start and at most at its end.
                            // Example: title "@Ann " at 3..8 with the cursor at 8 selects 3..8,
                            // and the key is consumed so nothing is deleted yet.
                            if (selectionStart > foreStart && selectionStart <= foreStart + txt.length()) {//光标在@内容之中或终点位置，后按下删除键
                                // 选中整个@标题, 再按删除时删除整个@标题
                                setSelection(foreStart, foreStart + txt.length());
                                // This is set after setSelection because the selection change it
                                // triggers clears background spans. The highlight lasts until the
                                // next selection change.
                                editable.setSpan(new BackgroundColorSpan(highlightColor), foreStart, foreStart + txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    // 在光标移动过程中，判断光标是否处于被@文本之间，若处于之间，自动移动到其结束位置后。
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // discussTypes stays null until init runs after the superclass constructor, so calls made
        // before that return here.
        if (discussTypes == null || discussTypes.isEmpty()) {
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        String inputStr = editable.toString();

        // 清除原来的span后重新高亮
        updateSpans(editable, inputStr);

        // 选择了一段文本时不移动光标
        if (selStart != selEnd) {
            return;
        }

        for (DiscussType type : discussTypes) {
            String txt = type.getTitle();
            int foreStart = -1;
            while ((foreStart = inputStr.indexOf(txt, foreStart + 1)) != -1) {
                int foreEnd = foreStart + txt.length();
                // A cursor exactly at the start or end of a title is left alone. Example: title at
                // 3..8 with the cursor at 5 moves it to 8; the nested call this triggers finds 8
                // not inside and stops.
                if (selStart > foreStart && selStart < foreEnd) { // 光标移动到@内容之间了
                    // 将选择移动到@内容的后面
                    setSelection(foreEnd);
                }
            }
        }
    }

    public void setDiscussType(@NonNull DiscussType discussType) { // 添加@选择
        // Uses the type's own equals, which for UserAt and Topic compares only the displayed text.
        if (containsType(discussType)) {
            return;
        }
        discussTypes.add(discussType);
        int selectionStart = getSelectionStart();
        Editable editable = getText();
        // getSelectionStart is -1 without a cursor; the type is still added, but no text is
        // inserted.
        if (editable != null && selectionStart >= 0) {
            editable.insert(selectionStart, discussType.getTitle());
            setSelection(getSelectionStart());
        }
    }

    public void setTextWatcher(KeywordListener textWatcher) {
        this.textWatcher = textWatcher;
    }

    public boolean containsType(DiscussType discussType) {
        return discussTypes.contains(discussType);
    }

    public void clear() {
        discussTypes.clear();
        setText("");
    }

    public void removeTypesIn(String str) {
        // i-- keeps the index on the element that shifted into the removed slot, so it is not
        // skipped. A type is removed when its title appears anywhere in str.
        for (int i = 0; i < discussTypes.size(); i++) {
            DiscussType discussType = discussTypes.get(i);
            if (str.contains(discussType.getTitle())) {
                discussTypes.remove(discussType);
                i--;
            }
        }
    }

    private void updateSpans(@NonNull Editable editable, @NonNull String inputStr) {
        clearSpans(editable);
        if (discussTypes.isEmpty()) {
            return;
        }
        // Empty text means every title is gone, so the list is dropped as well.
        if (TextUtils.isEmpty(inputStr)) {
            discussTypes.clear();
            return;
        }
        highlightTypes(editable, inputStr);
    }

    /**
     * 外部添加文本时调用，插入文本
     */
    public void appendText(CharSequence text) {
        // append runs the filters synchronously, so the flag only needs to cover this call.
        appending = true;
        append(text);
        appending = false;
    }

    /**
     * 清除前景色和背景色 span
     */
    private void clearSpans(Editable editable) {
        ForegroundColorSpan[] foregroundSpans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : foregroundSpans) {
            editable.removeSpan(span);
        }
        BackgroundColorSpan[] backgroundSpans = editable.getSpans(0, editable.length(), BackgroundColorSpan.class);
        for (BackgroundColorSpan span : backgroundSpans) {
            editable.removeSpan(span);
        }
    }

    private void highlightTypes(Editable editable, String inputStr) {
        // 为文本中所有匹配的标题设置前景色
        for (int i = 0; i < discussTypes.size(); i++) {
            String txt = discussTypes.get(i).getTitle();
            int foreStart = -1;
            // Each search starts one past the last hit, so every occurrence is coloured, including
            // overlapping ones.
            while ((foreStart = inputStr.indexOf(txt, foreStart + 1)) != -1) { // 当Mention为重复内容时,全部都染色
                editable.setSpan(new ForegroundColorSpan(textColor), foreStart, foreStart + txt.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
