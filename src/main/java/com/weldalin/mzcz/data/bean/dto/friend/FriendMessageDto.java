/*
 * Mutable holder for one friend message: sender and receiver ids, type, text, status and read
 * flags, plus the other user's profile in userSimpleInfo.
 */
package com.weldalin.mzcz.data.bean.dto.friend;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class FriendMessageDto implements BizMarker {
    public long id;
    public String fromUuid;
    public String toUuid;
    public int messageType;
    public String messageInfo;
    public int operationStatus;

    public boolean haveRead;
    public boolean haveValidationMsg;
    public FirendMsgUserDto userSimpleInfo;
}
