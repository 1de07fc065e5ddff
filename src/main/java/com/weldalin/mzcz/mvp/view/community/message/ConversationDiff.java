/*
 * Decides whether two conversation items at matching positions show the same content, and if they
 * do not, which fields changed. Both methods run the same checks in the same order: pin flag, last
 * message content, time, unread count and status. Then they check the user card for C2C
 * conversations, or the group card for any other type. getChangePayload turns each failed check
 * into a string key. Edit the two methods together, or an item may be reported as changed with no
 * key naming the change.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.StringUtils3;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页消息列表Diff
 *
 */
public class ConversationDiff extends Diffs.SimpleDiff<ConversationVo> {
    
    public ConversationDiff(List<ConversationVo> oldDatas, List<ConversationVo> newDatas) {
        super(oldDatas, newDatas);
    }
    
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ConversationVo oldItem = getOldList(oldItemPosition);
        ConversationVo newItem = getNewList(newItemPosition);
        
        // 置顶
        if (!oldItem.top.equals(newItem.top)) return false;
        // 最新的消息内容
        if (!StringUtils3.isEqual(oldItem.content, newItem.content)) return false;
        // 消息时间
        if (!StringUtils3.isEqual(oldItem.time, newItem.time)) return false;
        // 未读数量
        if (!oldItem.unread.equals(newItem.unread)) return false;
        // 消息状态
        if (!oldItem.status.equals(newItem.status)) return false;
        
        // The branch is chosen from the new item's type alone. If either side's card is null, card
        // fields are skipped and only the shared fields decide the result.
        if (newItem.conversationType == TIMConversationType.C2C) {
            if (newItem.userCard != null && oldItem.userCard != null) {
                // 头像
                if (!StringUtils3.isEqual(oldItem.userCard.avatar, newItem.userCard.avatar)) return false;
                // 昵称
                if (!StringUtils3.isEqual(oldItem.userCard.nickname, newItem.userCard.nickname)) return false;
                // 用户类型
                if (!oldItem.userCard.userType.equals(newItem.userCard.userType)) return false;
            }
        }
        
        else if (newItem.groupCard != null && oldItem.groupCard != null){
            // 头像
            if (!StringUtils3.isEqual(oldItem.groupCard.groupIcon, newItem.groupCard.groupIcon)) return false;
            // 群组名称
            if (!StringUtils3.isEqual(oldItem.groupCard.groupName, newItem.groupCard.groupName)) return false;
            // 群成员类型
            if (!(oldItem.groupCard.userType == (newItem.groupCard.userType))) return false;
            // 新消息屏蔽
            if (!(oldItem.groupCard.groupNewsNotShow == newItem.groupCard.groupNewsNotShow)) return false;
        }
        
        return true;
    }
    
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Keys are added in check order. For example, an item whose time changed and whose unread
        // count went from 2 to 5 yields ["time", "unread"].
        List<String> payloads = new ArrayList<>();
        
        ConversationVo oldItem = getOldList(oldItemPosition);
        ConversationVo newItem = getNewList(newItemPosition);
        // 置顶
        if (!oldItem.top.equals(newItem.top)) payloads.add("top");
        // 最新的消息内容
        if (!StringUtils3.isEqual(oldItem.content, newItem.content)) payloads.add("content");
        // 消息时间
        if (!StringUtils3.isEqual(oldItem.time, newItem.time)) payloads.add("time");
        // 未读数量
        if (!oldItem.unread.equals(newItem.unread)) payloads.add("unread");
        // 消息状态
        if (!oldItem.status.equals(newItem.status)) payloads.add("status");
    
        // The group branch reuses the "avatar" and "nickname" keys for group icon and name. Code
        // handling those keys therefore updates both private and group conversations.
        if (newItem.conversationType == TIMConversationType.C2C) {
            if (newItem.userCard != null && oldItem.userCard != null) {
                // 头像
                if (!StringUtils3.isEqual(oldItem.userCard.avatar, newItem.userCard.avatar)) payloads.add("avatar");
                // 昵称
                if (!StringUtils3.isEqual(oldItem.userCard.nickname, newItem.userCard.nickname)) payloads.add("nickname");
                // 用户类型
                if (!oldItem.userCard.userType.equals(newItem.userCard.userType)) payloads.add("userType");
            }
        }
        
        else if (newItem.groupCard != null && oldItem.groupCard != null){
            // 头像
            if (!StringUtils3.isEqual(oldItem.groupCard.groupIcon, newItem.groupCard.groupIcon)) payloads.add("avatar");
            // 群组名称
            if (!StringUtils3.isEqual(oldItem.groupCard.groupName, newItem.groupCard.groupName)) payloads.add("nickname");
            // 群成员类型
            if (!(oldItem.groupCard.userType == (newItem.groupCard.userType))) payloads.add("userType");
            // 新消息屏蔽
            if (!(oldItem.groupCard.groupNewsNotShow == newItem.groupCard.groupNewsNotShow)) payloads.add("groupNewsNotShow");
        }
        
        // A null result signals that there is no field-level payload, because every check matched.
        return payloads.isEmpty() ? null : payloads;
    }
}
