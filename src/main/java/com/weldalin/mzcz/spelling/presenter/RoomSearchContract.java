/*
 * Declares the room-search screen's contract: guild entry data, starting a game, finding and
 * joining a room by number, a blacklist check before joining, and sending a room invite. Several
 * view callbacks carry an error string that is null on success. onGuildEnter and onSpellingRoom
 * get null instead when a call fails.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildEnterDto;
import com.weldalin.mzcz.data.bean.dto.spelling.FindRoomByRoomNumDto;

public interface RoomSearchContract {
    abstract class RoomSearchPresenter extends NetworkBasePresenter<RoomSearchView, Object> {
        public abstract void loadGuildEnter();

        public abstract void startGame();

        public abstract void findRoomByNumber(String yxRoomNum);

        public abstract void joinRoom(String yxRoomNum, String spellingRoomCode);

        public abstract void checkRoomBlacklist(FindRoomByRoomNumDto room);

        public abstract void sendRoomInvite(String yxRoomNum,String userId, int activityType);
    }

    interface RoomSearchView extends BaseView<Object> {
        void onGuildEnter(GuildEnterDto enter);

        void onGameStarted(String error);

        void onRoomFound(FindRoomByRoomNumDto result, String error);

        void onSpellingRoom(SpellingRoomDto result);

        /**
         * The room being checked is handed back so the view can go on to join it.
         */
        void onBlacklistChecked(boolean hasBlacklist, FindRoomByRoomNumDto room, String error);

        void onInviteResult(String error);

        /**
         * Called for each SpellingPatternEvent posted while the presenter listens.
         */
        void onEventReceived();

        void showError2(String error);
    }
}
