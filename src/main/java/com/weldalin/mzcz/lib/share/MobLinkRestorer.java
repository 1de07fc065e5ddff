/*
 * Registers a scene restore listener with MobLink so that links which launch the app open the
 * matching screen. willRestoreScene maps a scene path to an activity class, and the other two
 * callbacks only log. setupRestoreListener has to be called before a scene arrives, or no listener
 * exists to route it.
 */
package com.weldalin.mzcz.lib.share;

import android.app.Activity;

import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupJumpActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.mvp.view.homepage.SplashActivity;

import common.helper.app.util.Logger;

/**
 * 功能：处理拉起App的回调
 */
public class MobLinkRestorer{

    public static final String newIntentAction = "onNewIntent";

    /**
     * Each call installs a new anonymous listener through MobLink.setRestoreSceneListener.
     */
    public static void setupRestoreListener() {//处理拉起的scene
        MobLink.setRestoreSceneListener(new RestoreSceneListener() {
            @Override
            public void completeRestore(final Scene scene) {
                Logger.log("jdoe","completeRestore:"+ scene.getPath());
            }

            @Override
            public void notFoundScene(Scene scene) {
                Logger.log("jdoe","notFoundScene:"+ scene.getPath());
            }

            @Override
            public Class<? extends Activity> willRestoreScene(final Scene scene) {

                Logger.log("jdoe","willRestoreScene:"+ scene.getPath());
                // The match is exact and case-sensitive. For example, "/post/detail" opens
                // PostDetailActivity, while "/post/list" or "/Post/detail" falls through to
                // SplashActivity.
                switch (scene.getPath()) {
                    case "/post/detail":
                        return PostDetailActivity.class;
                    case "/article/detail":
                        return ArticleDetailActivity.class;
                    case "/user/home":
                        return HomepageActivity.class;
                    case "/circle/home":
                        return CircleDetailsActivity.class;
                    case "/group/home":
                        return GroupJumpActivity.class;
                }
                // Any path not listed above opens the splash screen.
                return SplashActivity.class;
            }
        });
    }
}
