/*
 * Searches users by keyword twenty at a time and turns each result into a display item. Each
 * item's label combines nickname and ID and marks where the keyword occurs in it, and the list is
 * shown on the main thread. It also follows a chosen result and reports the outcome through
 * showFriendState. The lastPage field, written from each search response, lets a request past the
 * final page be answered with an empty list without contacting the server.
 */
package com.weldalin.mzcz.ui.friend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.UserSearchDto;
import com.weldalin.mzcz.data.bean.vo.UserSearchVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.friend.FriendNames;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserSearchPresenterImpl extends UserSearchContract.UserSearchPresenter {
    /**
     * Zero until the first response arrives, which disables the page check below.
     */
    private int lastPage;

    @Override
    public void searchUsers(String s, int page) {
        // Example: with lastPage 2, page 3 shows an empty list at once, and lastPage keeps its
        // value.
        if (lastPage != 0 && page > lastPage) {
            view.showUsers(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(applySchedulers(MzczApiService.getInstance()
                .searchUsers(s, page, 20)))
                .map(pageData -> {
                    lastPage = pageData.lastPage;
                    List<UserSearchVo> users = new ArrayList<>(pageData.size);
                    if (CollectionUtils.isCollectionNotEmpty(pageData.list)) {
                        // The keyword is escaped so it matches literally. The backslash is
                        // replaced first so that the backslashes added for later characters are
                        // not doubled. For input a.b the pattern is a\.b, which matches only a
                        // dot, not any character.
                        Pattern pattern = Pattern.compile(s
                                .replace("\\", "\\\\")
                                .replace("*", "\\*")
                                .replace("+", "\\+")
                                .replace("|", "\\|")
                                .replace("{", "\\{")
                                .replace("}", "\\}")
                                .replace("(", "\\(")
                                .replace(")", "\\)")
                                .replace("^", "\\^")
                                .replace("$", "\\$")
                                .replace("[", "\\[")
                                .replace("]", "\\]")
                                .replace("?", "\\?")
                                .replace(",", "\\,")
                                .replace(".", "\\.")
                                .replace("&", "\\&")
                        );
                        for (UserSearchDto dto : pageData.list) {
                            UserSearchVo vo = new UserSearchVo();
                            vo.uid = dto.userUuid;
                            vo.avatar = dto.imageUrl;
                            // The label is the nickname followed by the ID in parentheses, which
                            // is why the ID range below is shifted by the nickname length plus
                            // one.
                            vo.nickname = String.format("%s(%s)", dto.nickName, dto.mzOpenId);
                            vo.signature = dto.signature;
                            vo.followStatus = dto.status;

                            Matcher matcher = pattern.matcher(dto.nickName);
                            // The range holds start and exclusive end within the label. The
                            // nickname is tried first, and only when it has no match is the ID
                            // searched; with no match in either, searchCharsRange stays unset.
                            if (matcher.find()) {
                                vo.searchCharsRange = new int[]{matcher.start(), matcher.end()};
                            } else {
                                matcher = pattern.matcher(dto.mzOpenId);
                                if (matcher.find()) {
                                    // Example: nickname Tom, ID abc12, keyword 12. The ID match is
                                    // 3 to 5 and the offset is 4, so the range 7 to 9 covers 12
                                    // inside Tom(abc12).
                                    int length = dto.nickName.length() + 1; // nickname + (
                                    vo.searchCharsRange = new int[]{matcher.start() + length, matcher.end() + length};
                                }
                            }
                            users.add(vo);
                        }
                    }
                    return users;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<UserSearchVo>>() {
                    @Override
                    public void onSuccess(List<UserSearchVo> data) {
                        if (isViewAttached()) view.showUsers(data, null);
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) view.showUsers(null, error);
                    }
                }));
    }

    @Override
    public void queryFriendInfo(UserSearchVo vo) {
        // Sends a follow request for the result's uid and fetches that friend's info on success.
        // It reports showFriendState with canAdd false whether the request succeeded or failed,
        // passing error text only on failure.
        bindLifecycle(MzczApiService.getInstance().follow(vo.uid))
                .doOnNext(FriendNames.fetchFriendInfo(vo.uid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Optional<FriendInfoDto>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<FriendInfoDto> data) {
                        if (isViewAttached()) view.showFriendState(vo, false, null);
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) view.showFriendState(vo, false, error);
                    }
                }));
    }
}
