/*
 * A callback that asks its host to show a user's homepage, given the user's uuid string.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

/**
 * Description:
 *
 * -显示用户首页
 */
public interface UserHomepageListener {
    void showUserHomepage(String uuid);
}
