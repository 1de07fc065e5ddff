/*
 * Shows the differences between two chapter versions as one colored text, and lets the user copy
 * the newer version into a new chapter or make it the current version. start() stores both
 * contents in the static Constants.firstValue and secondValue and puts both VOs in the intent.
 * onCreate reads the VOs back, replaces their content with the static values and asks the
 * presenter for the diff, which comes back through showDiff. The more dialog calls onCopy or
 * onCoverage, and onCoverage returns the chosen version as the activity result under DST.
 */
package com.weldalin.mzcz.mvp.view.write.book.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.group.Constants;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DiffMatchPatch;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ChapterDiffHelpDialog;
import com.weldalin.mzcz.widget.dialog.ChapterDiffMoreDialog;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.annotation.Skinable;

@Skinable
public class ChapterDiffActivity extends BaseActivity<ChapterDiffContract.View2, ChapterDiffContract.Presenter, Object> implements ChapterDiffContract.View2, View.OnClickListener, ChapterDiffMoreDialog.Listener {
    /**
     * Extra key for the target version; onCoverage also returns that version under this key, so
     * callers read the result with it.
     */
    public static final String DST = "DST";
    private static final String SRC_EXTRA = "SRC";

    /**
     * Base version of the diff; text present only in dstChapter is shown as inserted, text present
     * only here as deleted.
     */
    private ChapterHistoryVo srcChapter;
    private ChapterHistoryVo dstChapter;

    /**
     * Used as the text color of inserted and deleted runs, so changed text is drawn in the item
     * background color over its highlight.
     */
    private int itemBgColor;
    private int deleteColor;
    private int insertColor;

    private TextView contentView;

    /**
     * onCreate takes both contents from the static fields set here rather than from the parceled
     * VOs, so opening the screen any other way would diff whatever those fields last held.
     */
    public static void start(Activity activity, int requestCode, ChapterHistoryVo src, ChapterHistoryVo dst) {
        Constants.firstValue = src.content;
        Constants.secondValue = dst.content;
        activity.startActivityForResult(new Intent(activity, ChapterDiffActivity.class)
                .putExtra(SRC_EXTRA, src)
                .putExtra(DST, dst)
                , requestCode);
    }

    /**
     * Reads dstChapter for the title, which onCreate assigns before the layout is set.
     */
    @Override
    protected void initViews() {
        itemBgColor = ContextCompat.getColor(this, R.color.item_bg);
        insertColor = ContextCompat.getColor(this, R.color.chapter_diff_insert);
        deleteColor = ContextCompat.getColor(this, R.color.chapter_diff_delete);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setText(dstChapter.title);
        contentView = findViewById(R.id.content);
    }

    @Override
    public void initStatusBar() {
        // In night mode the status bar takes the skin's bg color with light icons; otherwise the
        // base class style applies.
        if (CoreActivity.isNightMode()) {
            ImmersionBar.with(this)
                    .statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg))
                    .statusBarDarkFont(false)
                    .init();
        }
        else {
            super.initStatusBar();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick reports are dropped before any action runs.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.back:
                // 返回
                onBackPressed();
                break;
            case R.id.more:
                // 更多选项
                ChapterDiffMoreDialog.newInstance().show(getSupportFragmentManager());
                break;
            case R.id.help:
                // 帮助
                ChapterDiffHelpDialog.newInstance().show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * The outcome comes back in copyToChapter(String).
     */
    @Override
    public void onCopy() {
        // 复制新章节
        presenter.copyToChapter(dstChapter);
    }

    /**
     * The target becomes the result: its content is written into Constants.firstValue, and the VO
     * is returned under DST so ChapterHistoryActivity can pass it on to its own caller.
     */
    @Override
    public void onCoverage() {
        // 覆盖当前版本
        Constants.firstValue = dstChapter.content;
        setResult(Activity.RESULT_OK, new Intent().putExtra(DST, dstChapter));
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        srcChapter = getIntent().getParcelableExtra(SRC_EXTRA);
        dstChapter = getIntent().getParcelableExtra(DST);
        // Without both VOs there is nothing to compare, so the screen closes before any layout is
        // set.
        if (srcChapter == null || dstChapter == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_chapter_diff);

        // The parceled content is replaced with the values start() stored, so the diff runs on
        // those.
        srcChapter.content = Constants.firstValue;
        dstChapter.content = Constants.secondValue;
        presenter.computeDiff(srcChapter.content, dstChapter.content);
    }

    @Override
    public void showDiff(List<DiffMatchPatch.Diff> diffs, String error) {
        // On failure diffs is null, so only the error is shown.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }

        // Runs are appended in order; inserted and deleted runs get colored spans, equal runs keep
        // the default style.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (DiffMatchPatch.Diff diff : diffs) {
            builder.append(diff.text);
            switch (diff.operation) {
                case INSERT: {
                    // The span covers only the text appended in this pass: with 3 characters
                    // already in builder and an inserted run of 2, it spans 3 to 5.
                    builder.setSpan(new BackgroundColorSpan(insertColor), builder.length() - diff.text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(itemBgColor), builder.length() - diff.text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case DELETE: {
                    builder.setSpan(new BackgroundColorSpan(deleteColor), builder.length() - diff.text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(itemBgColor), builder.length() - diff.text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        contentView.setText(builder);
    }

    @Override
    public void copyToChapter(String error) {
        // A null error means the chapter was created.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }

        SnackbarUtils.showSuccess(this, "已在同卷下生成新章节");
    }

    @Override
    protected ChapterDiffContract.Presenter initPresenter() {
        return new ChapterDiffPresenter();
    }
}
