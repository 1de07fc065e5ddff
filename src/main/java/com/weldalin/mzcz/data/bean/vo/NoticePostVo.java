/*
 * Display model for one notice row. Identity rests only on id, so collections treat two rows with
 * the same id as the same row, whatever their other fields hold.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.DrawableRes;

import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.widget.discuss.UserAt;

public class NoticePostVo {
    public int id;
    public String action;
    public String uid;
    public String avatar;
    public String nickname;
    public @UserType int userType;
    public String userVImage;
    public String title;
    public String content;
    public UserAt[] ats;
    public String pictureUrl;
    @DrawableRes
    public Integer pictureRes;
    public String time;
    public Integer postCommentId;
    public Integer postId;
    public Boolean forbid;

    /**
     * Only id is compared, so content, time and flags play no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NoticePostVo)) return false;
        NoticePostVo that = (NoticePostVo) o;
        return id == that.id;
    }

    /**
     * Returns id itself, which keeps it consistent with equals. A Divider never sets id, so it
     * stays 0 and every Divider equals every other one.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /** 分割 */
    public static class Divider extends NoticePostVo implements BizMarker {
    }
}
