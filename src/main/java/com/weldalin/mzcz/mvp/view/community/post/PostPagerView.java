/*
 * Joins the post action, comment and audio callbacks into one contract for a post pager host, and
 * adds a layout inflater and a play-mode setup call.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.view.LayoutInflater;

import com.weldalin.mzcz.mvp.view.community.post.comment.PostCommentListener;

public interface PostPagerView extends PostActionListener, PostCommentListener, PostAudioFragment.AudioCallback {
    @Override
    LayoutInflater getLayoutInflater();

    void initViewPagerMode(int playMode);
}
