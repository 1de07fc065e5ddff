package com.weldalin.mzcz.lib.tencent_im.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageDraft;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.vo.ChatTeamHint;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.data.bean.doo.ChatGiftAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkActivityAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkArticleAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkCircleAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkGroupAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkGuildAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkPostAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkTeamAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkUserAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLuckyMoneyAttachment;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.GroupBannedAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupNoticePublishAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupNotifyAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupShieldAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.doo.SpellingEventEnter;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.doo.SpellingEventSystem;
import com.weldalin.mzcz.data.bean.doo.SpellingGroupInvite;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatEvent;
import com.weldalin.mzcz.data.bean.vo.ChatGuildHint;
import com.weldalin.mzcz.data.bean.vo.ChatHint;
import com.weldalin.mzcz.data.bean.vo.ChatHintLuckyMoney;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatLinkActivity;
import com.weldalin.mzcz.data.bean.vo.ChatLinkArticle;
import com.weldalin.mzcz.data.bean.vo.ChatLinkCircle;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGroup;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGuild;
import com.weldalin.mzcz.data.bean.vo.ChatLinkPost;
import com.weldalin.mzcz.data.bean.vo.ChatLinkSpellingInvitation;
import com.weldalin.mzcz.data.bean.vo.ChatLinkTeam;
import com.weldalin.mzcz.data.bean.vo.ChatLinkUser;
import com.weldalin.mzcz.data.bean.vo.ChatSystem;
import com.weldalin.mzcz.data.bean.vo.ChatTempShieldHint;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.GroupBannedHint;
import com.weldalin.mzcz.data.bean.vo.GroupChatHint;
import com.weldalin.mzcz.data.bean.vo.GroupNoticeMessage;
import com.weldalin.mzcz.data.bean.vo.chat.ChatMsgGift;
import com.weldalin.mzcz.data.bean.vo.chat.ChatMsgLuckyMoney;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.h.k.message.CustomMessage2;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.widget.discuss.UserAt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns Tencent IM messages into the chat list's items and texts: time headers, summaries for the
 * conversation list and notifications, drafts, mentions and unread counts.
 */
public class ChatMessageHelper {
    /** Messages closer than this to the last time header share it. */
    private static final long TIME_GAP = 5 * 60 * 1000L;
    private static final int IM_SDK_APP_ID = 1400000000;

    /**
     * The time header for a message at timestamp (ms), or null when the last header, shown at
     * lastTimestamp, is less than five minutes away.
     */
    @Nullable
    public static String formatRelativeTime(long timestamp, long lastTimestamp) {
        if (Math.abs(timestamp - lastTimestamp) < TIME_GAP) return null;
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }

    /** A ban length in minutes as text, e.g. 1 day 2 hours. */
    public static String formatDuration(long minutes) {
        long days = minutes / (24 * 60), hours = minutes / 60 % 24, mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        if (hours > 0) sb.append(hours).append("小时");
        if (mins > 0 || sb.length() == 0) sb.append(mins).append("分钟");
        return sb.toString();
    }

    /**
     * An image item. A local file is shown at once; otherwise the view hears of the file through
     * loadChatImageSuccess, with null when there is none.
     */
    public static ChatImage toImageChat(TIMMessage message, Sender sender, ChatMediaCallback<?> callback) {
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        String path = elem == null ? null : elem.getPath();
        if (path != null && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return new ChatImage(message, sender, path, options.outWidth, options.outHeight);
        }
        ChatImage chat = new ChatImage(message, sender);
        if (callback != null) callback.loadChatImageSuccess(chat.id, null, 0, 0);
        return chat;
    }

    /**
     * A voice item. A sound that is not on this device is fetched into the cache and the view
     * hears of it through loadChatAudioSuccess (null when that fails).
     */
    public static ChatAudio toAudioChat(TIMMessage message, Sender sender, ChatMediaCallback<?> callback) {
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        String path = elem == null ? null : elem.getPath();
        if (path != null && new File(path).exists()) {
            return new ChatAudio(message, sender, path);
        }
        ChatAudio chat = new ChatAudio(message, sender);
        if (elem == null) return chat;
        File file = new File(AppStorage.getCacheDir2(), "audio_" + message.getMsgId());
        elem.getSoundToFile(file.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.loadChatAudioSuccess(chat.id, null);
            }

            @Override
            public void onSuccess() {
                if (callback != null) callback.loadChatAudioSuccess(chat.id, file.getAbsolutePath());
            }
        });
        return chat;
    }

    /** The item for a custom message of a chat or group, or null for one that shows nothing. */
    @Nullable
    public static Chat toCustomChat(CustomMessage2 customMessage, Sender sender) {
        if (!customMessage.hasAttachment()) return null;
        TIMMessage message = customMessage.getMessage();
        int type = customMessage.getType();
        switch (type) {
            case 101: return new ChatLinkActivity(message, sender, customMessage.getAttachment(ChatLinkActivityAttachment.class));
            case 102: return new ChatLinkCircle(message, sender, customMessage.getAttachment(ChatLinkCircleAttachment.class));
            case 103: return new ChatLinkPost(message, sender, customMessage.getAttachment(ChatLinkPostAttachment.class));
            case 104: return new ChatLinkArticle(message, sender, customMessage.getAttachment(ChatLinkArticleAttachment.class));
            case 105: return new ChatLinkUser(message, sender, customMessage.getAttachment(ChatLinkUserAttachment.class));
            case 106: return new ChatLinkGroup(message, sender, customMessage.getAttachment(ChatLinkGroupAttachment.class));
            case 107: return new ChatLinkGuild(message, sender, customMessage.getAttachment(ChatLinkGuildAttachment.class));
            case 108: return new ChatLinkTeam(message, sender, customMessage.getAttachment(ChatLinkTeamAttachment.class));
            case 52: {
                CustomAtTxt at = customMessage.getAttachment(CustomAtTxt.class);
                return sender == null ? null : new ChatText(message, at.txt, sender, parseUserAts(at.userAtList));
            }
            case 14: return sender == null ? null : new ChatLinkSpellingInvitation(message, sender, customMessage.getAttachment(SpellingEventInvite.class));
            case 1112: return sender == null ? null : new ChatLinkSpellingInvitation(message, sender, customMessage.getAttachment(SpellingGroupInvite.class));
            case 201: {
                ChatHintAttachment hint = customMessage.getAttachment(ChatHintAttachment.class);
                if (hint.redEnvelopeId != null) return new ChatHintLuckyMoney(message, hint.hintTxt, hint.redEnvelopeId);
                String peer = message.getConversation() == null ? null : message.getConversation().getPeer();
                if (peer != null && message.getConversation().getType() == TIMConversationType.Group) {
                    if (GuildCache.getInstance().findGuild(peer) != null) return new ChatGuildHint(message, hint);
                    if (TeamInfoManager.getInstance().getLocal(peer) != null) return new ChatTeamHint(message, hint);
                }
                return new ChatHint(message, hint);
            }
            case 210: return new ChatMsgGift(message, sender, customMessage.getAttachment(ChatGiftAttachment.class));
            case 1113: {
                // Red packets are a private chat's: the group screens have no row (binder) for one.
                boolean group = message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group;
                return group ? null : new ChatMsgLuckyMoney(message, sender, customMessage.getAttachment(ChatLuckyMoneyAttachment.class));
            }
            case 1110: return sender == null ? null : new GroupNoticeMessage(message, sender, customMessage.getAttachment(GroupNoticePublishAttachment.class));
            case 1102: return new GroupChatHint(message, customMessage.getAttachment(GroupSilenceAttachment.class), GuildCache.getInstance().findGuild(peerOf(message)) == null);
            case 1108:
            case 1109: return new GroupBannedHint(message, customMessage.getAttachment(GroupBannedAttachment.class), type);
            case 1106:
            case 1107: return new ChatTempShieldHint(message, customMessage.getAttachment(GroupShieldAttachment.class).getSummary(type), type);
            default: return null;
        }
    }

    /** The item for a spelling-room event, or null for an event that shows nothing in the chat. */
    @Nullable
    public static Chat toSpellingEventChat(SpellingMessage spellingMessage, TIMMessage message, @Nullable Sender sender) {
        if (!spellingMessage.hasEvent()) return null;
        String id = message.getMsgId();
        long timestamp = message.timestamp() * 1000L;
        switch (spellingMessage.getType()) {
            case 10: return new ChatEvent(id, timestamp, spellingMessage.getEvent(SpellingEventEnter.class));
            case 51: {
                SpellingEventSystem system = spellingMessage.getEvent(SpellingEventSystem.class);
                return new ChatSystem(id, timestamp, system.nickname, system.avatar, system.txtDesc == null ? "" : system.txtDesc);
            }
            case 52: {
                CustomAtTxt at = spellingMessage.getEvent(CustomAtTxt.class);
                return sender == null ? null : new ChatText(message, at.txt, sender, parseUserAts(at.userAtList));
            }
            case 14: return sender == null ? null : new ChatLinkSpellingInvitation(message, sender, spellingMessage.getEvent(SpellingEventInvite.class));
            default: return null;
        }
    }

    /** The text of a message whose first element is text. */
    public static String getTextFromMessage(TIMMessage message) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Text) sb.append(((TIMTextElem) elem).getText());
        }
        return sb.toString();
    }

    /** One line for the conversation list or a notification. */
    public static String getMessageSummary(CustomMessage2 customMessage) {
        TIMMessage message = customMessage.getMessage();
        TIMElem elem = message.getElement(0);
        if (elem == null) return "";
        switch (elem.getType()) {
            case Text: return getTextFromMessage(message);
            case Image: return "[图片]";
            case Sound: return "[语音]";
            case Custom: break;
            default: return "[消息]";
        }
        if (!customMessage.hasAttachment()) return "[消息]";
        switch (customMessage.getType()) {
            case 52: return customMessage.getAttachment(CustomAtTxt.class).txt;
            case 14: return "[拼字邀请]";
            case 1112: return "[拼字邀请] " + customMessage.getAttachment(SpellingGroupInvite.class).roomName;
            case 201: return customMessage.getAttachment(ChatHintAttachment.class).hintTxt;
            case 210: return "[礼物] " + customMessage.getAttachment(ChatGiftAttachment.class).title;
            case 1113: return "[红包] " + customMessage.getAttachment(ChatLuckyMoneyAttachment.class).title;
            case 1110: return "[群公告] " + customMessage.getAttachment(GroupNoticePublishAttachment.class).title;
            case 1101: return customMessage.getAttachment(GroupNotifyAttachment.class).info;
            case 1102: return customMessage.getAttachment(GroupSilenceAttachment.class).getSummary(peerOf(message));
            case 1106:
            case 1107: return customMessage.getAttachment(GroupShieldAttachment.class).getSummary(customMessage.getType());
            default:
                if (customMessage.getType() >= 101 && customMessage.getType() <= 108) {
                    return "[链接] " + customMessage.getAttachment(ChatLinkAttachment.class).title;
                }
                return "[消息]";
        }
    }

    /** "nickname: content" for what members say; hints and notices keep their own text. */
    public static String getSummaryWithSender(CustomMessage2 customMessage, String content, String nickname) {
        TIMElem elem = customMessage.getMessage().getElement(0);
        boolean said = elem != null && (elem.getType() != TIMElemType.Custom || !customMessage.hasAttachment()
                || customMessage.getType() == 52 || customMessage.getType() == 210 || customMessage.getType() == 1113
                || (customMessage.getType() >= 101 && customMessage.getType() <= 108));
        return said ? nickname + "：" + content : content;
    }

    /** The mentions of an @ message: a JSON array of {userId, nickname}; null when there is none. */
    @Nullable
    public static UserAt[] parseUserAts(String userAtList) {
        if (TextUtils.isEmpty(userAtList)) return null;
        try {
            JSONArray array = new JSONArray(userAtList);
            UserAt[] ats = new UserAt[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ats[i] = new UserAt(object.optString("userId"), object.optString("nickname"));
            }
            return ats;
        } catch (Exception e) {
            return null;
        }
    }

    /** The text a conversation's draft holds. */
    public static String getDraftText(@Nullable TIMMessageDraft draft) {
        if (draft == null) return "";
        StringBuilder sb = new StringBuilder();
        for (TIMElem elem : draft.getElems()) {
            if (elem.getType() == TIMElemType.Text) sb.append(((TIMTextElem) elem).getText());
        }
        return sb.toString();
    }

    public static TIMMessageDraft buildTextDraft(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessageDraft draft = new TIMMessageDraft();
        draft.setElem(elem);
        return draft;
    }

    /** Unread messages over all private chats and groups. */
    public static int getUnreadCount() {
        int count = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.C2C || conversation.getType() == TIMConversationType.Group) {
                count += (int) conversation.getUnreadMessageNum();
            }
        }
        return count;
    }

    public static int getImSdkAppId() {
        return IM_SDK_APP_ID;
    }

    /** Lets the IM service push messages to this device while the app is in the background. */
    public static void registerPushChannel() {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    private static String peerOf(TIMMessage message) {
        return message.getConversation() == null ? "" : message.getConversation().getPeer();
    }
}
