/*
 * Callbacks a top-level comment row uses for liking, replying, extra options and opening details.
 * It also supplies the Context for image loading and a LayoutInflater.
 */
package com.weldalin.mzcz.mvp.view.community.post.comment;

import android.content.Context;
import android.view.LayoutInflater;

import com.weldalin.mzcz.data.bean.vo.PostCommentVo;

/**
 * 一级评论列表项操作的监听
 */
public interface PostCommentListener {
    Context getGlideContext();

    LayoutInflater getLayoutInflater();

    /**
     * 点赞
     */
    void like(PostCommentVo comment, boolean cancel);

    /**
     * 回复评论
     */
    void reply(PostCommentVo comment);

    void commentMore(PostCommentVo comment);

    /**
     * 展示评论详情
     */
    void displayCommentDetail(PostCommentVo comment);
}
