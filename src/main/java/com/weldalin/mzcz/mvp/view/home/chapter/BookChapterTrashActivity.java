/*
 * Shows one trashed chapter, identified by the id in the launching intent, with its name, volume,
 * time, content and word count, and offers restore or permanent delete from a title bar menu. Each
 * action asks for confirmation and then goes through the presenter. On success the screen returns
 * RESULT_OK with the chapter id and IS_RECOVER, which tells the caller which action happened, then
 * closes through onBackPressed. Errors from loading, restoring or deleting show a toast and leave
 * the screen open.
 */
package com.weldalin.mzcz.mvp.view.home.chapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookChapterVo;
import com.weldalin.mzcz.mvp.presenter.home.chapter.ChapterTrashContract;
import com.weldalin.mzcz.mvp.presenter.home.chapter.ChapterTrashPresenter;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.weldalin.mzcz.widget.dialog.TrashMenuDialog;

public class BookChapterTrashActivity extends BaseActivity implements View.OnClickListener, ChapterTrashContract.ChapterTrashView, TrashMenuDialog.TrashMenuListener {
    
    /**
     * Key used both for the incoming chapter id and for the id returned in the result intent.
     */
    public static final String BOOK_CHAPTER_ID = "BOOK_CHAPTER_ID";
    /**
     * Result flag: true after a restore, false after a permanent delete.
     */
    public static final String IS_RECOVER = "IS_RECOVER";
    
    private TitleBar titleBar;
    private TextView nameView, volumeView, timeView, contentView;

    private String chapterId;
    
    /**
     * Starts this screen for a result from a fragment; onCreate finishes at once if the chapter id
     * is null or empty.
     */
    public static void start(Fragment fragment, int requestCode, String bookChapterId) {
        Intent intent = new Intent(fragment.r(), BookChapterTrashActivity.class)
                .putExtra(BOOK_CHAPTER_ID, bookChapterId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chapterId = getIntent().getStringExtra(BOOK_CHAPTER_ID);
        if (TextUtils.isEmpty(chapterId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chapter_trash);
        ((ChapterTrashContract.ChapterTrashPresenterContract) presenter).loadChapter(chapterId);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        // onClick matches the more button by R.id.titleRight to open the restore and delete menu.
        titleBar.setRightImage(R.drawable.selector_more).setOnClickListener(this);
        nameView = findViewById(R.id.name);
        volumeView = findViewById(R.id.volume);
        timeView = findViewById(R.id.time);
        contentView = findViewById(R.id.content);
    }

    @Override
    protected String getPageTitle() {
        return "回收站";
    }

    protected ChapterTrashContract.ChapterTrashPresenterContract newPresenter() {
        return new ChapterTrashPresenter();
    }

    @Override
    public void showBookChapter(BookChapterVo chapter, String error) {
        // On error no view is filled in. Otherwise words goes to the title bar subtitle and the
        // other fields go to the body views.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        titleBar.setSubTitle(chapter.words);
        nameView.setText(chapter.name);
        timeView.setText(chapter.time);
        volumeView.setText(chapter.volume);
        contentView.setText(chapter.content);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRight:
                TrashMenuDialog.newInstance()
                        .setListener(this)
                        .show(getSupportFragmentManager());
                break;
        }
    }
    
    @Override
    public void onRecover() {
        // The restore request is sent only when the dialog listener reports true.
        ConfirmDialog2.newInstance("温馨提示", "确定要恢复该章节吗？", "恢复", "取消")
                .setListener(enter -> {
                    if (enter) {
                        ((ChapterTrashContract.ChapterTrashPresenterContract) presenter).restoreChapter(chapterId);
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void onDelete() {
        // This dialog lists cancel before delete, and the removal runs when its listener reports
        // false, unlike the ConfirmDialog2 in onRecover.
        ConfirmDialog.newInstance("温馨提示", "删除后数据不可恢复", "取消", "删除")
                .setListener(enter -> {
                    if (!enter) {
                        ((ChapterTrashContract.ChapterTrashPresenterContract) presenter).removeChapter(chapterId);
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void recoverChapter(String chapterId, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Both outcomes return the same chapter id, and the caller reads IS_RECOVER to tell a
        // restore from a delete.
        setResult(Activity.RESULT_OK, new Intent().putExtra(BOOK_CHAPTER_ID, chapterId).putExtra(IS_RECOVER, true));
        // The result is set before closing, because it is delivered when the activity finishes.
        onBackPressed();
    }

    @Override
    public void deleteChapter(String chapterId, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(BOOK_CHAPTER_ID, chapterId).putExtra(IS_RECOVER, false));
        onBackPressed();
    }
}
