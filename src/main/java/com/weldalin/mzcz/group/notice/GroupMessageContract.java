/*
 * Defines the presenter and view for the group message screen: listing group notifications page by
 * page, and agreeing to or refusing an application. The caller builds each request Observable and
 * hands it to the presenter. The presenter answers through the matching view method, where a null
 * message means success.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;

import io.reactivex.Observable;

import java.util.List;

/**
 * Describe:
 * 群消息 Contract
 */
public interface GroupMessageContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /**
         * 加载群消息列表
         */
        public abstract void loadGroupMessageList(Observable<PageList<GroupNotifyListDto>> flowable, int page);
        /**
         * 同意申请
         */
        public abstract void agreeGroupApply(Observable<GroupResultDto> flowable);
        /**
         * 拒绝申请
         */
        public abstract void refuseGroupApply(Observable<Void> flowable);
    }

    interface View2 extends BaseView<Object> {
        /**
         * 加载群消息结果
         */
        void getGroupMessageList(List<GroupNotifyListDto> messages, String message);

        /**
         * 同意申请结果
         */
        void groupApplyAgreement(GroupResultDto result, String message);

        /**
         * 拒绝申请结果
         */
        void groupApplyRefuse(String message);

    }
}
