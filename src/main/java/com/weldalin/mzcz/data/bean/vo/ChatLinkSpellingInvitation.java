/*
 * Invitation message into a spelling room, built from either a direct invite or a group invite.
 * Both constructors map the same fields the same way: room ids and display text are copied, the
 * current code becomes roomCode, and the raw room type and pattern are parsed into
 * SpellingRoomType and SpellingPatternParam. It extends ChatMessage directly, so it has no title,
 * content or image fields.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.doo.SpellingGroupInvite;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.SpellingRoomType;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkSpellingInvitation extends ChatMessage {

    public String roomId; // 房间ID
    public String roomNo;
    public String roomCode; // 当前腾讯群
    public SpellingRoomType roomType;
    public String roomName;
    public String roomDesc;
    public String roomImage;

    public SpellingPatternParam pattern;
    public String inviterUserId;


    public ChatLinkSpellingInvitation(@NonNull TIMMessage message, @NonNull Sender sender, SpellingEventInvite invite) {
        super(message, sender);

        this.roomId = invite.roomId;
        this.roomNo = invite.roomNo;
        this.roomCode = invite.currentCode;
        // Parsed once at construction; the raw code is not kept.
        this.roomType = SpellingRoomType.parseMessageCode(invite.roomType);
        this.roomName = invite.roomName;
        this.roomDesc = invite.roomDesc;
        this.roomImage = invite.roomImage;

        this.pattern = SpellingPatternParam.parseMessagePattern(invite.pattern);
        this.inviterUserId = invite.inviterUserId;

    }

    /**
     * Same mapping as the constructor above, field for field.
     */
    public ChatLinkSpellingInvitation(@NonNull TIMMessage message, @NonNull Sender sender, SpellingGroupInvite invite) {
        super(message, sender);

        this.roomId = invite.roomId;
        this.roomNo = invite.roomNo;
        this.roomCode = invite.currentCode;
        this.roomType = SpellingRoomType.parseMessageCode(invite.roomType);
        this.roomName = invite.roomName;
        this.roomDesc = invite.roomDesc;
        this.roomImage = invite.roomImage;

        this.pattern = SpellingPatternParam.parseMessagePattern(invite.pattern);
        this.inviterUserId = invite.inviterUserId;
    }
}
