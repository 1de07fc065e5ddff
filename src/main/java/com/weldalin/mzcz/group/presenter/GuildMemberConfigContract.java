/*
 * Declares the guild member exchange: updating a member's configuration and adding a group member.
 * The view receives a null error on success, or the added member result alongside any error text.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;

public interface GuildMemberConfigContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {

        public abstract void updateMemberConfig(GroupUpdateMemberConfigParams params);

        /**
         * Takes a ready-made observable, so the caller chooses which request adds the member.
         */
        public abstract void addGroupMember(io.reactivex.Observable<GroupResultDto> groupResultDtoObservable);
    }

    interface View extends BaseView<Object> {

        void onMemberConfigUpdated(String error);

        void addGroupMemberResult(GroupResultDto groupResultDto, String error);
    }
}
