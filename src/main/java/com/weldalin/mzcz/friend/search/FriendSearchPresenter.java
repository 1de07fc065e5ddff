/*
 * Searches stored friends by keyword one page at a time on a background task and builds display
 * rows holding a combined name and the character ranges where the keyword occurs. searchFriendVos
 * is static, so it can run with any page size; the presenter asks for 10 per page. The rows, or
 * the exception message, go to the view if it is still attached.
 */
package com.weldalin.mzcz.friend.search;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.group.FriendInfoDao;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendSearchPresenter extends FriendSearchContract.Presenter {
    @Override
    public void searchFriends(String keyword, int page) {
        new BackgroundTask<List<SearchFriendVo>>() {
            @Override
            public List<SearchFriendVo> task() {
                // Escaped so that regex symbols in the keyword match literally, e.g. "a.b" matches
                // only the text "a.b".
                Pattern pattern = Pattern.compile(StringUtils3.escapeRegex(keyword));
                return searchFriendVos(keyword, pattern, page, 10);
            }
        }.runIO(new BackgroundTask.TaskCallback<List<SearchFriendVo>>() {
            @Override
            public void success(List<SearchFriendVo> vos) {
                if (isViewAttached()) {
                    view.showFriends(vos, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showFriends(null, t.getMessage());
                }
            }
        }, view);
    }

    public static List<SearchFriendVo> searchFriendVos(String keyword, Pattern pattern, int page, int pageSize) {
        List<FriendInfo> data = FriendInfoDao.getInstance().searchPage(keyword, page, pageSize);
        List<SearchFriendVo> list;
        if (CollectionUtils.isCollectionNotEmpty(data)) {
            list = new ArrayList<>(data.size());
            for (FriendInfo item : data) {
                SearchFriendVo vo = new SearchFriendVo();
                vo.uid = item.uid;
                vo.avatar = item.avatar;
                // 名称：备注（昵称）  备注优先
                if (StringUtils3.isNotEmpty(item.remark) && item.remark.contains(keyword)) {
                    if (StringUtils3.isNotEmpty(item.mz) && item.mz.contains(keyword)) {
                        vo.value = String.format("%s（%s）", item.remark, item.mz);
                    } else {
                        vo.value = String.format("%s（%s）", item.remark, item.nickname);
                        if (StringUtils3.isNotEmpty(item.mz)) {
                            vo.mz = item.mz;
                        }
                    }
                } else if (StringUtils3.isNotEmpty(item.mz) && item.mz.contains(keyword)) {
                    vo.value = String.format("%s（%s）", item.nickname, item.mz);
                } else {
                    vo.value = item.nickname;
                    if (StringUtils3.isNotEmpty(item.mz)) {
                        vo.mz = item.mz;
                    }
                }
                vo.signature = item.signature;
                vo.userVImage = item.userVImage;
                vo.userType = item.userType;
                vo.remark = item.remark;
                // 匹配字符所在的位置
                Matcher m = pattern.matcher(vo.value);
                while (m.find()) {
                    if (vo.searchCharsRange == null) vo.searchCharsRange = new ArrayList<>();
                    vo.searchCharsRange.add(new Integer[] {m.start(), m.end()});
                }
                list.add(vo);
            }
        } else {
            // A null or empty page yields an empty list rather than null.
            list = Collections.emptyList();
        }
        return list;
    }
}
