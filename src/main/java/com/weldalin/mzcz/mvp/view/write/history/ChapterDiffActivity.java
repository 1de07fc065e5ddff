/*
 * Shows the line-by-line difference between two saved versions of a chapter and lets the user act
 * on the newer one. The caller passes both versions as parcelable extras. onCreate reads them and
 * hands their content to the presenter, whose result comes back through showDiff as colored spans.
 * The more-menu dialog calls back into onCopy, which asks the presenter to copy dst into a new
 * chapter and reports through copyToChapter, or into onCoverage, which returns dst to the caller
 * and closes.
 */
package com.weldalin.mzcz.mvp.view.write.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.util.TextDiff.DiffLine;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.widget.dialog.HelpDialog;
import com.weldalin.mzcz.widget.dialog.MoreMenuDialog;

import java.util.List;

/**
 * 历史版本比较界面
 */
public class ChapterDiffActivity extends BaseActivity implements View.OnClickListener, ChapterDiffContract.ChapterDiffView
        , MoreMenuDialog.MoreMenuListener {
    /**
     * Extra key for the base version; DST is also the key under which onCoverage returns the
     * chosen version in the result Intent.
     */
    private static final String SRC_KEY = "SRC";
    public static final String DST = "DST";

    /**
     * Started for a result so that onCoverage's RESULT_OK and the dst extra reach the caller's
     * onActivityResult.
     */
    public static void start(Activity activity, int requestCode, ChapterHistoryVo src, ChapterHistoryVo dst) {
        activity.startActivityForResult(new Intent(activity, ChapterDiffActivity.class)
                .putExtra(SRC_KEY, src)
                .putExtra(DST, dst), requestCode);
    }

    private TextView contentView;

    private ChapterHistoryVo src;
    private ChapterHistoryVo dst;

    /**
     * Resolved once in initViews and reused by every span in showDiff; itemBgColor serves as the
     * text color on highlighted lines.
     */
    private int itemBgColor;
    private int insertColor;
    private int deleteColor;

    @Override
    protected FDPresenter initPresenter() {
        return createDiffPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNight(true);
        super.onCreate(savedInstanceState);
        src = getIntent().getParcelableExtra(SRC_KEY);
        dst = getIntent().getParcelableExtra(DST);
        // Both versions are required; if either extra is missing the screen closes before
        // inflating the layout or starting a diff.
        if (src == null || dst == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chapter_diff);
        ((ChapterDiffContract.ChapterDiffPresenter) presenter).diff(src.content, dst.content);
    }

    @Override
    protected String getPageTitle() {
        return "历史版本比较";
    }

    @Override
    protected void initViews() {
        itemBgColor = ContextCompat.getColor(this, R.color.item_bg);
        insertColor = ContextCompat.getColor(this, R.color.chapter_diff_insert);
        deleteColor = ContextCompat.getColor(this, R.color.chapter_diff_delete);

        // The title set just below is read from dst, so this relies on onCreate having loaded a
        // non-null dst.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);

        ((TextView)findViewById(R.id.title)).setText(dst.title);

        contentView = findViewById(R.id.content);
    }

    /**
     * Protected factory called from initPresenter; onCreate casts presenter to
     * ChapterDiffPresenter, so an override must return that type.
     */
    protected ChapterDiffContract.ChapterDiffPresenter createDiffPresenter() {
        return new ChapterDiffPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.more:
                MoreMenuDialog.newInstance().setListener(this).show(getSupportFragmentManager());
                break;
            case R.id.help:
                HelpDialog.newInstance().show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void showDiff(List<DiffLine> lines, String error) {
        // On failure only a toast appears and the content view keeps whatever text it already had.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Each line is appended, then its spans cover exactly the range just appended: with "ab"
        // already present, appending "cd" gives length 4 and spans from 2 to 4.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (DiffLine line : lines) {
            builder.append(line.text);
            // Inserted lines get the insert background and deleted lines the delete background,
            // both drawn in itemBgColor; any other operation is appended unstyled.
            switch (line.operation) {
                case INSERT:
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text that later
                    // iterations append at its end.
                    builder.setSpan(new BackgroundColorSpan(insertColor), builder.length() - line.text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(itemBgColor), builder.length() - line.text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case DELETE:
                    builder.setSpan(new BackgroundColorSpan(deleteColor), builder.length() - line.text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(itemBgColor), builder.length() - line.text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
        contentView.setText(builder);
    }

    @Override
    public void copyToChapter(String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Reached only when the presenter reported no error for the copy.
        ToastUtils.show(this, "已在同卷下生成新章节");
    }

    /**
     * Menu callback; the copy runs in the presenter and its outcome arrives later through
     * copyToChapter.
     */
    @Override
    public void onCopy() {
        ((ChapterDiffContract.ChapterDiffPresenter) presenter).copyToChapter(dst);
    }

    @Override
    public void onCoverage() {
        // The result Intent carries dst under DST; ChapterHistoryActivity forwards it unchanged to
        // its own caller.
        setResult(RESULT_OK, new Intent().putExtra(DST, dst));
        onBackPressed();
    }
}
