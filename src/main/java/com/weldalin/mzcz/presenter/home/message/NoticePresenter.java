/*
 * Loads system notices ten per page and turns each one into a view object with an absolute and a
 * relative time. Loading page 1 also caches the newest title and clears the system unread state.
 * Both steps run inside the mapping step, so they happen only after the request succeeds and
 * before the view is told. The last page number from each response stops requests past the end.
 */
package com.weldalin.mzcz.presenter.home.message;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.NoticeDto;
import com.weldalin.mzcz.data.bean.vo.NoticeVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.NoticeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统公告
 */
public class NoticePresenter extends NoticeContract.Presenter {
    /**
     * Zero means no page has loaded yet; each successful response overwrites it.
     */
    private int lastPage;

    /**
     * @param page 1开始
     */
    @Override
    public void loadPage(int page) {
        if (lastPage != 0 && page > lastPage) {
            // With lastPage 5, loadPage(6) returns an empty list and no message at once, and no
            // request is sent.
            view.showNotices(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchNoticePage(page, 10)))
                .map(list -> {
                    lastPage = list.lastPage;
                    // 第一页的第一条标记为 first
                    List<NoticeVo> notices = new ArrayList<>(list.size);
                    if (CollectionUtils.isCollectionNotEmpty(list.list)) {
                        if (page == 1) {
                            // 缓存系统公告标题
                            NoticeDto dto = list.list.get(0);
                            // Only the first item of page 1 is cached, under a fixed key, and only
                            // when that page has items.
                            CacheStore.getInstance().putString2("NOTICE_SYSTEM_TITLE", dto.title);
                        }

                        for (int i = 0; i < list.list.size(); i++) {
                            NoticeDto dto = list.list.get(i);
                            NoticeVo vo = new NoticeVo();
                            // Example: page 1, i 0 is first; page 1, i 1 and page 2, i 0 are not.
                            vo.first = page == 1 && i == 0;
                            vo.id = dto.uuid;
                            vo.title = dto.title;
                            vo.content = dto.brief;
                            vo.contentRich = dto.content;
                            vo.picture = dto.imageUrl;
                            vo.url = dto.iosUrl;
                            vo.time = DateUtils2.formatMillis(dto.createTime, "yyyy年MM月dd日 HH:mm");
                            vo.timeHuman = DateTimeUtils.formatRelativeTime(dto.createTime);
                            notices.add(vo);
                        }
                    }

                    // 获取第一页后清空未读
                    if (page == 1) {
                        // This sits outside the item check, so an empty first page still clears
                        // the unread state.
                        NoticeUtils.clearSystem();
                    }

                    return notices;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<NoticeVo>>() {
                    @Override
                    public void onSuccess(List<NoticeVo> list) {
                        if (isViewAttached()) {
                            view.showNotices(list, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String errorMessage) {
                        if (isViewAttached()) {
                            view.showNotices(null, errorMessage);
                        }
                    }
                }));
    }
}
