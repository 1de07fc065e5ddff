/*
 * Local event lines for a spelling room: display text plus highlight ranges, each a start index,
 * end index and optional id for taps.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.SpellingEventEnter;

/**
 * 事件消息
 *
 */
public class ChatEvent extends Chat {
    public String action;   // 事件描述展示
    public Object[][] highLights; // [ [start, end, 点击的ID更多通过事件识别], ... ]

    public static ChatEvent begin(String word) {
        String action = String.format("拼字已开始，本次目标 %s", word);
        // The text before %s is 11 characters long, so word "cat" highlights 11 to 14.
        Object[][] actionHighLights = new Object[][]{{11, 11 + word.length(), null}};
        return new ChatEvent("begin", System.currentTimeMillis(), action, actionHighLights);
    }

    public static ChatEvent urgePlay() {
        // Same id "begin" as begin events, so equals treats them alike; it has no highlights.
        return new ChatEvent("begin", System.currentTimeMillis(), "已催促房主尽快开始拼字", new Object[0][]);
    }

    private ChatEvent(@NonNull String id, long timestamp, String action, Object[][] highLights) {
        super(id, timestamp);
        this.action = action;
        this.highLights = highLights;
    }

    public ChatEvent(@NonNull String id, long timestamp, SpellingEventEnter enter) {
        super(id, timestamp);
        if (TextUtils.isEmpty(enter.inviterUserId)) {
            action = String.format("%s 加入了房间", enter.user.nickName);
            highLights = new Object[][]{{0, enter.user.nickName.length(), enter.user.userUuid}};
        } else {
            action = String.format("%s 邀请 %s 加入了房间", enter.inviterUserName, enter.user.nickName);
            // Between the names sit a space, two characters and a space, 4 in all: inviter "Tom"
            // and nickname "Al" give ranges 0 to 3 and 7 to 9.
            highLights = new Object[][]{
                    {0, enter.inviterUserName.length(), enter.inviterUserId},
                    {enter.inviterUserName.length() + 4, enter.inviterUserName.length() + 4 + enter.user.nickName.length(), enter.user.userUuid},
            };
        }

    }
}
