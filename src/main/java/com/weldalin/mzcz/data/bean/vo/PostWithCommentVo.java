/*
 * Extends PostVo with one comment's fields. uid, avatar, nickname, userVImage, content, viewType
 * and ats hide the PostVo fields of the same names, so which value is read depends on the
 * reference type.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.widget.discuss.UserAt;

public class PostWithCommentVo extends PostVo {
    public Integer postCommentId;
    public String uid;
    public String avatar;
    public String nickname;
    public String userVImage;
    public String content;
    public Boolean poster; // 是否作者
    public boolean top;
    public int viewType;
    public UserAt[] ats;

    public PostVo post;

    /**
     * All wraps a post and sets nothing else.
     */
    public static class All extends PostWithCommentVo {

        public All(PostVo post) {
            this.post = post;
        }
    }
}
