/*
 * Shows one chapter's title and content as read-only text on a paper-colored screen. The whole
 * chapter arrives as a parcelable extra, so nothing is loaded afterwards. onCreate tints the
 * status bar, reads the extra and closes if it is missing. initViews then fills the title bar and
 * the text view from that object.
 */
package com.weldalin.mzcz.mvp.view.write.read;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Window;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookChapterRichVo;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * 阅读章节内容
 */
public class ReadChapterActivity extends BaseActivity implements ReadChapterContract.ReadChapterView {
    private static final String BOOK_CHAPTER_RICH_KEY = "BOOK_CHAPTER_RICH";

    /**
     * The whole chapter value object travels inside the Intent as a parcelable, so its size counts
     * toward the platform limit on Intent extras.
     */
    public static void start(Context context, BookChapterRichVo chapterVo) {
        context.startActivity(new Intent(context, ReadChapterActivity.class)
                .putExtra(BOOK_CHAPTER_RICH_KEY, chapterVo));
    }

    private TextView contentView;

    @Override
    protected FDPresenter initPresenter() {
        return createReadPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNight(true);
        super.onCreate(savedInstanceState);
        // 状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            // Window.setStatusBarColor exists only from API 21, hence the version check around it.
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.read_chapter_paper));
        }
        // Read before setContentView so a missing extra closes the screen before any view is
        // built.
        chapterVo = getIntent().getParcelableExtra(BOOK_CHAPTER_RICH_KEY);
        if (chapterVo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_read_chapter);
    }

    @Override
    protected String getPageTitle() {
        return "章节阅读模式";
    }


    /**
     * Set in onCreate and read in initViews, which relies on it being non-null.
     */
    private BookChapterRichVo chapterVo;

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        // Title and content are shown exactly as they came in the passed object.
        titleBar.setTitleText(chapterVo.title);
        contentView = findViewById(R.id.content);
        contentView.setText(chapterVo.content);
    }

    /**
     * Protected factory used by initPresenter.
     */
    protected ReadChapterContract.ReadChapterPresenter createReadPresenter() {
        return new ReadChapterPresenterImpl();
    }
}
