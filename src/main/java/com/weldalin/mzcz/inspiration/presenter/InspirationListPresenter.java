/*
 * Rebuilds the active inspiration cards from InspirationCache on an IO background task, in
 * ascending or descending order. It then computes a DiffUtil result against the list the view
 * already shows. The new list, the old list and the diff travel together in a Diffs object to the
 * view, and nothing is delivered once the view has detached. The nested callback decides when a
 * card's visible content changed and which fields did.
 */
package com.weldalin.mzcz.inspiration.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.weldalin.mzcz.backup.InspirationCache;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.vo.InspirationCardVo;
import com.weldalin.mzcz.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

/**
 * Description: 灵感便签列表
 */
public class InspirationListPresenter extends InspirationListContract.InspirationListContractPresenter {

    @Override
    public void loadInspirations(boolean ascending, List<InspirationCardVo> oldList) {
        // 数据库更改同步到数据列表
        new BackgroundTask<Diffs<InspirationCardVo>>() {
            @Override
            public Diffs<InspirationCardVo> task() {
                // 与 InspirationPresenter 共用同一把锁
                synchronized (InspirationPresenter.class) {
                    // ascending picks findActiveInspirations, otherwise
                    // findActiveInspirationsDesc; the order of newList follows that query.
                    List<Inspiration> inspirations = ascending ? InspirationCache.getInstance().findActiveInspirations() : InspirationCache.getInstance().findActiveInspirationsDesc();
                    List<InspirationCardVo> newList = new ArrayList<>();
                    for (Inspiration inspiration : inspirations) {
                        InspirationCardVo vo = new InspirationCardVo();
                        vo.inspirationId = inspiration.inspirationId;
                        vo.title = inspiration.title;
                        vo.summary = inspiration.summary;
                        vo.theme = Inspiration.Theme.getTheme(inspiration.theme);
                        // The formatted time string takes part in the content comparison below, so
                        // a change in its display text marks the card as changed.
                        vo.time = DateUtils2.formatMillis(inspiration.updateTime);
                        newList.add(vo);
                    }
                    // calculateDiff runs on the background thread while the lock is still held, so
                    // no other load that takes the same lock runs between the query and the diff.
                    return new Diffs<>(newList, oldList,
                            DiffUtil.calculateDiff(new InspirationListDiffCallback(newList, oldList)));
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

    /**
     * Only the content check and the payload are defined here; the item identity check is
     * inherited from Diffs.SimpleDiff.
     */
    private class InspirationListDiffCallback extends Diffs.SimpleDiff<InspirationCardVo> {

        InspirationListDiffCallback(List<InspirationCardVo> newList, List<InspirationCardVo> oldList) {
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
            // Collects the names of the fields that differ, for example ["title", "time"] when
            // only the title and the time changed. An empty list is returned as null, which makes
            // the adapter rebind the whole item.
            List<String> payload = new ArrayList<>();
            InspirationCardVo oldItem = getOldList(oldItemPosition);
            InspirationCardVo newItem = getNewList(newItemPosition);
            if (!TextUtils.equals(oldItem.title, newItem.title)) payload.add("title");
            if (!TextUtils.equals(oldItem.summary, newItem.summary)) payload.add("summary");
            if (!oldItem.theme.equals(newItem.theme)) payload.add("theme");
            if (!TextUtils.equals(oldItem.time, newItem.time)) payload.add("time");
            return payload.isEmpty() ? null : payload;
        }
    }
}
