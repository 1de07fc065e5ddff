/*
 * Loads the community home tabs on a background task from config entries whose location is
 * "appHomepage", compares them with the tabs shown before and hands the view either the new list
 * or null when nothing changed. loadState blocks overlapping or repeated loads, and a ClearEvent
 * on the bus resets it and loads again. The tabs field is the list passed to the view and is
 * rewritten in place on each change.
 */
package com.weldalin.mzcz.circle;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.event.ClearEvent;
import com.weldalin.mzcz.data.bean.dto.CommunityConfigDto;
import com.weldalin.mzcz.data.bean.vo.CommunityMainTabVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.NetworkChecker;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class CommunityMainTabPresenter extends CommunityMainTabContract.Presenter {
    // 当前展示的tab
    private ArrayList<CommunityMainTabVo> tabs;
    // 0 无动作
    // 1 执行中
    // 2 已加载
    private int loadState;

    private void resetAndLoad() {
        loadState = 0;
        loadTabs();
    }

    /**
     * The view is cast to LifecycleView to end the subscription at fragment DESTROY, so the view
     * must implement that interface.
     */
    @Override
    public void onLoadStart() {
        // 收到清理事件后重新加载首页tab
        RxBus.addSubscription(RxBus.getDefault().toObservable(ClearEvent.class)
                .compose(((LifecycleView) view).bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clear -> {
                    resetAndLoad();
                }));
    }

    @Override
    public void loadTabs() {
        // A call made while a load is running, or after one has succeeded, is ignored.
        if (loadState > 0) return;
        loadState = 1;

        new BackgroundTask<List<CommunityMainTabVo>>() {
            @Override
            public List<CommunityMainTabVo> task() throws Exception {
                // Checked before the request; if it throws, the task fails, onError sets loadState
                // back to 0 and a later loadTabs can retry.
                NetworkChecker.checkNetworkAvailable();

                List<CommunityConfigDto> sourceData = MzczApiService.getInstance().fetchCommunityConfigs();

                // Created empty on the first run, so a first result with no homepage entries
                // matches size 0 and yields null.
                if (tabs == null) tabs = new ArrayList<>();
                ArrayList<CommunityMainTabVo> newTabs = new ArrayList<>();
                for (CommunityConfigDto item : sourceData) {
                    // 首页tab
                    if ("appHomepage".equals(item.location)) {
                        newTabs.add(new CommunityMainTabVo(item.id, item.serviceName, item.tableName, item.modelId));
                    }
                }

                return diffTabs(tabs, newTabs);
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<CommunityMainTabVo>>() {
            @Override
            public void onSuccess(List<CommunityMainTabVo> data) {
                // data is null when the tabs are unchanged, so the view can receive showTabs(null,
                // null) on success.
                loadState = 2;
                if (isViewAttached()) {
                    view.showTabs(data, null);
                }
            }

            @Override
            public void onError(Throwable e, String error) {
                loadState = 0;
                if (isViewAttached()) {
                    view.showTabs(null, error);
                }
            }
        }));
    }

    /**
     * 比较是否数据不一致
     * @param oldTabs   此前的Tabs数据
     * @param newTabs   新的Tabs数据
     * @return          有变化则返回最新数据，否则null
     */
    private List<CommunityMainTabVo> diffTabs(List<CommunityMainTabVo> oldTabs, ArrayList<CommunityMainTabVo> newTabs) {
        // Compares position by position, so a reorder counts as a change. Example: shown [A, B],
        // fetched [A, B] with equal items and names gives null; fetched [B, A] or just [A] gives
        // the fetched list.
        int size = oldTabs.size();
        if (size == newTabs.size()) {
            for (int i = 0; i < size; i++) {
                CommunityMainTabVo oldTab = oldTabs.get(i);
                CommunityMainTabVo newTab = newTabs.get(i);
                if (!oldTab.equals(newTab)) {
                    return replaceTabs(newTabs);
                }
                // 名称不同也视为变化
                if (!oldTab.name.equals(newTab.name)) {
                    return replaceTabs(newTabs);
                }
            }
            // 无变化
            return null;
        }
        return replaceTabs(newTabs);
    }

    private List<CommunityMainTabVo> replaceTabs(ArrayList<CommunityMainTabVo> tabs) {
        // Cleared and refilled in place, so the list the view got from an earlier load is this
        // same object and changes with it.
        this.tabs.clear();
        this.tabs.addAll(tabs);
        return this.tabs;
    }
}
