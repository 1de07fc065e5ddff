/*
 * Shows the user's cloud storage usage and a per-book space list. loadSpaces first displays the
 * stat cached on the session's self record, then fetches fresh figures from the API. On an IO
 * thread it writes those figures back into the self record and saves it, refills the same
 * UserSpaceStat object and turns each book entry into a display card. The most recently updated
 * book is flagged, and the stat and cards are delivered together on the main thread, with loading
 * shown while the request runs.
 */
package com.weldalin.mzcz.book.space;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.UserSpaceStat;
import com.weldalin.mzcz.data.bean.dto.BookCloudSpaceDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.BookSpaceVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.FileUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookSpacePresenter extends SpaceContract.SpacePresenter {

    @Override
    public void loadSpaces() {
        SelfInfo self = SessionManager.getSelf();
        UserSpaceStat userSpaceStat = new UserSpaceStat();
        userSpaceStat.fill(self.avatar, self.nickname, self.cloudTotalSpaceSize, self.cloudUsageSpaceSize, self.userType);
        // The stat is shown at once from local data, so something is visible even if the request
        // later fails.
        view.showUserSpaceStat(userSpaceStat);

        bindLifecycle(bindPresenter(MzczApiService.getInstance().fetchCloudSpace(), this))
                .observeOn(Schedulers.io())
                .map(t -> {
                    // 更新自身信息
                    self.cloudTotalSpaceSize = t.totalSpaceSize;
                    self.cloudUsageSpaceSize = t.useSpaceSize;
                    self.userType = t.userType;
                    self.save();
                    // The same object shown at the start is refilled here and shown again on
                    // success.
                    userSpaceStat.fill(t.imageUrl, t.nickName, t.totalSpaceSize, t.useSpaceSize, t.userType);

                    List<BookSpaceVo> bookSpaces = new ArrayList<>(t.bookSpaceList.size());
                    for (BookCloudSpaceDto.BookSpace book : t.bookSpaceList) {
                        BookSpaceVo space = new BookSpaceVo();
                        space.cover = book.imageUrl;
                        space.name = book.name;
                        space.updateTime = DateUtils2.formatMillis(book.updateTime, "yyyy.MM.dd HH:mm");
                        // Each card keeps the raw update time next to its formatted text so the
                        // cards can be sorted. The size also has a raw and a formatted form.
                        space.updateTimeLong = book.updateTime;
                        space.size = FileUtils.formatSize(book.spaceSize);
                        space.sizeLong = book.spaceSize;
                        bookSpaces.add(space);
                    }

                    // 标记最新
                    if (!bookSpaces.isEmpty()) {
                        // Sorts newest first: the comparator returns -1 when o2 is older, so times
                        // 100 and 200 end up as 200, 100. Only the first card is marked newest,
                        // and on equal times the stable Collections.sort keeps the server's order.
                        Collections.sort(bookSpaces, (o1, o2) -> o2.updateTimeLong < o1.updateTimeLong ? -1 : (o2.updateTimeLong == o1.updateTimeLong ? 0 : 1));
                        bookSpaces.get(0).newest = true;
                    }

                    return BackgroundTask.ResultPair.of(userSpaceStat, bookSpaces);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance()
                        .wrapSubscriber(new BaseSubscriber<BackgroundTask.ResultPair<UserSpaceStat, List<BookSpaceVo>>>() {
                            @Override
                            public void start() {
                                showLoading();
                            }

                            @Override
                            public void stop() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(BackgroundTask.ResultPair<UserSpaceStat, List<BookSpaceVo>> result) {
                                if (isViewAttached()) {
                                    view.showUserSpaceStat(result.first());
                                    view.showBookSpaces(result.second(), null);
                                }
                            }

                            @Override
                            public void onError(Throwable t, String msg) {
                                if (isViewAttached()) {
                                    // On failure only the book list receives the message; the stat
                                    // keeps whatever was shown earlier.
                                    view.showBookSpaces(null, msg);
                                }
                            }
                        }));
    }
}
