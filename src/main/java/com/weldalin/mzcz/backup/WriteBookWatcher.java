/*
 * Tracks how many non-whitespace and Chinese characters are typed into or removed from a
 * WriteBookContent editor, and reports each change and the new totals to a WriteChangeListener.
 * beforeTextChanged subtracts the characters about to be removed and onTextChanged adds the
 * inserted ones, which keeps a running tally. afterTextChanged compares that tally with the values
 * from the previous edit to get a delta. Pastes are flagged by onPaste or by any single insertion
 * longer than 15 characters. When segmenting is on, deltas are grouped into segments up to a
 * minute long and written through WriteSegmentRepository.
 */
package com.weldalin.mzcz.backup;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;

import com.weldalin.mzcz.data.bean.doo.Writer;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.widget.WriteBookContent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class WriteBookWatcher implements TextWatcher, WriteBookContent.ClipCallback {
    
    public interface WriteChangeListener {
        /**
         * 字符数量变化回调
         * @param pasted 是否为粘贴的内容
         * @param stroke 是否为快速打字
         * @param change 变化的字符数量
         */
        void onWriteChange(boolean pasted, boolean stroke, int change);
    
        /**
         * 字符数量变化回调
         * @param words 有效字符数
         * @param zhWords 有效中文字符数
         */
        void onCountChange(int words, int zhWords);
    }
    
    /**
     * An addition is reported as rapid typing when it comes within 250 ms of the previous
     * afterTextChanged.
     */
    private static final int BURST_WINDOW_MS = 250;
    
    private WriteBookContent editor;
    private WriteChangeListener listener;
    private Pattern whitespacePattern;
    private Pattern chinesePattern;
    private int wordCount;     // 非空白字符数
    private int chineseCount;  // 汉字数（\u3400-\u9FBF）
    /**
     * Tallies as of the previous afterTextChanged; the running tally minus these gives the delta
     * for the current edit.
     */
    private int lastWordCount;
    private int lastChineseCount;
    private long lastEditTime;
    /**
     * Set by onPaste or by a large insertion; cleared at the end of every afterTextChanged and by
     * a task 200 ms after a paste.
     */
    private boolean pasting;
    
    // 为true时，下一次beforeTextChanged跳过计数
    private boolean skipNextChange;
    
    /* 写作分段 */
    private boolean segmentEnabled;
    private Writer writer;
    /**
     * 0 means no segment is open, either before the first commit or after flushSegment.
     */
    private long segmentStartTime;
    private long segmentLastTime;
    private int segmentWords;
    private int segmentWordsDeleted;
    private int segmentZhWords;
    private int segmentZhWordsDeleted;
    private int segmentChange;
    /**
     * Delta from the current afterTextChanged, stored as positive numbers; commitSegment uses it
     * and then zeroes it.
     */
    private int pendingWords;
    private int pendingWordsDeleted;
    private int pendingZhWords;
    private int pendingZhWordsDeleted;
    
    public WriteBookWatcher(WriteBookContent editor) {
        this.editor = editor;
        this.editor.addTextChangedListener(this);
        this.editor.setClipCallback(this);
    
        // 初始化空白字符查找工具
        whitespacePattern = Pattern.compile("\\s");
    
        // 初始化中文字符查找工具
        chinesePattern = Pattern.compile("[\\u3400-\\u9FBF]");
    }
    
    /**
     * Counts each single-character match, so "ab中文c" gives 2.
     */
    private int countChinese(CharSequence s) {
        Matcher matcher = chinesePattern.matcher(s);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }
    
    private void markPasting() {
        pasting = true;
    }
    
    /**
     * Also turns segmenting off, so setSegmentEnabled(true) must come after setWriter; the segment
     * accumulators and segmentStartTime are left as they are.
     */
    private void resetCounters() {
        wordCount = 0;
        chineseCount = 0;
        lastWordCount = 0;
        lastChineseCount = 0;
        lastEditTime = 0;
        segmentEnabled = false;
    }
    
    public void setSegmentEnabled(boolean enable) {
        segmentEnabled = enable;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        // With lastWordCount 10 and wordCount 13, changeCount is 3; replacing 3 characters with 3
        // others gives 0 and reports nothing.
        int changeCount = wordCount - lastWordCount;
        int changeZhWords = chineseCount - lastChineseCount;
        if (changeCount != 0) {
            boolean inputActive = editor.isInputActive();
            if (changeCount > 0) {
                if (listener != null) {
                    // An addition counts as pasted if a paste was flagged or the editor's input is
                    // not active; the second argument compares the time since the last edit
                    // against the burst window.
                    listener.onWriteChange(pasting || !inputActive,
                            System.currentTimeMillis() - lastEditTime <= BURST_WINDOW_MS,
                            changeCount
                    );
                }
            } else {
                if (listener != null) {
                    listener.onWriteChange(pasting, false, changeCount);
                }
            }
    
            // 分段计算逻辑：1分钟内的写作合并为一个段
            if (segmentEnabled && inputActive) {
                // A delta of -4 becomes pendingWordsDeleted = 4.
                if (changeCount > 0) {
                    pendingWords = changeCount;
                    pendingZhWords = changeZhWords;
                } else {
                    pendingWordsDeleted = -changeCount;
                    pendingZhWordsDeleted = -changeZhWords;
                }
                // Runs before pasting is cleared below, so commitSegment can leave pasted
                // additions out of the segment's counts.
                commitSegment(false);
            }
        }
        // Runs even when the delta is 0, so each edit's delta covers only that edit.
        lastWordCount = wordCount;
        lastChineseCount = chineseCount;
        pasting = false;
        lastEditTime = System.currentTimeMillis();
        // 回调总字数
        String s = whitespacePattern.matcher(editable).replaceAll("");
        int textWords = s.length();
        int zhWords = countChinese(s);
        if (listener != null) {
            listener.onCountChange(textWords, zhWords);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence editable, int start, int count, int after) {
        if (count > 0) {
            // isUnderlined looks at the whole text, not only the removed range.
            if (isUnderlined(editable)) {
                // 存在下划线Span时跳过计数
                return;
            }
    
            // The flag is set by onTextChanged for an underlined insertion; it is used once and
            // then cleared.
            if (skipNextChange) {
                skipNextChange = false;
                return;
            }
    
            CharSequence changed = changedText(editable, start, count);
            wordCount -= whitespacePattern.matcher(changed).replaceAll("").length();
            chineseCount -= countChinese(changed);
        }
    }
    
    /**
     * Detaches the watcher from the editor. The watcher cannot be reused afterwards, because
     * onTextChanged and onPaste dereference editor.
     */
    public void release() {
        editor.removeTextChangedListener(this);
        editor.setClipCallback(null);
        editor = null;
        listener = null;
    }
    
    /**
     * Writes out the open segment and sets segmentStartTime to 0, so the next commit opens a new
     * segment without writing one.
     */
    public void flushSegment() {
        commitSegment(true);
    }
    
    @Override
    public void onTextChanged(CharSequence editable, int start, int before, int count) {
        if (count > 0) {
            if (isUnderlined(editable)) {
                // 存在下划线Span，跳过本次统计，并跳过下一次beforeTextChanged的统计
                skipNextChange = true;
                return;
            }
            // Clearing the flag here stops an old underlined change from suppressing a later,
            // unrelated removal.
            skipNextChange = false;
    
            // 统计新增字符
            CharSequence changed = changedText(editable, start, count);
            wordCount += whitespacePattern.matcher(changed).replaceAll("").length();
            chineseCount += countChinese(changed);
    
            // 判断粘贴：一次输入超过15个字符视为粘贴
            if (editor.isInputActive() && count > 15) {
                markPasting();
            }
        }
    }
    
    /**
     * The writer supplies the bookId and userId used when a segment is written, so it must be set
     * before segmenting is enabled.
     */
    public void setWriter(Writer writer) {
        resetCounters();
        this.writer = writer;
    }
    
    @Override
    public void onCut() {
    }
    
    @Override
    public void onPaste() {
        markPasting();
        // 200毫秒后清除粘贴标记
        editor.postDelayed(() -> pasting = false, 200);
    }
    
    @Override
    public void onCopy() {
    }
    
    /**
     * 设置统计监听
     */
    public WriteBookWatcher setChangeListener(WriteChangeListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * If the subSequence call throws ArrayIndexOutOfBoundsException, the method returns a range
     * one character shorter.
     */
    private CharSequence changedText(CharSequence s, int start, int count) {
        int end = start + count;
        try {
            return s.subSequence(start, end);
        } catch (ArrayIndexOutOfBoundsException e) {
            // 越界时少取末尾一个字符
            return s.subSequence(start, end - 1);
        }
    }
    
    
    /**
     * The first commit writes nothing, because segmentStartTime is 0 and 'now' is far past 60000
     * ms; it opens a segment. Edits at 30 s and 50 s are added to that segment. An edit at 70 s
     * writes the segment with a duration of 50 s and opens a new one at 70 s.
     */
    private synchronized void commitSegment(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - segmentStartTime < 60000) {
            segmentLastTime = now;
            // Pasted deltas are left out of the added and deleted counts, but segmentChange below
            // always includes them.
            segmentWords += pasting ? 0 : pendingWords;
            segmentWordsDeleted += pasting ? 0 : pendingWordsDeleted;
            segmentZhWords += pasting ? 0 : pendingZhWords;
            segmentZhWordsDeleted += pasting ? 0 : pendingZhWordsDeleted;
            segmentChange += pendingWords - pendingWordsDeleted;
        } else {
            if (segmentStartTime > 0) {
                DateTime time = new DateTime(segmentStartTime);
                // The duration is the number of whole seconds between the segment's first and last
                // edit; anything under one second is recorded as 1.
                int duration = (int) ((segmentLastTime - segmentStartTime) / 1000);
                if (duration <= 0) {
                    // 时长至少记为1秒
                    duration = 1;
                }
                // Keyed by the start of the day and the minute of segmentStartTime; upsertSegment
                // adds to any row already stored for the same user, book and minute.
                WriteSegmentRepository.getInstance().upsertSegment(
                        writer.bookId,
                        writer.userId,
                        DateUtils2.toUnixSeconds(DateUtils2.startOfDay(time)),
                        DateUtils2.toUnixSeconds(DateUtils2.truncateToMinute(time)),
                        segmentWords, segmentWordsDeleted, segmentZhWords, segmentZhWordsDeleted,
                        segmentChange, duration, segmentStartTime
                );
            }
            segmentStartTime = force ? 0 : now;
            segmentLastTime = now;
            segmentWords = pasting ? 0 : pendingWords;
            segmentWordsDeleted = pasting ? 0 : pendingWordsDeleted;
            segmentZhWords = pasting ? 0 : pendingZhWords;
            segmentZhWordsDeleted = pasting ? 0 : pendingZhWordsDeleted;
            segmentChange = pendingWords - pendingWordsDeleted;
        }
        // The pending values are cleared so that no delta is counted twice.
        pendingWords = 0;
        pendingWordsDeleted = 0;
        pendingZhWords = 0;
        pendingZhWordsDeleted = 0;
    }
    
    /**
     * Returns true if an UnderlineSpan is attached anywhere in the text. Text that is not a
     * SpannableStringBuilder is wrapped in one first. Empty text, or an
     * ArrayIndexOutOfBoundsException (which is logged), gives false.
     */
    private boolean isUnderlined(CharSequence cs) {
        SpannableStringBuilder ssb = null;
        try {
            if(cs.length() == 0){
                return false;
            }
            if (cs instanceof SpannableStringBuilder) {
                ssb = (SpannableStringBuilder) cs;
            } else {
                ssb = new SpannableStringBuilder(cs);
            }
            Object[] spans = ssb.getSpans(0, cs.length(), Object.class);
            for (Object span : spans) {
                if (span instanceof UnderlineSpan) {
                    return true;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }
}
