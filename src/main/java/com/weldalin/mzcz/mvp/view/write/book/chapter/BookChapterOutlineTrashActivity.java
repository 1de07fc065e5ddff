/*
 * Shows one deleted chapter or outline and lets the user either recover it or delete it for good.
 * onCreate reads the trash id and kind from the intent and asks the presenter for the item, and
 * showTrashVo fills the views and enables the more menu. The menu's recover and delete choices
 * open confirm dialogs whose answers reach onConfirm and onConfirmBadly, and those call the
 * presenter. Its success callbacks return RESULT_OK, with is_recover telling the caller which
 * action happened, and then close the screen.
 */
package com.weldalin.mzcz.mvp.view.write.book.chapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookChapterOutlineTrashVo;
import com.weldalin.mzcz.book.manage.TrashActionContract;
import com.weldalin.mzcz.book.manage.TrashPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ChapterTrashDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import java.util.Locale;

public class BookChapterOutlineTrashActivity
    extends BaseActivity<TrashActionContract.TrashActionView,
                        TrashActionContract.TrashActionPresenter,
                        Object>
    implements TrashActionContract.TrashActionView, View.OnClickListener, ConfirmDialog.ConfirmListener,
               ConfirmBadlyDialog.ConfirmListener, ChapterTrashDialog.Callback
{
    /**
     * The first two keys are inputs set by start; is_recover is added to the result to say whether
     * the item came back (true) or was deleted (false).
     */
    public static final String PARAM_TRASH_ID   = "trash_id";
    public static final String PARAM_IS_CHAPTER = "is_chapter";
    public static final String PARAM_IS_RECOVER = "is_recover";
    
    private String                   trashId;
    /**
     * Set in onCreate from a primitive extra, which defaults to true (a chapter) when the extra is
     * absent.
     */
    private Boolean                  isChapter;
    private TextView                 wordsView, nameView, subtitleView, timeView, contentView;
    /**
     * Null until the presenter's first successful load; the more button does nothing until then.
     */
    private BookChapterOutlineTrashVo trashVo;
    
    public static void start(Fragment fragment, int requestCode, String trashId, Boolean isChapter)
    {
        fragment.startActivityForResult(new Intent(fragment.getContext(), BookChapterOutlineTrashActivity.class)
            .putExtra(PARAM_TRASH_ID, trashId)
            .putExtra(PARAM_IS_CHAPTER, isChapter), requestCode);
    }
    
    @Override
    protected TrashActionContract.TrashActionPresenter initPresenter()
    {
        return new TrashPresenter();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 检查参数
        trashId = getIntent().getStringExtra(PARAM_TRASH_ID);
        // Nothing can be shown without an id, so setup stops before the layout is set and the item
        // is loaded.
        if (finishWhenEmpty(trashId)) return;
        isChapter = getIntent().getBooleanExtra(PARAM_IS_CHAPTER, true);
        // 初始化
        setContentView(R.layout.activity_chapter_outline_trash, -1);
        presenter.loadTrashItem(trashId, isChapter);
    }
    
    @Override
    protected void initViews()
    {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(isChapter ? "已删除章节" : "已删除大纲");
        wordsView = (TextView) findViewById(R.id.words);
        nameView = (TextView) findViewById(R.id.name);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        timeView = (TextView) findViewById(R.id.time);
        contentView = (TextView) findViewById(R.id.content);
    }
    
    @Override
    public void onClick(View v)
    {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.more:
                // The menu's actions act on the loaded item, so they are only offered once
                // showTrashVo has stored one.
                if (trashVo == null) break;   // 数据未加载时不弹出菜单
                ChapterTrashDialog.newInstance(isChapter).show(getSupportFragmentManager());
                break;
        }
    }
    
    @Override
    public void showTrashVo(BookChapterOutlineTrashVo vo, String msg)
    {
        if (showError(msg)) return;
        trashVo = vo;
        wordsView.setText(trashVo.words);
        nameView.setText(trashVo.title);
        subtitleView.setText(trashVo.subtitle);
        contentView.setText(trashVo.content);
        // Remaining-days count: more than 3 shows grey_98 and 3 or fewer shows the error color;
        // for example 5 gives grey 剩余5天 and 2 gives 剩余2天 in the error color.
        timeView.setText(String.format(Locale.CHINA, "剩余%d天", trashVo.deadlineDay));
        timeView.setTextColor(ContextCompat.getColor(this, trashVo.deadlineDay > 3 ? R.color.grey_98 : R.color.error));
    }
    
    @Override
    public void onConfirm(boolean confirmed, Bundle payload)
    {
        // Reached from the recover dialog; a cancelled dialog does nothing.
        if (confirmed) presenter.recoverTrash(trashId, isChapter);
    }
    
    @Override
    public void onConfirmBadly(boolean confirmed, Bundle payload)
    {
        // Reached from the delete dialog; permanent deletion runs only when the dialog reports
        // false.
        if (confirmed == false) presenter.deleteTrash(trashId, isChapter);
    }
    
    @Override
    public void onRecover()
    {
        String text = "确定要恢复该" + (isChapter ? "章节" : "大纲") + "吗？";
        ConfirmDialog.newInstanceWithButtons("温馨提示", text, "恢复", "取消")
            .show(getSupportFragmentManager());
    }
    
    @Override
    public void onDelete()
    {
        // The labels are passed cancel first and delete second; the outcome arrives in
        // onConfirmBadly.
        ConfirmBadlyDialog.newInstance("温馨提示", "删除后数据不可恢复", "取消", "删除")
            .show(getSupportFragmentManager());
    }
    
    @Override
    public void recoverTrash(String trashId, Boolean isChapter, String message)
    {
        if (showError(message)) return;
        // The result reuses the launch intent, so trash_id and is_chapter go back together with
        // is_recover; onBackPressed then closes the screen.
        setResult(Activity.RESULT_OK, getIntent().putExtra(PARAM_IS_RECOVER, true));
        onBackPressed();
    }
    
    @Override
    public void deleteTrash(String trashId, Boolean isChapter, String message)
    {
        if (showError(message)) return;
        // Same result path as recovery, but with is_recover false, so the caller can tell the item
        // was removed rather than restored.
        setResult(Activity.RESULT_OK, getIntent().putExtra(PARAM_IS_RECOVER, false));
        onBackPressed();
    }
}
