/*
 * Loads, saves and deletes a single inspiration for the editor, each on an IO background task
 * whose outcome reaches the view only while it is attached. Saves write the new id and time back
 * into the caller's writer and run one at a time per presenter. The modified and destroyed flags
 * make the sync prompt fire once per presenter after its first successful save or delete, either
 * at destroy time or when the first success finishes later.
 */
package com.weldalin.mzcz.inspiration.presenter;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.InspirationCache;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.vo.InspirationWriterVo;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.mvp.model.biz.TimeFormatter;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

public class InspirationWriterPresenter extends InspirationWriterContract.InspirationWriterContractPresenter {
    private boolean modified; // 只有修改过才通知 EventPoster.postSyncPromptIfWifi()
    private boolean destroyed;
    /**
     * Guards both flags so that markModified and onDestroy see each other's writes in a single
     * order.
     */
    private final Object modifiedLock = new Object();

    private void markModified() {
        synchronized (modifiedLock) {
            // onDestroy already ran without posting, so the first success that finishes late posts
            // the prompt itself; once modified is true, later late successes post nothing.
            if (destroyed && !modified) {
                EventPoster.postSyncPromptIfWifi();
            }
            modified = true;
        }
    }

    /**
     * The sync prompt is posted once on detach (or when a save or delete still running at detach
     * succeeds) rather than after each save, and only if a save or delete succeeded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (modifiedLock) {
            // Setting destroyed and reading modified under the same lock leaves two outcomes. A
            // success that took the lock first is posted here, and one that comes later posts in
            // markModified, never both.
            destroyed = true;
            if (modified) {
                EventPoster.postSyncPromptIfWifi();
            }
        }
    }

    @Override
    public void loadWriter(String inspirationId) {
        new BackgroundTask<InspirationWriterVo>() {

            @Override
            public InspirationWriterVo task() throws Exception {
                InspirationWriterVo writer = new InspirationWriterVo();
                // New and existing writers alike are stamped with the signed-in user's uuid.
                writer.userId = SessionManager.getSelf().uuid;
                // 新灵感
                if (inspirationId == null) {
                    writer.content = "";
                    // A new inspiration starts with empty content, the theme that getTheme gives
                    // for null, and the current time.
                    writer.theme = Inspiration.Theme.getTheme(null);
                    writer.time = TimeFormatter.formatTime(System.currentTimeMillis());
                }
                // 灵感详情
                else {
                    Inspiration inspiration = InspirationCache.getInstance().findPendingByInspirationId(inspirationId);
                    if (inspiration == null) {
                        // Throwing here reports the missing inspiration through fail, and writable
                        // stays false because start disabled it and only success enables it again.
                        throw error("灵感便签不存在");
                    }
                    writer.inspirationId = inspiration.inspirationId;
                    writer.content = inspiration.content;
                    writer.theme = Inspiration.Theme.getTheme(inspiration.theme);
                    writer.time = TimeFormatter.formatTime(inspiration.updateTime);
                }
                return writer;
            }
        }.runIO(new BackgroundTask.TaskCallback<InspirationWriterVo>() {
            @Override
            public void success(InspirationWriterVo result) {
                if (isViewAttached()) {
                    view.showWriter(result, null);
                    view.writable(true);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showWriter(null, e.getMessage());
                }
            }

            @Override
            public void start() {
                if (isViewAttached()) view.writable(false);
            }
        }, view);
    }

    @Override
    public void saveInspiration(InspirationWriterVo writer) {
        new BackgroundTask<VoidResult>() {

            @Override
            public VoidResult task() throws Exception {
                // Saves on the same presenter run one at a time, so a second save of a new
                // inspiration sees the id the first one wrote and updates instead of creating
                // again.
                synchronized (InspirationWriterPresenter.this) {
                    // Title and summary are both cut from the full content, with limits 20 and
                    // 100.
                    String title = StringUtils3.truncate(writer.content, 20);
                    String summary = StringUtils3.truncate(writer.content, 100);
                    // 新灵感：create
                    if (writer.inspirationId == null) {
                        Inspiration inspiration = InspirationCache.getInstance().createInspiration(title, summary, writer.content, writer.theme);
                        // The caller's writer now carries the id, so later saves and deletes
                        // address this inspiration.
                        writer.inspirationId = inspiration.inspirationId;
                        writer.time = TimeFormatter.formatTime(inspiration.updateTime);
                    }
                    // 灵感更新：update
                    else {
                        // One timestamp feeds both the stored update and the displayed time, so
                        // the two agree.
                        long now = DateTimeUtils.currentTimeMillis();
                        if (!InspirationCache.getInstance().updateContent(writer.inspirationId, title, summary, writer.content, writer.theme, now)) {
                            throw error("保存失败");
                        }
                        writer.time = TimeFormatter.formatTime(now);
                    }
                    // Reached only after the cache write succeeded; a throw above skips it.
                    markModified();
                    return VoidResult.INSTANCE;
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) view.save(null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.save(e.getMessage());
            }
        }, view);
    }

    @Override
    public void deleteInspiration(InspirationWriterVo writer) {
        new BackgroundTask<VoidResult>() {

            @Override
            public VoidResult task() throws Exception {
                // 未保存过的新灵感无需删除
                if (writer.inspirationId != null) {
                    // Only saved inspirations touch the cache, so an unsaved writer reports
                    // success without marking anything modified and no sync prompt follows.
                    if (!InspirationCache.getInstance().markDeleted(writer.inspirationId)) {
                        throw new Exception("删除失败");
                    }
                    markModified();
                }
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.delete(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.delete(e.getMessage());
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }
}
