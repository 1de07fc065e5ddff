/*
 * Finds every literal occurrence of a keyword in text passed in through Constants.firstValue. The
 * user can step through the matches, replace one or all, and undo single replacements; the edited
 * text is written back to the same field. Matches sit in searchBlocks in text order, and
 * replacements sit in replaceStack newest first. Each entry is itself a span attached at offsets
 * it stores, so every edit shifts the stored offsets of later entries by the length difference and
 * re-attaches them. currentIndex selects the match carrying the indicator span, or is -1 when
 * there is none.
 */
package com.weldalin.mzcz.mvp.view.write.book.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.group.Constants;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.KeyboardHelper;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.filter.WordCountFilter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.TitleBar;

import common.helper.async.task.BackgroundTask;

import skin.support.content.res.SkinCompatResources;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.support.annotation.Skinable;

/**
 * 查找/替换
 *
 */
@Skinable
public class SearchReplaceActivity extends BaseActivity<SearchContract.SearchView, SearchContract.SearchBasePresenter, Object>
        implements SearchContract.SearchView, View.OnClickListener {

    private ScrollView scrollView;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView repealButton;
    private ImageView replaceButton;
    private ImageView replaceAllButton;
    private EditText contentEdit;
    private TextView searchText;
    private TextView replaceText;

    /**
     * Matches one whitespace character; exceedsLimit strips these before counting, so spaces and
     * line breaks don't count toward MAX_CHARS. Built in onCreate.
     */
    private Pattern whitespacePattern;
    /**
     * Undo history: each replacement is pushed at index 0 and repeal takes index 0, so the most
     * recent replacement is undone first. Each new search clears it.
     */
    private Stack<TextBlock> replaceStack = new Stack<>();
    //查询的文本
    private String searchKeyword;
    //替换的文本
    private String replaceKeyword;

    //查询的 TextSpan
    private List<TextBlock> searchBlocks = new LinkedList<>();
    //当前位置, 当前 highlight 的 TextSpan
    private int currentIndex;
    /**
     * A separate span that copies the current match's offsets in the indicator color and lies over
     * that match's own highlight. It is not shifted with the lists, so updateIndicator rebuilds it
     * after every move or edit.
     */
    private TextBlock indicatorBlock;

    /**
     * 更新上一项/下一项可使用的状态
     */
    private void updateNavButtons() {
        // With 0 or 1 match there is nowhere to move. Otherwise the first match enables only next,
        // the last only previous, and any middle one both; e.g. 3 matches at index 2 leave
        // previous on and next off.
        if (searchBlocks.size() < 2) {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            if (currentIndex == 0) {
                previousButton.setEnabled(false);
                if (searchBlocks.size() >= 1) nextButton.setEnabled(true);
            } else if (currentIndex == searchBlocks.size() - 1) {
                nextButton.setEnabled(false);
                if (searchBlocks.size() >= 1) previousButton.setEnabled(true);
            } else {
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * 获取当前搜索项
     *
     * @return 当前搜索项
     */
    private TextBlock getCurrentBlock() {
        // Gives null for currentIndex -1 (no matches) or any index past the end, which
        // updateIndicator treats as no indicator.
        if (currentIndex >= 0 && currentIndex < searchBlocks.size()) {
            return searchBlocks.get(currentIndex);
        } else {
            return null;
        }
    }

    /**
     * 选择下一项
     */
    private void next() {
        // Stops at the last match rather than wrapping; the indicator, cursor and scroll position
        // follow the new index.
        if (currentIndex < (searchBlocks.size() - 1)) {
            currentIndex++;
            updateIndicator(getEditable());
            updateNavButtons();
            scrollToCurrent();
        }
    }

    /**
     * 选择上一项
     */
    private void previous() {
        // Stops at the first match rather than wrapping around to the last.
        if (currentIndex > 0) {
            currentIndex--;
            updateIndicator(getEditable());
            updateNavButtons();
            scrollToCurrent();
        }
    }

    /**
     * Undoes the newest replacement. It puts searchKeyword back at its range and shifts every
     * later match and replacement by the length change. The restored range becomes a match again,
     * inserted at its place in text order. Needs a non-empty replaceStack; the undo button is
     * enabled only while it has entries.
     */
    private void repeal() {
        ReplaceTextBlock replaceBlock = (ReplaceTextBlock) replaceStack.remove(0);

        // 修正在待替换列表/repeal列表中的 Span 开始与结束位置
        int diff = searchKeyword.length() - replaceBlock.getReplacement().length();

        // 先清除要恢复的字符的高亮
        clearBlockHighlight(replaceBlock, getEditable());

        // diff is how far later offsets move when the replacement is swapped back. E.g. with
        // searchKeyword "cat" and replacement "tiger", diff is 3 - 5 = -2, so an entry starting at
        // 20 moves to 18. Only entries starting after the restored range move.
        List<TextBlock> underLineBlocks = new LinkedList<>();
        for (TextBlock block : replaceStack) {
            if (block.getStart() > replaceBlock.getStart()) {
                clearBlockHighlight(block, getEditable());
                block.setStart(block.getStart() + diff);
                block.setEnd(block.getEnd() + diff);
                underLineBlocks.add(block);
            }
        }

        // indicator 位置
        currentIndex = 0;
        // currentIndex ends as the count of matches starting before the restored range. That is
        // where the restored match must be inserted to keep searchBlocks in text order, and it
        // becomes the selected match; e.g. matches at 5 and 40 with the range at 20 give index 1.
        for (int i = 0; i < searchBlocks.size(); i++) {
            TextBlock block = searchBlocks.get(i);
            if (replaceBlock.getStart() > block.getStart()) {
                currentIndex = i + 1;
            } else if (block.getStart() > replaceBlock.getStart()) {
                clearBlockHighlight(block, getEditable());
                block.setStart(block.getStart() + diff);
                block.setEnd(block.getEnd() + diff);
                underLineBlocks.add(block);
            }
        }

        // 恢复
        Editable editable = contentEdit.getEditableText();
        editable.replace(replaceBlock.getStart(), replaceBlock.getEnd(), searchKeyword);
        // The range still spans the replacement text; moving its end by diff makes it span the
        // restored keyword, e.g. [10,15) becomes [10,13).
        replaceBlock.setEnd(replaceBlock.getEnd() + diff);

        // The restored range becomes a plain match again, drawn as a background in the search
        // color instead of the replacement text color.
        SearchTextBlock searchBlock = new SearchTextBlock(replaceBlock);
        searchBlocks.add(currentIndex, searchBlock);

        // UI 部分
        underLineBlocks.add(searchBlock);
        // Re-attaches every moved entry at its updated offsets, plus the restored match.
        for (TextBlock block : underLineBlocks) {
            highlightBlock(block, getEditable());
        }

        updateIndicator(getEditable());
        updateNavButtons();
        updateButtons();
    }

    /**
     * Replaces every remaining match on a background thread, front to back, on a copy of the text;
     * the copy then goes into the editor. Each replacement is pushed onto replaceStack, so
     * replacements can still be undone one at a time, newest first.
     */
    private void replaceAll2() {
        // Stops on an empty replacement or oversize text; on success it has also loaded
        // replaceKeyword, which the task reads.
        if (validateReplace()) return;

        // Works on a plain-text copy, so old spans are dropped; refreshHighlights rebuilds them on
        // the editor text once the copy has replaced it.
        new BackgroundTask<SpannableStringBuilder>() {
            @Override
            public SpannableStringBuilder task() {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentEdit.getText().toString());
                try {
                    // diff is the shift for text after each replaced match; e.g. "ab" replaced by
                    // "xyz" gives +1, so a match at [10,12) after one replaced match moves to
                    // [11,13).
                    int diff = replaceKeyword.length() - searchKeyword.length();
                    for (Iterator<TextBlock> iterator = searchBlocks.iterator(); iterator.hasNext(); ) {
                        //超过字数限制，抛出异常，进入finally
                        if (exceedsLimit(spannableStringBuilder)) throw new Exception();
                        // The limit check above runs on the growing copy before each replacement.
                        // Once the copy passes MAX_CHARS, the exception ends the loop: matches
                        // already handled stay replaced, and the rest stay in searchBlocks as
                        // plain matches.
                        TextBlock block = iterator.next();
                        // Removing the block first keeps it out of the shifting loop below, which
                        // moves each remaining match that starts after it.
                        iterator.remove();

                        //计算文字修改位置
                        spannableStringBuilder.replace(block.getStart(), block.getEnd(), replaceKeyword);
                        for (TextBlock startBlock : searchBlocks) {
                            if (startBlock.getStart() > block.getStart()) {
                                startBlock.setStart(startBlock.getStart() + diff);
                                startBlock.setEnd(startBlock.getEnd() + diff);
                            }
                        }
                        for (TextBlock startBlock : replaceStack) {
                            if (startBlock.getStart() > block.getStart()) {
                                startBlock.setStart(startBlock.getStart() + diff);
                                startBlock.setEnd(startBlock.getEnd() + diff);
                            }
                        }
                        // The start is unchanged; moving the end by diff makes the block cover
                        // replaceKeyword before it becomes the undo entry.
                        block.setEnd(block.getEnd() + diff);

                        ReplaceTextBlock replaceBlock = new ReplaceTextBlock(block, replaceKeyword);
                        // Newest first, so the last match replaced in the text is the first one
                        // undone.
                        replaceStack.add(0, replaceBlock);
                    }
                } catch (Exception ignore) {
                } finally {
                    // Runs whether or not the limit stopped the loop: 0 selects the first
                    // unreplaced match, and -1 means none remain.
                    currentIndex = searchBlocks.isEmpty() ? -1 : 0;
                }
                return spannableStringBuilder;
            }
        }.runCalc(new BackgroundTask.TaskCallback<SpannableStringBuilder>() {
            @Override
            public void start() {
                showLoadingDialog();
            }

            @Override
            public void success(SpannableStringBuilder spannableStringBuilder) {
                if (isActive()) {
                    // 替换文字
                    contentEdit.setText(spannableStringBuilder);
                    refreshHighlights(getEditable());
                    // 更新选项状态
                    updateNavButtons();
                    updateButtons();
                }
            }

            @Override
            public void stop() {
                hideLoadingDialog();
            }
        }, this);
    }

    /**
     * 替换当前项
     */
    private void replaceCurrent() {
        // Returns early when the replacement box is empty or the text is over the limit.
        if (validateReplace()) return;

        // diff is how far each later entry moves; e.g. replacing a 4-character keyword with 1
        // character gives -3, so a later match at [30,34) moves to [27,31).
        int diff = replaceKeyword.length() - searchKeyword.length();
        // Because searchBlocks is in text order, after this removal the entries from currentIndex
        // on are exactly the matches after the replaced one. That is why the loop below shifts
        // them without a position test.
        TextBlock removeBlock = searchBlocks.remove(currentIndex);
        clearBlockHighlight(removeBlock, getEditable());

        List<TextBlock> underLineBlocks = new LinkedList<>();
        for (int i = currentIndex; i < searchBlocks.size(); i++) {
            TextBlock block = searchBlocks.get(i);
            //先清除要替换的字符串位置的高亮
            clearBlockHighlight(block, getEditable());
            block.setStart(block.getStart() + diff);
            block.setEnd(block.getEnd() + diff);
            underLineBlocks.add(block);
        }
        // Earlier replacements may lie before or after the replaced range, so only those starting
        // after it are moved.
        for (TextBlock block : replaceStack) {
            if (block.getStart() > removeBlock.getStart()) {
                clearBlockHighlight(block, getEditable());
                block.setStart(block.getStart() + diff);
                block.setEnd(block.getEnd() + diff);
                underLineBlocks.add(block);
            }
        }

        Editable editable = contentEdit.getEditableText();
        editable.replace(removeBlock.getStart(), removeBlock.getEnd(), replaceKeyword);
        // Moving the end by diff makes the undo entry cover the new text; e.g. [12,16) with diff
        // -3 becomes [12,13).
        removeBlock.setEnd(removeBlock.getEnd() + diff);
        ReplaceTextBlock replaceBlock = new ReplaceTextBlock(removeBlock, replaceKeyword);
        // Pushed at index 0 so repeal undoes this replacement first.
        replaceStack.add(0, replaceBlock);

        underLineBlocks.add(replaceBlock);
        for (TextBlock block : underLineBlocks) {
            highlightBlock(block, getEditable());
        }

        // 如果为最后一个元素，在一开始便选择最后一个
        if (currentIndex == searchBlocks.size()) {
            // currentIndex now points at the match after the replaced one; replacing the last
            // match steps back one. E.g. 3 matches at index 2 leave 2 matches and index 1.
            // Replacing the only match leaves -1, so no indicator is drawn.
            currentIndex = searchBlocks.size() - 1;
        }

        updateIndicator(getEditable());
        updateNavButtons();
        updateButtons();
    }

    /**
     * Returns true when a replace must not proceed: the replacement box is empty (keyboard and
     * warning shown), or the text already exceeds the character limit. Also stores the box's text
     * in replaceKeyword, which every replace path reads after this call.
     */
    private boolean validateReplace() {
        replaceKeyword = replaceText.getText().toString();
        if (TextUtils.isEmpty(replaceKeyword)) {
            KeyboardHelper.showKeyboard(replaceText);
            showWarning("请输入要替换内容");
            return true;
        }
        return exceedsLimit(contentEdit.getText());
    }

    private void scrollToCurrent() {
        // Brings the cursor's line to about 30dp below the top of the scroll view, never scrolling
        // above 0.
        scrollView.smoothScrollTo(0, Math.max(0, getCursorY(contentEdit) - DisplayUtils.dp30));
    }

    /**
     * 执行搜索
     */
    private void search() {
        // Later replaces and undo use this stored keyword even if the box is edited afterwards.
        // Backslash is escaped first so the backslashes added for other symbols are not doubled;
        // e.g. a.b becomes the pattern a\.b, which matches only a literal dot.
        searchKeyword = searchText.getText().toString();
        //有一些符号要转义后才能被 Pattern 处理
/*
\：\\
*：\*
+：\+
|：\|
{：\{
}：\}
(：\(
)：\)
^：\^
$：\$
[：\[
]：\]
?：\?
,：\,
.：\.
&：\&
*/
        String keyword = searchKeyword
                .replace("\\", "\\\\")
                .replace("*", "\\*")
                .replace("+", "\\+")
                .replace("|", "\\|")
                .replace("{", "\\{")
                .replace("}", "\\}")
                .replace("(", "\\(")
                .replace(")", "\\)")
                .replace("^", "\\^")
                .replace("$", "\\$")
                .replace("[", "\\[")
                .replace("]", "\\]")
                .replace("?", "\\?")
                .replace(",", "\\,")
                .replace(".", "\\.")
                .replace("&", "\\&");

        // A new search discards all old matches and the whole undo history, so earlier
        // replacements can no longer be undone.
        searchBlocks.clear();
        replaceStack.clear();

        String contentText = contentEdit.getText().toString();
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(contentText);

        // find() yields non-overlapping matches left to right, so searchBlocks comes out in text
        // order, which the replace and undo paths rely on; e.g. "aa" in "aaaa" gives [0,2) and
        // [2,4).
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            SearchTextBlock searchBlock = new SearchTextBlock(start, end);
            searchBlocks.add(searchBlock);
        }

        if (searchBlocks.isEmpty()) {
            showWarning("未找到内容文字");
            // 清除上一次搜索留下的高亮与按钮状态
            currentIndex = -1;
            refreshHighlights(getEditable());
            updateNavButtons();
            updateButtons();
        } else {
            currentIndex = 0;//确保currentIndex位置正确
            refreshHighlights(getEditable());
            updateNavButtons();
            updateButtons();
            scrollToCurrent();
        }
    }

    /**
     * The content travels in the static Constants.firstValue, not in the Intent. onCreate reads it
     * back, and onBackPressed overwrites it with the edited text.
     */
    public static void start(Activity activity, int requestCode, String content) {
        Constants.firstValue = content;
        Intent starter = new Intent(activity, SearchReplaceActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }

    public Editable getEditable() {
        return contentEdit.getEditableText();
    }

    @Override
    public void initStatusBar() {//夜间模式
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
        } else {
            ImmersionBar.with(this).statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg)).statusBarDarkFont(false).init();
        }
    }

    @Override
    public void onBackPressed() {
        // Write-back and RESULT_OK happen only when the text differs from what was passed in;
        // unchanged text returns the default result.
        if (!contentEdit.getText().toString().equals(Constants.firstValue)) {
            Constants.firstValue = contentEdit.getText().toString();
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Navigation and undo respond to every tap; replace, replace all and search run only when
        // ViewUtils2.isFastClick returns false.
        if (previousButton == v) {
            previous();
        } else if (nextButton == v) {
            next();
        } else if (repealButton == v) {
            repeal();
            scrollToCurrent();
        } else if (!ViewUtils2.isFastClick(v)) {
            switch (v.getId()) {
                case R.id.replace:
                    replaceCurrent();
                    scrollToCurrent();
                    break;
                case R.id.replaceAll:
                    replaceAll2();
                    scrollToCurrent();
                    break;
                case R.id.titleRight:
                    // An empty search box is rejected here, so search() never compiles an empty
                    // pattern.
                    if (searchText.getText().length() == 0) {
                        KeyboardHelper.showKeyboard(searchText);
                        SnackbarUtils.showDefault(this, "请输入查找内容");
                    } else {
                        KeyboardHelper.hideKeyboard(searchText);
                        search();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = Constants.firstValue;
        // Without content passed through start() there is nothing to search, so the screen closes
        // at once.
        if (TextUtils.isEmpty(content)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_search_replace);
        contentEdit.setText(content);
        whitespacePattern =  Pattern.compile("\\s");
    }

    /**
     * Removes every background and foreground color span, then re-attaches each match and each
     * replacement at its stored offsets and redraws the indicator. Used after a new search and
     * after the whole text is replaced.
     */
    private void refreshHighlights(Spannable spannable) {
        clearHighlights(spannable);

        for (TextBlock block : searchBlocks) {
            highlightBlock(block, spannable);
        }

        for (TextBlock block : replaceStack) {
            highlightBlock(block, spannable);
        }

        // 指示器部分
        updateIndicator(spannable);
    }

    private void updateIndicator(Spannable spannable) {
        if (indicatorBlock != null) {
            // The old indicator is removed before a new one is drawn, so at most one exists.
            clearBlockHighlight(indicatorBlock, spannable);
            indicatorBlock = null;
        }

        TextBlock currentBlock = getCurrentBlock();
        if (currentBlock != null) {
            // The match itself is already attached as a span, and a span object sits at only one
            // range. The indicator is therefore a separate copy in indicateHighlightColor.
            indicatorBlock = new SearchTextBlock(currentBlock, indicateHighlightColor);
            highlightBlock(indicatorBlock, spannable);
            // The cursor at the match start is what getCursorY measures when scrollToCurrent runs.
            contentEdit.setSelection(indicatorBlock.getStart());

        }

    }

    /**
     * Undo needs at least one replacement; replace and replace all need at least one match.
     */
    private void updateButtons() {
        // 撤销
        repealButton.setEnabled(replaceStack.size() > 0);
        // 替换
        replaceButton.setEnabled(searchBlocks.size() > 0);
        // 全部替换
        replaceAllButton.setEnabled(searchBlocks.size() > 0);
    }

    @Override
    protected void initViews() {
        // Colors load before any block is built, since the block constructors read these fields.
        replaceHighlightColor = ContextCompat.getColor(this, R.color.search_replace_replace);
        searchHighlightColor = ContextCompat.getColor(this, R.color.search_replace_search);
        indicateHighlightColor = ContextCompat.getColor(this, R.color.search_replace_indicate);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setRightIcon(R.drawable.selector_replace_search).setOnClickListener(this);

        // One WordCountFilter instance is shared by the search and replace boxes.
        InputFilter[] filters = new InputFilter[]{new WordCountFilter(null)};
        searchText = findViewById(R.id.text);
        searchText.setFilters(filters);
        replaceText = findViewById(R.id.replaceText);
        replaceText.setFilters(filters);
        scrollView = findViewById(R.id.scroll);
        contentEdit = findViewById(R.id.content);

        previousButton = findViewById(R.id.previous);
        repealButton = findViewById(R.id.repeal);
        replaceButton = findViewById(R.id.replace);
        replaceAllButton = findViewById(R.id.replaceAll);
        nextButton = findViewById(R.id.next);

        previousButton.setOnClickListener(this);
        repealButton.setOnClickListener(this);
        replaceButton.setOnClickListener(this);
        replaceAllButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Everything starts disabled; search() enables what applies.
        previousButton.setEnabled(false);
        repealButton.setEnabled(false);
        replaceButton.setEnabled(false);
        replaceAllButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    @Override
    protected SearchContract.SearchBasePresenter initPresenter() {
        return new SearchPresenter();
    }

    /**
     * Limit on non-whitespace characters, checked as the current text plus one copy of the
     * replacement.
     */
    private static final int MAX_CHARS = 20000;

    private boolean exceedsLimit(CharSequence content) {
        // Example: a text with 19,998 non-whitespace characters and replacement "abc" gives 20,001
        // > 20,000, so the replace is refused with a warning.
        int contentChars = whitespacePattern.matcher(content).replaceAll("").length();
        int replaceChars = whitespacePattern.matcher(replaceKeyword).replaceAll("").length();
        if (contentChars + replaceChars > MAX_CHARS) {
            showWarning("字数超过2万，无法替换");
            return true;
        }
        return false;
    }

    private void clearHighlights(Spannable spannable) {
        //查找并去除背景色文字
        BackgroundColorSpan[] bkgSpans = spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class);
        // Every such span goes, not only those made by this screen.
        for (BackgroundColorSpan span : bkgSpans) {
            spannable.removeSpan(span);
        }

        //查找并去除前景色文字（包括用作标记文字位置的 ReplaceTextBlock）
        ForegroundColorSpan[] fgSpans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : fgSpans) {
            spannable.removeSpan(span);
        }
    }

    /**
     * 清除该项高亮
     *
     * @param editable 可编辑文本
     */
    private void clearBlockHighlight(TextBlock block, Spannable editable) {
        // Removal is by object identity, so only this block's span is taken off; its stored
        // offsets remain for re-attaching.
        editable.removeSpan(block);
    }

    /**
     * Offsets kept beside the span so the code computes new positions itself after edits;
     * highlightBlock attaches the block at these offsets.
     */
    private interface TextBlock {
        void setStart(int start);

        void setEnd(int end);

        int getEnd();

        int getStart();
    }

    /**
     * Editor中的某一段文本对象
     */
    private class SearchTextBlock extends BackgroundColorSpan implements TextBlock {
        /**
         * Copies another block's offsets in the search color; repeal uses this to turn an undone
         * replacement back into a match.
         */
        SearchTextBlock(TextBlock block) {
            super(searchHighlightColor);
            this.start = block.getStart();
            this.end = block.getEnd();
        }

        /**
         * Same copy in a chosen color; updateIndicator builds the indicator this way.
         */
        SearchTextBlock(TextBlock block, int color) {
            super(color);
            this.start = block.getStart();
            this.end = block.getEnd();
        }

        /**
         * A fresh match at [start,end) as found by search().
         */
        SearchTextBlock(int start, int end) {
            super(searchHighlightColor);
            this.start = start;
            this.end = end;
        }

        private int start;
        private int end;

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }
    }

    /**
     * Marks replaced text by its text color and keeps the replacement string, so repeal can
     * compute the length difference when restoring searchKeyword.
     */
    private class ReplaceTextBlock extends ForegroundColorSpan implements TextBlock {
        ReplaceTextBlock(TextBlock block, String replace) {
            super(replaceHighlightColor);
            this.start = block.getStart();
            this.end = block.getEnd();
            this.replacement = replace;
        }

        private int start;
        private int end;
        private String replacement;

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public String getReplacement() {
            return replacement;
        }
    }

    private int getCursorY(EditText editText) {
        int selectedLine = getSelectedLine(editText);
        Layout layout = editText.getLayout();
        // getSelectedLine returns a 1-based line, hence the minus one; e.g. a cursor on the first
        // layout line gives 1 and uses getLineTop(0).
        return layout.getLineTop(selectedLine - 1);
    }

    private int getSelectedLine(EditText editText) {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();
        // A selection start of -1 means there is no cursor; that case returns -1.
        if (selectionStart != -1) {
            return layout.getLineForOffset(selectionStart) + 1;
        }
        return -1;
    }

    /**
     * Set in initViews and read by the block constructors.
     */
    private int searchHighlightColor;
    private int indicateHighlightColor;
    private int replaceHighlightColor;

    private void highlightBlock(TextBlock block, Spannable spannable) {
        int start = block.getStart();
        int end = block.getEnd();
        // Setting a span that is already attached moves it, so re-highlighting a shifted block
        // places it at its new offsets. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
        // outside the highlight.
        spannable.setSpan(block, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
