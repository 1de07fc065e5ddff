/*
 * Defines the callbacks a post item uses to hand user actions to its host: liking, commenting,
 * sharing, following, reporting, privacy and opening details. It also supplies the image-loading
 * Context, a FragmentManager and an optional background colour.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.weldalin.mzcz.data.bean.vo.PostVo;

/**
 * 动态操作监听
 */
public interface PostActionListener {
    /**
     * May return null, so callers must handle the case where no colour is supplied.
     */
    @Nullable Integer getPostBgColor();

    /** 点击用户更多 */
    boolean onClickUserMore(View view, PostVo post);

    /** 是否可以收藏 */
    boolean collectable();

    /** 处理点赞事件 */
    void like(PostVo post, boolean undo);

    /** 处理评论 */
    boolean comment(PostVo post, boolean isClickComment);

    /** 进行分享 */
    void share(PostVo post);

    /** 设为个人可见 */
    void setOnlySelfLook(PostVo post);

    /** 显示文章详情 */
    void showArticleDetail(PostVo post);

    /** 显示动态详情 */
    void showPostDetail(PostVo post);

    /** 显示举报界面 */
    void report(PostVo post);

    /** Glide 上下文 */
    Context getGlideContext();

    FragmentManager fragmentManager();

    /** 处理关注 or 取关 */
    void follow(PostVo post, boolean follow);
}
