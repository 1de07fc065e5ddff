/*
 * Text chat message that carries a list of mentioned users, built either from known values or from
 * an IM SDK message. The single-argument message constructor builds content by joining face and
 * text elements in order. The other constructors take content from the caller. Mentions are always
 * kept as an array.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Description: 文字消息
 */
public class ChatText extends ChatMessage {
    public String content;
    public UserAt[] ats;

    public ChatText(@NonNull String id, long timestamp, @NonNull Sender sender, @NonNull String content, @Nullable List<UserAt> ats) {
        super(id, timestamp, sender);
        this.content = content;
        if (ats != null) {
            // Copies the list into a new array of the same size; when ats is null the field stays
            // null rather than becoming an empty array.
            this.ats = new UserAt[ats.size()];
            ats.toArray(this.ats);
        }
    }

    private String getTextMsgContent(TIMMessage msg) {
        StringBuilder sb = new StringBuilder();
        // Walks every element in order, so a message of text "hi", a face, then text "x" gives
        // "hi" plus the face bytes decoded as UTF-8 plus "x". Other element types are skipped, and
        // a message with no elements gives "".
        for (int i = 0; i < msg.getElementCount(); i++) {
            switch (msg.getElement(i).getType()) {
                case Face:
                    byte[] faceData = ((TIMFaceElem) msg.getElement(i)).getData();
                    // A face element whose data is null adds nothing.
                    if (faceData != null) {
                        sb.append(new String(faceData, Charset.forName("UTF-8")));
                    }
                    break;
                case Text:
                    sb.append(((TIMTextElem) msg.getElement(i)).getText());
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Content is rebuilt from the message's own elements, and ats is kept as the given array,
     * possibly null.
     */
    public ChatText(@NonNull TIMMessage message, @NonNull Sender sender, @Nullable UserAt[] ats) {
        super(message, sender);
        this.content = getTextMsgContent(message);
        this.ats = ats;
    }

    public ChatText(@NonNull TIMMessage message, String content, @NonNull Sender sender, @Nullable UserAt[] ats) {
        super(message, sender);
        this.content = content;
        this.ats = ats;
    }
}
