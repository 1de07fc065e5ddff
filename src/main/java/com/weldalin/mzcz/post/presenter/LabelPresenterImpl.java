/*
 * Feeds a label picker with three lists: recently used labels from a local history cache, and hot
 * labels and keyword matches from the server. Each method converts records into display objects
 * inside a background task. It then delivers either the data with a null error or null with the
 * throwable's message, and skips delivery once the view has detached. Clearing history empties the
 * cache and reports an empty list through the same view method as loading history, so the view
 * treats both alike.
 */
package com.weldalin.mzcz.post.presenter;

import android.widget.ImageView;

import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.dto.PostLabelDto;
import com.weldalin.mzcz.data.bean.po.PostLabelHistory;
import com.weldalin.mzcz.data.bean.vo.PostLabelSearchVo;
import com.weldalin.mzcz.data.group.PostLabelHistoryCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class LabelPresenterImpl extends LabelContract.LabelPresenter {


    @Override
    public void loadHistoryLabels() {
        // No start or stop override, so reading local history shows no loading indicator.
        new BackgroundTask<List<PostCircle>>() {
            @Override
            public List<PostCircle> task() {
                // The cache's order is kept, and only the label id and name are copied.
                List<PostLabelHistory> histories = PostLabelHistoryCache.getInstance().findRecent();
                List<PostCircle> labels = new ArrayList<>(histories.size());
                for (PostLabelHistory history : histories) {
                    PostCircle label = new PostCircle();
                    label.id = history.labelId;
                    label.name = history.label;
                    labels.add(label);
                }
                return labels;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<PostCircle>>() {
            @Override
            public void success(List<PostCircle> data) {
                if (isViewAttached()) {
                    view.showHistoryLabels(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showHistoryLabels(null, t.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void loadHotLabels() {
        new BackgroundTask<List<PostCircle>>() {
            @Override
            public List<PostCircle> task() throws Exception {
                // Hot labels keep only id and tagName; dynamicNum is used only by search results.
                List<PostLabelDto> labels = MzczApiService.getInstance().fetchPostLabels();
                List<PostCircle> vos = new ArrayList<>(labels.size());
                for (PostLabelDto label : labels) {
                    PostCircle circle = new PostCircle();
                    circle.id = label.id;
                    circle.name = label.tagName;
                    vos.add(circle);
                }
                return vos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<PostCircle>>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(List<PostCircle> data) {
                if (isViewAttached()) {
                    view.showHotLabels(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showHotLabels(null, t.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void clearHistoryLabels(ImageView button) {
        new BackgroundTask<List<PostCircle>>() {
            @Override
            public List<PostCircle> task() {
                PostLabelHistoryCache.getInstance().clearHistory();
                // The returned list is immutable, so the view must not add to it. Returning it
                // lets success blank the shown history without reading the cache again.
                return Collections.emptyList();
            }
        }.runIO(new BackgroundTask.TaskCallback<List<PostCircle>>() {
            // The button is unclickable for the whole clear and is enabled again in stop, so
            // repeated taps cannot start overlapping clears. The attachment check avoids touching
            // a button whose screen is gone.
            @Override
            public void start() {
                if (isViewAttached()) {
                    button.setClickable(false);
                }
            }

            @Override
            public void stop() {
                if (isViewAttached()) {
                    button.setClickable(true);
                }
            }

            @Override
            public void success(List<PostCircle> data) {
                if (isViewAttached()) {
                    view.showHistoryLabels(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showHistoryLabels(null, t.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void searchLabels(String keyword) {
        new BackgroundTask<List<PostLabelSearchVo>>() {
            @Override
            public List<PostLabelSearchVo> task() throws Exception {
                // The keyword is passed to the server unchanged.
                List<PostLabelDto> labels = MzczApiService.getInstance().fetchPostLabelsFor(keyword);
                List<PostLabelSearchVo> vos = new ArrayList<>(labels.size());
                for (PostLabelDto label : labels) {
                    PostLabelSearchVo vo = new PostLabelSearchVo();
                    vo.id = label.id;
                    vo.name = label.tagName;
                    // Search results also carry dynamicNum as their count.
                    vo.count = label.dynamicNum;
                    vos.add(vo);
                }
                return vos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<PostLabelSearchVo>>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(List<PostLabelSearchVo> data) {
                if (isViewAttached()) {
                    view.showSearchLabels(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showSearchLabels(null, t.getMessage());
                }
            }
        }, view);
    }
}
