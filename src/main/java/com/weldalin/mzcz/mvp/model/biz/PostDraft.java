/*
 * Holds a post being composed: its type, text, target circles, mentions and pictures, plus
 * optional forward, article and audio attachments.
 */
package com.weldalin.mzcz.mvp.model.biz;

import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.doo.PostForward;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.List;

public class PostDraft {
    /**
     * 帖子类型
     */
    public int postType;

    /**
     * 内容
     */
    public String content;

    /**
     * 发布给圈子
     */
    public List<PostCircle> circles;
    
    /**
     * 点名用户
     */
    public List<UserAt> mentions;

    /**
     * 帖子图片
     */
    public List<PostPicture> pictures;

    public PostForward forward;

    public PostArticle article;
    
    public PostAudio audio;

    /**
     * Boxed, so it can be null as well as true or false.
     */
    public Boolean published;
}
