/*
 * Pairs a presenter that submits room-creation parameters with a view that is told the outcome.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.spelling.CreateRoomParams;

public interface CreateRoomContract {
    abstract class CreateRoomPresenter extends NetworkBasePresenter<CreateRoomView, Object> {
        public abstract void createRoom(CreateRoomParams params);
    }

    interface CreateRoomView extends BaseView<Object> {
        /**
         * The room is null on any failure, and the error may also be null for one server code.
         */
        void onRoomCreated(SpellingRoomDto room, String error);
    }
}
