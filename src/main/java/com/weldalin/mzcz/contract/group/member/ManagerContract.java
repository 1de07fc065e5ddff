/*
 * Defines the admin-management contract. The presenter loads a group's owner and admin list and
 * adds or removes one admin. The view receives each result, either with data and a null error or
 * with null data and a message.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 群管理员
 */
public interface ManagerContract {

    /**
     * The list given to showManagers holds member view objects plus a trailing add item, which is
     * why it is typed as BizMarker rather than GroupMemberVo.
     */
    interface ManagerView extends BaseView<Object> {
        // 返回群主信息
        void showOwner(GroupMemberVo vo, String error);
        // 返回已经添加的群管理员
        void showManagers(List<BizMarker> list, String error);
        // 添加结果返回，errorMsg==null 表示添加成功
        void addManager(String errorMsg);
        // 删除管理员
        void delManager(GroupMemberVo vo, String errorMsg);
    }

    /**
     * The results of addManager and removeManager come back through the view's addManager and
     * delManager.
     */
    abstract class ManagerPresenter extends NetworkBasePresenter<ManagerView, Object> {

        /**
         * 加载群主信息
         */
        abstract public void loadOwner(String code);

        /**
         * 加载群管理员列表
         */
        abstract public void loadManagers(String code);

        /**
         * 设置某个群成员为管理员
         */
        abstract public void addManager(String code, String uid);

        /**
         * 移除群管理员
         */
        abstract public void removeManager(String code, GroupMemberVo vo);
    }
}
