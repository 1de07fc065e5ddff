/*
 * Builds a WriteInfoVo for a chapter or an outline by looking the record up in its DAO inside a
 * BackgroundTask started with runIO. The result or the failure message reaches the view through a
 * callback built the same way for both loads. Both loaders fill the same fields: title, word count
 * as text, content size formatted for display, and creation and update times in year.month.day
 * hour:minute form.
 */
package com.weldalin.mzcz.mvp.view.write.book.info;

import android.text.format.Formatter;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.vo.WriteInfoVo;
import com.weldalin.mzcz.utils.DateUtils2;

public class WriteInfoPresenterImpl extends WriteInfoContract.WriteInfoPresenter {

    /**
     * Each load gets a new callback. Both branches check isViewAttached first, so a result that
     * arrives after the view has gone is dropped. Success passes a null error and failure passes a
     * null value object.
     */
    private BackgroundTask.TaskCallback<WriteInfoVo> createCallback() {
        return new BackgroundTask.TaskCallback<WriteInfoVo>() {
            @Override
            public void success(WriteInfoVo vo) {
                if (isViewAttached()) {
                    view.showWriteInfo(vo, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showWriteInfo(null, e.getMessage());
                }
            }
        };
    }

    /**
     * 加载章节的信息
     */
    @Override
    public void loadChapter(String chapterId) {
        new BackgroundTask<WriteInfoVo>() {
            @Override
            public WriteInfoVo task() throws Exception {
                BookChapter chapter = BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(chapterId);
                // A missing chapter is thrown, so the task reports it through fail rather than
                // success.
                if (chapter == null) {
                    throw error("");
                } else {
                    WriteInfoVo vo = new WriteInfoVo();
                    vo.name = chapter.title;
                    vo.wordsSize = chapter.wordsCount + "";
                    // Size is the content's byte length in the platform default charset, which is
                    // UTF-8 on Android. For example, three ASCII characters give 3 bytes, which
                    // Formatter.formatFileSize turns into a display string.
                    vo.size = Formatter.formatFileSize(WriteInfoPresenterImpl.this.getContext(), chapter.content.getBytes().length);
                    vo.storage = "";
                    vo.createTime = DateUtils2.formatMillis(chapter.createTime, "yyyy.MM.dd HH:mm");
                    vo.modifyTime = DateUtils2.formatMillis(chapter.updateTime, "yyyy.MM.dd HH:mm");
                    return vo;
                }
            }
        }.runIO(createCallback());

    }

    /**
     * 加载大纲信息
     */
    @Override
    public void loadOutline(String outlineId) {
        new BackgroundTask<WriteInfoVo>() {
            @Override
            public WriteInfoVo task() throws Exception {
                // Same construction as loadChapter, but the record is found by outline id and the
                // count comes from the outline's words field.
                BookOutline outline = BookOutlineDao.getInstance().findByOutlineId(outlineId);
                if (outline == null) {
                    throw error("");
                } else {
                    WriteInfoVo vo = new WriteInfoVo();
                    vo.name = outline.title;
                    vo.wordsSize = outline.words + "";
                    vo.size = Formatter.formatFileSize(WriteInfoPresenterImpl.this.getContext(), outline.content.getBytes().length);
                    vo.storage = "";
                    vo.createTime = DateUtils2.formatMillis(outline.createTime, "yyyy.MM.dd HH:mm");
                    vo.modifyTime = DateUtils2.formatMillis(outline.updateTime, "yyyy.MM.dd HH:mm");
                    return vo;
                }
            }
        }.runIO(createCallback());
    }


}
