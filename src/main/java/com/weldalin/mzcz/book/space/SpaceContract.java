/*
 * Contract for the cloud space screen: the presenter's loadSpaces feeds the view the user's space
 * stat and the book space list, the latter together with an error message on failure.
 */
package com.weldalin.mzcz.book.space;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.UserSpaceStat;
import com.weldalin.mzcz.data.bean.vo.BookSpaceVo;

import java.util.List;

public interface SpaceContract {

    public interface SpaceView extends BaseView<Object> {

        // 空间信息
        void showUserSpaceStat(UserSpaceStat userSpaceStat);

        // 书籍空间
        void showBookSpaces(List<BookSpaceVo> bookSpaces, String error);
    }

    public static abstract class SpacePresenter extends NetworkBasePresenter<SpaceView, Object> {

        public abstract void loadSpaces();
    }
}
