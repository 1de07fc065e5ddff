/*
 * Notice row for a follow or friend request. It holds sender and receiver ids, the application
 * text and message id, read and validation flags, the current follow status, the requested
 * operation, and the other user's profile. Equality and hash use only msgId. Two rows with the
 * same msgId therefore collapse into one in sets even when their other fields differ, and msgId
 * must be non-null before the object is compared or hashed.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.data.type.FriendStatus;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class NoticeFollowVo implements BizMarker {

    public String fromUuid;
    public String toUuid;

    //申请信息
    public String messageInfo;

    public String msgId;

    /**
     * messageType and id are primitive ints, so unset values read as 0 rather than null, unlike
     * the Integer status fields below.
     */
    public int messageType;
    public int id;
    /**
     * true 已读 false未读
     */
    public boolean haveRead;
    public String time;

    public boolean haveValidationMsg;
    /**
     * 当前关注状态
     */
    @FollowStatus
    public Integer followStatus;
    /**
     * 当前关注操作
     */
    @FriendStatus
    public Integer operationStatus;


    /**用户数据*/
    public String uid;
    public String avatar;
    public String nickname;
    @Gender
    public Integer gender;
    public Integer age;
    public String userVImage;




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NoticeFollowVo)) return false;
        NoticeFollowVo that = (NoticeFollowVo) o;
        return msgId.equals(that.msgId);
    }

    @Override
    public int hashCode() {
        return msgId.hashCode();
    }
}
