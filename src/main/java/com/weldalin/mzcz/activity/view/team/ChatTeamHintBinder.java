/*
 * Binds ChatTeamHint items into a chat hint chosen by msgType. Type 3 shows a fixed title and a
 * description with two tappable phrases. Types 4 and 5 build an invite or join sentence in the
 * upper text view, with tappable names that open user homepages. Name taps go to the
 * MessageActionListener passed to the constructor. The two phrases call the GroupChatKitActions
 * from setChatRoomListener, which is read at tap time, so it can be set after items are bound.
 * Each bind first clears the movement method and hides the description, because holders are
 * recycled between types.
 */
package com.weldalin.mzcz.activity.view.team;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.activity.bean.vo.ChatTeamHint;
import com.weldalin.mzcz.data.binder.BaseMessageBinder;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;
import com.weldalin.mzcz.utils.ColorClickableSpan;

import org.jetbrains.annotations.NotNull;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 战队聊天提示
 */
public class ChatTeamHintBinder extends ItemViewBinder<ChatTeamHint, ChatTeamHintBinder.ChatTeamHintHolder> {

    private final BaseMessageBinder.MessageActionListener homepageJumper;
    /**
     * Uuid of the signed-in user, read once at construction; case 4 compares it with the inviter
     * and invitee ids to pick the wording, so a binder built before an account change keeps the
     * earlier uuid.
     */
    private final String currentUserUuid;
    /**
     * Null until setChatRoomListener is called; both type 3 phrases check it on each tap and do
     * nothing while it is null.
     */
    private GroupChatKitActions chatRoomListener;

    public ChatTeamHintBinder(@NotNull BaseMessageBinder.MessageActionListener homepageJumper) {
        this.homepageJumper = homepageJumper;
        this.currentUserUuid = SessionManager.getSelf().uuid;
    }

    @NonNull
    @Override
    protected ChatTeamHintHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatTeamHintHolder(inflater.inflate(R.layout.binder_chat_hint, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatTeamHintHolder holder, @NonNull ChatTeamHint hint) {
        // A recycled holder may still carry the link movement method from an earlier type 4 or 5
        // bind; clearing it keeps the plain type 3 title from handling taps as links.
        holder.blackTipText.setMovementMethod(null);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        holder.descText.setVisibility(View.GONE);
        String nickname01, nickname01Id;
        // The second name and its id stay empty and null unless the third-person wording of case 4
        // fills them; a null id later selects the single-link path.
        String nickname02 = "", nickname02Id = null;
        // Types other than 3, 4 and 5 set no text, so the holder keeps whatever upper text it
        // showed before, with the description hidden.
        switch (hint.msgType) {
            case 3:
                holder.blackTipText.setText("战队已创建成功");
                sb.append("你可以选择 邀请好友 或 分享战队 给他人");
                ColorClickableSpan span2 = new ColorClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (chatRoomListener != null) {
                            chatRoomListener.inviteUser();
                        }
                    }
                };
                // Offsets count characters in the sentence: after the space at index 5, the four
                // characters for inviting friends sit at 6 to 10 and the share-team characters at
                // 13 to 17, so any change to the sentence means recounting both ranges.
                sb.setSpan(span2, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ColorClickableSpan span3 = new ColorClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (chatRoomListener != null) {
                            chatRoomListener.shareGroup();
                        }
                    }
                };
                sb.setSpan(span3, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(sb);
                // Without LinkMovementMethod, taps on the two spans would not reach their onClick.
                holder.descText.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case 4:
                // The wording depends on who is viewing: the inviter sees "我" for themselves, the
                // invitee sees "你", and anyone else sees both names; only this last branch fills
                // the second name.
                if (currentUserUuid.equals(hint.inviterUserId)) {
                    nickname01 = hint.userName;
                    nickname01Id = hint.userId;
                    String tmp = String.format("我邀请了%s加入了战队", nickname01);
                    sb.append(tmp);
                } else if (currentUserUuid.equals(hint.userId)) {
                    nickname01 = hint.inviterUserName;
                    nickname01Id = hint.inviterUserId;
                    String tmp = String.format("%s邀请了你加入了战队", nickname01);
                    sb.append(tmp);
                } else {
                    nickname01 = hint.inviterUserName;
                    nickname01Id = hint.inviterUserId;
                    nickname02 = hint.userName;
                    nickname02Id = hint.userId;
                    String tmp = String.format("%s邀请了%s加入了战队", nickname01, nickname02);
                    sb.append(tmp);
                }
                if (!TextUtils.isEmpty(nickname01)) {
                    // indexOf takes the first occurrence: the invitee's name at index 4, after the
                    // fixed prefix, when the viewer invited, and otherwise the inviter's name at
                    // index 0.
                    int start = sb.toString().indexOf(nickname01);
                    int end = start + nickname01.length();
                    ColorClickableSpan span = new ColorClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            homepageJumper.jumpHomePage(nickname01Id);
                        }
                    };
                    sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A null second id means only one name was linked; otherwise the second name needs
                // its own span before the text is set.
                if (TextUtils.isEmpty(nickname02Id)) {
                    holder.blackTipText.setText(sb);
                    holder.blackTipText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {

                    // The second span is measured from the end instead of with indexOf, so it
                    // still lands on the invitee when both names are equal or one contains the
                    // other. Example: inviter "A" and invitee "B" give "A邀请了B加入了战队", length 10, so
                    // start = 10 - 5 - 1 = 4 and end = 5.
                    if (!TextUtils.isEmpty(nickname02)) {
                        // The second name sits right before the fixed tail of the sentence.
                        int start = sb.length() - "加入了战队".length() - nickname02.length();
                        int end = start + nickname02.length();
                        // Copied into a local because nickname02Id is assigned twice, so it is not
                        // effectively final and cannot be captured by the anonymous span.
                        String jumpUserId = nickname02Id;
                        ColorClickableSpan span = new ColorClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                homepageJumper.jumpHomePage(jumpUserId);
                            }
                        };
                        sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.blackTipText.setText(sb);
                    holder.blackTipText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                break;
            case 5:
                // Type 5 links only the joining user, whose name starts the sentence, so indexOf
                // gives 0 for any non-empty name.
                nickname01 = hint.userName;
                nickname01Id = hint.userId;
                String tmp = String.format("%s加入了战队", nickname01);
                sb.append(tmp);
                if (!TextUtils.isEmpty(nickname01)) {
                    int start = sb.toString().indexOf(nickname01);
                    int end = start + nickname01.length();
                    ColorClickableSpan span = new ColorClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            homepageJumper.jumpHomePage(nickname01Id);
                        }
                    };
                    sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.blackTipText.setText(sb);
                holder.blackTipText.setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
    }


    /**
     * 设置邀请好友与分享战队的回调
     */
    public void setChatRoomListener(GroupChatKitActions chatRoomListener) {
        // Spans created earlier read this field when tapped, so replacing it also redirects
        // phrases already on screen.
        this.chatRoomListener = chatRoomListener;

    }


    /**
     * blackTipText carries the type 3 title or the linked type 4 or 5 sentence; descText is shown
     * only for type 3.
     */
    static class ChatTeamHintHolder extends RecyclerView.ViewHolder {
        TextView blackTipText;
        TextView descText;

        ChatTeamHintHolder(View itemView) {
            super(itemView);
            blackTipText = itemView.findViewById(R.id.textBlackTip);
            descText = itemView.findViewById(R.id.textDesc);
        }
    }
}
