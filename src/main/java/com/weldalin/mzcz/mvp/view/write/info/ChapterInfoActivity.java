/*
 * Shows read-only details of one chapter. onCreate takes the chapter id from the intent, closes
 * the screen if it is empty, and asks the presenter to load the details. The presenter answers
 * through showChapterInfo, which either shows an error toast or copies six values from the value
 * object into the text views found in initViews.
 */
package com.weldalin.mzcz.mvp.view.write.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.ChapterInfoVo;

/**
 * 章节信息界面
 */
public class ChapterInfoActivity extends BaseActivity implements ChapterInfoContract.ChapterInfoView {
    /**
     * Holds the same string as ChapterHistoryActivity.BOOK_CHAPTER_ID, so both screens read the
     * chapter id under one key.
     */
    private static final String BOOK_CHAPTER_ID_KEY = "BOOK_CHAPTER_ID";

    /**
     * Uses plain startActivity, so no result comes back to the caller.
     */
    public static void start(Context context, String bookChapterId) {
        context.startActivity(new Intent(context, ChapterInfoActivity.class)
                .putExtra(BOOK_CHAPTER_ID_KEY, bookChapterId));
    }

    private TextView nameView;
    private TextView sizeView;
    private TextView wordsSizeView;
    private TextView storageView;
    private TextView createTimeView;
    private TextView modifyTimeView;

    @Override
    protected FDPresenter initPresenter() {
        return createInfoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNight(true);
        super.onCreate(savedInstanceState);
        // The chapter id passed to the presenter; null or empty ends the activity before the
        // layout is set.
        String token = getIntent().getStringExtra(BOOK_CHAPTER_ID_KEY);
        if (TextUtils.isEmpty(token)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chapter_info);
        ((ChapterInfoContract.ChapterInfoPresenter) presenter).loadChapterInfo(token);
    }

    @Override
    protected String getPageTitle() {
        return "章节详细信息";
    }

    @Override
    protected void initViews() {
        nameView = findViewById(R.id.name);
        sizeView = findViewById(R.id.size);
        wordsSizeView = findViewById(R.id.wordsSize);
        storageView = findViewById(R.id.storage);
        createTimeView = findViewById(R.id.createTime);
        modifyTimeView = findViewById(R.id.modifyTime);
    }

    /**
     * Protected factory used by initPresenter; onCreate casts the result to ChapterInfoPresenter,
     * so overrides must return that type.
     */
    protected ChapterInfoContract.ChapterInfoPresenter createInfoPresenter() {
        return new ChapterInfoPresenterImpl();
    }

    @Override
    public void showChapterInfo(ChapterInfoVo vo, String error) {
        // On error the text views keep their layout defaults.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Each value is passed straight to setText, with no formatting done here.
        nameView.setText(vo.name);
        sizeView.setText(vo.size);
        wordsSizeView.setText(vo.wordsSize);
        storageView.setText(vo.storage);
        createTimeView.setText(vo.createTime);
        modifyTimeView.setText(vo.modifyTime);
    }
}
