/*
 * Search-and-replace screen for text passed in through the intent: it finds every literal
 * occurrence of a query, steps between them, replaces one or all, undoes replacements one at a
 * time, and returns the edited text on back. Each match and each past replacement is a span object
 * that also stores its own offsets. Every edit therefore detaches the affected spans, shifts their
 * stored offsets by the length difference, changes the text and re-attaches them. Button states
 * are recomputed after each operation from the sizes of the match and history lists.
 */
package com.weldalin.mzcz.mvp.view.write.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchReplaceActivity extends BaseActivity implements View.OnClickListener, SearchContract.View2 {
	public static final String CONTENT = "CONTENT";
	
	private TextView searchInput;
	private TextView replaceInput;
	private ScrollView scrollView;
	private ImageView prevButton, undoButton, replaceButton, replaceAllButton, nextButton;
	private Editable contentEditable;
	private EditText contentInput;
	
	private List<TextRange> matches = new LinkedList<>();
	private Stack<TextRange> history = new Stack<>();
	private int currentIndex;
	private TextRange currentHighlight;
	
	private int replaceColor;
	private int matchColor;
	private int currentColor;
	private String searchText;
	private String replacement;
	
	/**
	 * The caller receives the edited text in its activity result under the CONTENT key, with the
	 * given request code.
	 */
	public static void start(Activity activity, int requestCode, String content) {
		activity.startActivityForResult(new Intent(activity, SearchReplaceActivity.class).putExtra(CONTENT, content), requestCode);
	}
	
	@Override
	protected FDPresenter initPresenter() {
		return newPresenter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNight(true);
		super.onCreate(savedInstanceState);
		// An empty or absent text closes the screen at once, so every later operation can assume
		// there is content.
		String content = getIntent().getStringExtra(CONTENT);
		if (TextUtils.isEmpty(content)) {
			finish();
			return;
		}
		
		setContentView(R.layout.activity_search_replace);
		// contentInput must already be bound here; initViews assigns it. The editable is cached
		// after setText so that all span work targets the buffer actually shown.
		contentInput.setText(content);
		contentEditable = contentInput.getEditableText();
	}
	
	@Override
	protected void initViews() {
		// Three colours: replaceColor is the text colour of replaced passages, matchColor the
		// background of pending matches, and currentColor the background of the selected match.
		replaceColor = ContextCompat.getColor(this, R.color.search_replace_replace);
		matchColor = ContextCompat.getColor(this, R.color.search_replace_search);
		currentColor = ContextCompat.getColor(this, R.color.search_replace_indicate);

		TitleBar titleBar = findViewById(R.id.titleBar);
		titleBar.setRightIcon(R.drawable.selector_replace_search).setOnClickListener(this);
		searchInput = findViewById(R.id.text);
		replaceInput = findViewById(R.id.replaceText);
		scrollView = findViewById(R.id.scroll);
		contentInput = findViewById(R.id.content);
		prevButton = findViewById(R.id.previous);
		undoButton = findViewById(R.id.repeal);
		replaceButton = findViewById(R.id.replace);
		replaceAllButton = findViewById(R.id.replaceAll);
		nextButton = findViewById(R.id.next);
		prevButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		replaceButton.setOnClickListener(this);
		replaceAllButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Every action starts disabled; they are enabled only after a search produces matches or
		// history.
		prevButton.setEnabled(false);
		undoButton.setEnabled(false);
		replaceButton.setEnabled(false);
		replaceAllButton.setEnabled(false);
		nextButton.setEnabled(false);
	}
	
	protected SearchContract.Presenter newPresenter() {
		return new SearchPresenter();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleRight:
				// 查找 - 高亮
				if (searchInput.getText().length() == 0) {
					KeyboardUtils.showKeyboard(searchInput);
					ToastUtils.show(this, "请输入查找内容");
					return;
				} else {
					KeyboardUtils.hideKeyboard(searchInput);
					boolean hasResult = findMatches();
					if (!hasResult) {
						ToastUtils.show(this, "未找到内容文字");
					}
				}
				break;
			case R.id.next:
				selectNext();
				break;
			case R.id.previous:
				selectPrevious();
				break;
			case R.id.repeal:
				undoReplace();
				break;
			case R.id.replace:
				// 替换 - 下一个
				replaceCurrent();
				break;
			case R.id.replaceAll:
				// 替换 - 全部
				replaceAll();
				// Replace-all leaves no selected match (currentIndex is -1), so it returns before
				// scrolling.
				return;
		}
		// Scrolling follows the cursor, which highlightCurrent has moved to the selected match's
		// start.
		scrollToCurrent();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra(CONTENT, contentInput.getText().toString()));
		super.onBackPressed();
	}
	
	private void scrollToCurrent() {
		// Scrolls so that the cursor's line sits DisplayUtils.topMargin below the top, clamped at
		// 0 so the first lines never give a negative scroll.
		scrollView.smoothScrollTo(0, Math.max(0, getLineTop2(contentInput) - DisplayUtils.topMargin));
	}
	
	// 选中前一个匹配项
	private void selectPrevious() {
		// Stops at index 0; updateNavButtons keeps the previous button disabled there as well.
		if (currentIndex > 0) {
			currentIndex--;
			highlightCurrent();
			updateNavButtons();
		}
	}
	
	// 选中下一个匹配
	private void selectNext() {
		if (currentIndex < matches.size() - 1) {
			currentIndex++;
			highlightCurrent();
			updateNavButtons();
		}
	}
	
	//==============================================================================================
	// 查找 操作
	//==============================================================================================
	
	private boolean findMatches() {
		searchText = searchInput.getText().toString();
		// A new search discards earlier matches and the undo history, so undo can never restore
		// text that belonged to an older query.
		matches.clear();
		history.clear();
		String content = contentInput.getText().toString();
		// 按字面查找, 偏移量计算依赖匹配长度等于查找文字长度
		Pattern pattern = Pattern.compile(searchText, Pattern.LITERAL);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			matches.add(new SearchTextBlock(start, end));
		}
		
		// currentIndex is -1 when there are no hits, and getCurrentMatch then yields null.
		currentIndex = matches.size() == 0 ? -1 : 0;
		refreshHighlights();
		updateNavButtons();
		updateActionButtons();
		
		return currentIndex > -1;
	}
	
	//==============================================================================================
	// 替换 操作
	//==============================================================================================
	
	private void replaceCurrent() {
		if (isReplaceInputEmpty()) return;
		// 切割长度
		final int distance = replacement.length() - searchText.length();
		
		// 1. 移除当前高亮
		clearCurrentHighlight();
		// 2. 移除当前匹配项
		TextRange match = matches.remove(currentIndex);
		// 3. 移除其在画布上的高亮
		removeHighlight(match);
		
		List<TextRange> addedTempList = new LinkedList<>();
		// 4. 更新 替换项之后的 匹配项的坐标位置(先移除高亮再计算偏移量)
		for (int i = currentIndex; i < matches.size(); i++) {
			TextRange tr = matches.get(i);
			removeHighlight(tr);
			tr.setStart(tr.getStart() + distance);
			tr.setEnd(tr.getEnd() + distance);
			addedTempList.add(tr);
		}
		// 5. 更新 替换项之后的 历史项的坐标位置(先移除高亮再计算偏移量)
		for (TextRange tr : history) { // 历史项比较杂(因为有最新的在头部)
			// Only replacements that start after this match sit behind the edit and need shifting;
			// earlier ones keep their offsets.
			if (tr.getStart() > match.getStart()) {
				removeHighlight(tr);
				tr.setStart(tr.getStart() + distance);
				tr.setEnd(tr.getEnd() + distance);
				addedTempList.add(tr);
			}
		}
		
		// 6. 替换当前项
		contentInput.getEditableText().replace(match.getStart(), match.getEnd(), replacement);
		// 7. 记录当前匹配项
		match.setEnd(match.getEnd() + distance);    // 重新设置结束位置
		ReplaceTextBlock rtr = new ReplaceTextBlock(match, replacement);
		history.add(0, rtr);
		addedTempList.add(rtr);
		
		// 8. 重新添加高亮
		for (TextRange tr : addedTempList) {
			addHighlight(tr);
		}
		
		// 9. 刷新
		if (currentIndex == matches.size()) {
			currentIndex = matches.size() - 1;
		}
		highlightCurrent();
		updateNavButtons();
		updateActionButtons();
	}
	
	private void replaceAll() {
		if (isReplaceInputEmpty()) return;
		// 切割长度
		final int distance = replacement.length() - searchText.length();
		
		// 1. 移除当前高亮
		clearCurrentHighlight();
		
		// 2. 替换内容
		for (int i = matches.size() - 1; i >= 0; i--) {    // 需要从尾部开始
			TextRange match = matches.get(i);
			removeHighlight(match); // 3. 移除当前项高亮
			// 4. 替换内容
			contentInput.getEditableText().replace(match.getStart(), match.getEnd(), replacement);
			// 5. 更新 替换项之后的 历史项的坐标位置
			for (TextRange tr : history) { // 历史项比较杂(因为有最新的在头部)
				if (tr.getStart() > match.getStart()) {
					tr.setStart(tr.getStart() + distance);
					tr.setEnd(tr.getEnd() + distance);
				}
			}
			// 6. 记录当前匹配项
			match.setEnd(match.getEnd() + distance);
			ReplaceTextBlock rtr = new ReplaceTextBlock(match, replacement);
			history.add(0, rtr);
		}
		matches.clear();
		
		// 7. 重新添加所有历史项高亮
		for (TextRange r : history) {
			addHighlight(r);
		}
		
		// 8. 取消选中并刷新
		currentIndex = -1;
		highlightCurrent();
		updateNavButtons();
		updateActionButtons();
	}
	
	// 替换输入框是空时, 进行操作提示
	private boolean isReplaceInputEmpty() {
		// The replacement field is filled here as a side effect; both replace methods read it just
		// after this check. An empty replacement is refused.
		replacement = replaceInput.getText().toString();
		if (TextUtils.isEmpty(replacement)) {
			KeyboardUtils.showKeyboard(replaceInput);
			ToastUtils.show(this, "请输入要替换内容");
			return true;
		}
		return false;
	}
	
	// 撤销 操作
	private void undoReplace() {
		// 1. 取消当前高亮
		clearCurrentHighlight();
		// 2. 移除上一个替换项
		ReplaceTextBlock rtr = (ReplaceTextBlock) history.remove(0);
		// The sign is the reverse of the replace case: undoing "xyz" back to "ab" gives -1.
		int distance = searchText.length() - rtr.getReplacement().length();
		// 3. 移除其在画布上的高亮
		removeHighlight(rtr);
		List<TextRange> addedTempList = new LinkedList<>();
		// 5. 更新 替换项之后的 历史项的坐标位置(先移除高亮再计算偏移量)
		for (TextRange tr : history) { // 历史项比较杂(因为有最新的在头部)
			if (tr.getStart() > rtr.getStart()) {
				removeHighlight(tr);
				tr.setStart(tr.getStart() + distance);
				tr.setEnd(tr.getEnd() + distance);
				addedTempList.add(tr);
			}
		}
		// 4. 更新 替换项之后的 未全部替换的 匹配项的坐标位置(先移除高亮再计算偏移量)
		currentIndex = 0;
		for (int i = 0; i < matches.size(); i++) {
			TextRange tr = matches.get(i);
			if (rtr.getStart() > tr.getStart()) {
				currentIndex = i + 1;
			} else if (tr.getStart() > rtr.getStart()) {
				removeHighlight(tr);
				tr.setStart(tr.getStart() + distance);
				tr.setEnd(tr.getEnd() + distance);
				addedTempList.add(tr);
			}
		}
		
		// 6. 替换当前项
		contentInput.getEditableText().replace(rtr.getStart(), rtr.getEnd(), searchText);
		// 7. 记录当前匹配项
		rtr.setEnd(rtr.getEnd() + distance);    // 重新设置结束位置
		SearchTextBlock str = new SearchTextBlock(rtr);
		// The restored occurrence becomes the selected match again.
		matches.add(currentIndex, str);
		addedTempList.add(str);
		
		// 8. 重新添加高亮
		for (TextRange tr : addedTempList) {
			addHighlight(tr);
		}
		
		// 9. 刷新
		highlightCurrent();
		updateNavButtons();
		updateActionButtons();
	}
	
	//==============================================================================================
	
	private TextRange getCurrentMatch() {
		return (currentIndex >= 0 && currentIndex < matches.size()) ? matches.get(currentIndex) : null;
	}
	
	private void updateNavButtons() {
		// With fewer than two matches there is nowhere to move, so both navigation buttons are
		// off.
		if (matches.size() < 2) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else if (currentIndex == 0) {    // 当前为第一个
			prevButton.setEnabled(false);
			if (matches.size() >= 1) {
				nextButton.setEnabled(true);
			}
		} else if (currentIndex == matches.size() - 1) {// 当前为最后一个
			nextButton.setEnabled(false);
			if (matches.size() >= 1) {
				prevButton.setEnabled(true);
			}
		} else {
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
	}
	
	private void updateActionButtons() {
		undoButton.setEnabled(history.size() > 0);
		replaceButton.setEnabled(matches.size() > 0);
		replaceAllButton.setEnabled(matches.size() > 0);
	}
	
	//==============================================================================================
	// Highlight
	//==============================================================================================
	
	/** 清除所有高亮 */
	private void clearHighlights() {
		Editable ed = contentEditable;
		// Only background spans are removed. Match and current-match spans go, but replacement
		// records are foreground spans and stay attached.
		BackgroundColorSpan[] spans = ed.getSpans(0, ed.length(), BackgroundColorSpan.class);
		for (BackgroundColorSpan span : spans) {
			ed.removeSpan(span);
		}
	}
	
	/** 重置所有高亮 */
	private void refreshHighlights() {
		clearHighlights();
		for (TextRange textRange : matches) {
			addHighlight(textRange);
		}
		for (TextRange textRange : history) {
			addHighlight(textRange);
		}
		// highlightCurrent runs last so the overlay span is attached after the plain match span
		// covering the same range.
		highlightCurrent();
	}
	
	/** 高亮当前选项 */
	private void highlightCurrent() {
		clearCurrentHighlight();
		TextRange match = getCurrentMatch();
		if (match != null) {
			// The current match gets its own overlay span rather than a recoloured match, so it
			// can be removed without touching the entry in matches.
			currentHighlight = new SearchTextBlock(match, currentColor);
			addHighlight(currentHighlight);
			// Moving the cursor is what scrollToCurrent uses to locate the line.
			contentInput.setSelection(currentHighlight.getStart());
		}
	}
	
	/** 移除当前高亮 */
	private void clearCurrentHighlight() {
		if (currentHighlight != null) {
			removeHighlight(currentHighlight);
			currentHighlight = null;
		}
	}
	
	private void removeHighlight(TextRange range) {
		Editable ed = contentEditable;
		// Each TextRange is itself the span object, so it must be detached before its offsets
		// change and then re-attached through addHighlight.
		ed.removeSpan(range);
	}
	
	private void addHighlight(TextRange range) {
		Editable ed = contentEditable;
		// Exclusive bounds mean typing at either edge does not stretch the highlight, while the
		// range is still read from the object's own fields.
		ed.setSpan(range, range.getStart(), range.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	//==============================================================================================
	// 获取文字位置
	//==============================================================================================
	
	private int getLineNumber(EditText yourEditText) {
		int selectionStart = Selection.getSelectionStart(yourEditText.getText());
		Layout layout = yourEditText.getLayout();
		if (selectionStart != -1) {
			// The returned line number is 1-based; getLineTop2 subtracts 1 to get back to the
			// layout's 0-based index.
			return layout.getLineForOffset(selectionStart) + 1;
		}
		return -1;
	}
	
	private int getLineTop2(EditText yourEditText) {
		return yourEditText.getLayout().getLineTop(getLineNumber(yourEditText) - 1);
	}
	
	//==============================================================================================
	
	@Override
	protected String getPageTitle() {
		return "章节查找替换";
	}
	
	/**
	 * Mutable offsets shared by both span kinds, so shifting code can treat matches and
	 * replacements alike.
	 */
	private interface TextRange {
		int getStart();
		
		void setStart(int pos);
		
		int getEnd();
		
		void setEnd(int pos);
	}
	
	/** 替换项 */
	private class ReplaceTextBlock extends ForegroundColorSpan implements TextRange {
		private int start, end;
		private String replacement;
		
		ReplaceTextBlock(TextRange cord, String replacement) {
			super(replaceColor);
			this.start = cord.getStart();
			this.end = cord.getEnd();
			this.replacement = replacement;
		}
		
		@Override
		public int getStart() {
			return start;
		}
		
		@Override
		public int getEnd() {
			return end;
		}
		
		@Override
		public void setStart(int pos) {
			this.start = pos;
		}
		
		@Override
		public void setEnd(int pos) {
			this.end = pos;
		}
		
		public String getReplacement() {
			return replacement;
		}
	}
	
	/** 搜索匹配项 */
	private class SearchTextBlock extends BackgroundColorSpan implements TextRange {
		private int start, end;
		
		SearchTextBlock(int start, int end) {
			super(matchColor);
			this.start = start;
			this.end = end;
		}
		
		SearchTextBlock(TextRange cord) {
			super(matchColor);
			this.start = cord.getStart();
			this.end = cord.getEnd();
		}
		
		SearchTextBlock(TextRange cord, int color) {
			super(color);
			this.start = cord.getStart();
			this.end = cord.getEnd();
		}
		
		@Override
		public int getStart() {
			return start;
		}
		
		@Override
		public int getEnd() {
			return end;
		}
		
		@Override
		public void setStart(int pos) {
			this.start = pos;
		}
		
		@Override
		public void setEnd(int pos) {
			this.end = pos;
		}
	}
}
