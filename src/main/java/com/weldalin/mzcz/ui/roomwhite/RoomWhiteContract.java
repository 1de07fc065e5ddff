/*
 * Declares the view and presenter for a list of apps, each with a whitelist flag. Loading builds
 * the list, and saving stores one app's flag. The presenter passes null as the error on success.
 */
package com.weldalin.mzcz.ui.roomwhite;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.RoomWhite;

import java.util.List;

public interface RoomWhiteContract {
    interface RoomWhiteView extends BaseView<Object> {
        void showRoomWhites(List<RoomWhite> whites, String error);
    }
    
    abstract class RoomWhitePresenter extends NetworkBasePresenter<RoomWhiteView, Object> {
        public abstract void loadRoomWhites();
        public abstract void saveRoomWhite(RoomWhite roomWhite);
    }
}
