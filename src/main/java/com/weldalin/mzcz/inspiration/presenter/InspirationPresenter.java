/*
 * Drives the inspiration card screen. Loading rebuilds the card list from InspirationCache and
 * diffs it against what the view shows, while delete and theme change each update one inspiration
 * in the cache. Every operation runs as an IO background task and reports back through the view
 * only while the view is attached, passing null as the error on success. Delete and theme change
 * show a loading indicator while they run and, after a successful cache write, post the sync
 * prompt through EventPoster.
 */
package com.weldalin.mzcz.inspiration.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.weldalin.mzcz.backup.InspirationCache;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.vo.InspirationCardVo;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.mvp.model.biz.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

/**
 * Description: 灵感便签
 */
public class InspirationPresenter extends InspirationContract.InspirationContractPresenter {

    @Override
    public void loadInspirations(boolean ascending, List<InspirationCardVo> oldList) {
        // 数据库更改同步到数据列表
        new BackgroundTask<Diffs<InspirationCardVo>>() {
            @Override
            public Diffs<InspirationCardVo> task() {
                // The class object is the same lock that InspirationListPresenter's loads take, so
                // loads from both presenters never overlap.
                synchronized (InspirationPresenter.class) {
                    List<Inspiration> inspirations = ascending ? InspirationCache.getInstance().findActiveInspirations() : InspirationCache.getInstance().findActiveInspirationsDesc();
                    List<InspirationCardVo> newList = new ArrayList<>();
                    for (Inspiration inspiration : inspirations) {
                        InspirationCardVo vo = new InspirationCardVo();
                        vo.inspirationId = inspiration.inspirationId;
                        vo.title = inspiration.title;
                        vo.summary = inspiration.summary;
                        vo.theme = Inspiration.Theme.getTheme(inspiration.theme);
                        // The formatted string is part of the content comparison, so a change in
                        // its text counts as a change to the card.
                        vo.time = TimeFormatter.formatTime(inspiration.updateTime);
                        newList.add(vo);
                    }
                    return new Diffs<>(newList, oldList,
                            DiffUtil.calculateDiff(new InspirationDiffCallback(newList, oldList)));
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<InspirationCardVo>>() {
            @Override
            public void success(Diffs<InspirationCardVo> result) {
                if (isViewAttached()) {
                    view.showInspirations(result, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showInspirations(null, e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void deleteInspiration(String inspirationId) {
        new BackgroundTask<VoidResult>() {

            @Override
            public VoidResult task() throws Exception {
                // A false result from markDeleted becomes an exception, so the fail callback hands
                // "删除失败" to the view and the sync prompt below is skipped.
                if (!InspirationCache.getInstance().markDeleted(inspirationId)) {
                    throw new Exception("删除失败");
                }
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                // The id is passed back on both paths so the view can tell which card the result
                // belongs to.
                if (isViewAttached()) view.delete(inspirationId, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.delete(inspirationId, e.getMessage());
            }

            @Override
            public void start() {
                // start and stop wrap the task with the loading indicator; loadInspirations does
                // not override them.
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void changeTheme(String inspirationId, Inspiration.Theme theme) {
        new BackgroundTask<VoidResult>() {

            @Override
            public VoidResult task() throws Exception {
                if (!InspirationCache.getInstance().updateTheme(inspirationId, theme)) {
                    // An unsuccessful updateTheme ends the task with the thrown error, so
                    // EventPoster is not called and the error's message becomes the view's error.
                    throw BackgroundTask.error("更换失败");
                }
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                // The requested theme is passed back on success and on failure alike, so on
                // failure the view receives the theme that was not applied.
                if (isViewAttached()) view.changeTheme(inspirationId, theme, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.changeTheme(inspirationId, theme, e.getMessage());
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

    /**
     * Same comparison as InspirationListPresenter's callback: a card counts as changed when its
     * title, summary, theme or time text differs, and the payload names those fields.
     */
    private class InspirationDiffCallback extends Diffs.SimpleDiff<InspirationCardVo> {

        InspirationDiffCallback(List<InspirationCardVo> newList, List<InspirationCardVo> oldList) {
            super(newList, oldList);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            InspirationCardVo oldItem = getOldList(oldItemPosition);
            InspirationCardVo newItem = getNewList(newItemPosition);
            if (!TextUtils.equals(oldItem.title, newItem.title)) return false;
            if (!TextUtils.equals(oldItem.summary, newItem.summary)) return false;
            if (!oldItem.theme.equals(newItem.theme)) return false;
            if (!TextUtils.equals(oldItem.time, newItem.time)) return false;
            return true;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            List<String> payload = new ArrayList<>();
            InspirationCardVo oldItem = getOldList(oldItemPosition);
            InspirationCardVo newItem = getNewList(newItemPosition);
            // If only the summary changed the payload is ["summary"]; null is returned when
            // nothing differs.
            if (!TextUtils.equals(oldItem.title, newItem.title)) payload.add("title");
            if (!TextUtils.equals(oldItem.summary, newItem.summary)) payload.add("summary");
            if (!oldItem.theme.equals(newItem.theme)) payload.add("theme");
            if (!TextUtils.equals(oldItem.time, newItem.time)) payload.add("time");
            return payload.isEmpty() ? null : payload;
        }
    }
}
