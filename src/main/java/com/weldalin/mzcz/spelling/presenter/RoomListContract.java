/*
 * Defines the view and presenter for the spelling room lobby. The presenter enters rooms, pages
 * through the room list with filters, loads the filter options and checks the blacklist before
 * joining, and each call answers through a matching view callback.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.spelling.RoomFilterDataDto;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;
import java.util.Map;

public interface RoomListContract {

    public interface View2 extends BaseView<Object> {

        //进入房间的结果
        void enterRoomListener(int type, String message);

        /**
         * On failure, list is null and count is 0.
         */
        void getRoomList(List<BizMarker> list, int count, String message);

        void getFilterMatch(List<RoomFilterDataDto> list);

        void enterRoomUuidCheckHasBlacklist(boolean has, String message);
    }

    public abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        //进入房间
        public abstract void enterRoom(String yxRoomNum, String roomUuid, String password, String roomName);

        //加载房间列表
        public abstract void loadRoomList(Map<String, Integer> filters,int page);

        //加载过滤器
        public abstract void loadFilters();

        // 加入前检查是否存在黑名单中
        public abstract void checkBlacklist(String userUuid);
    }
}
