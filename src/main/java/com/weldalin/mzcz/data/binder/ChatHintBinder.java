/*
 * Renders guild system hints for message types 3, 4 and 5 as text with clickable parts. Type 3
 * offers invite and share links that call the GroupChatKitActions set later through
 * setChatRoomView. Types 4 and 5 link user names to a home-page jump through the listener given at
 * construction. The current user's id is read once when the binder is built. Each link is added as
 * a ColorClickableSpan over a character range found in the composed string, and the text view gets
 * LinkMovementMethod so that the spans can receive taps.
 */
package com.weldalin.mzcz.data.binder;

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
import com.weldalin.mzcz.data.bean.vo.ChatGuildHint;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;
import com.weldalin.mzcz.utils.ColorClickableSpan;

import me.drakeet.multitype.ItemViewBinder;

import org.jetbrains.annotations.NotNull;

/**
 * 公会聊天-提示
 */
public class ChatHintBinder extends ItemViewBinder<ChatGuildHint, ChatHintBinder.ChatHintHolder> {
    
    /**
     * Null until setChatRoomView is called; while it is null, the invite and share links in type 3
     * do nothing.
     */
    private GroupChatKitActions chatRoomView;
    
    private final String currentUserId;
    private final BaseMessageBinder.MessageActionListener homePageJumper;
    
    public ChatHintBinder(@NotNull BaseMessageBinder.MessageActionListener homePageJumper) {
        // Captured once, so later changes to the session user are not reflected in this binder's
        // output.
        currentUserId = SessionManager.getSelf().uuid;
        this.homePageJumper = homePageJumper;
    }
    
    @NonNull
    @Override
    protected ChatHintHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatHintHolder(inflater.inflate(R.layout.binder_chat_hint, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull ChatHintHolder holder, @NonNull ChatGuildHint hint) {
        // Resets any movement method a recycled holder kept from an earlier bind. Each case that
        // adds links sets it again.
        holder.blackTipView.setMovementMethod(null);
        final SpannableStringBuilder sp = new SpannableStringBuilder();
    
        // Hidden by default so that only type 3 shows the description line, even on a recycled
        // holder.
        holder.descView.setVisibility(View.GONE);
        switch (hint.msgType) {
            case 3: {// 你可以选择邀请好友或者分享公会给他人
                holder.blackTipView.setText("公会已创建成功");
                final String back = "你可以选择 邀请好友 或 分享公会 给他人";
                
                sp.append(back);
                ColorClickableSpan backKey1Span = new ColorClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 邀请好友
                        if (chatRoomView != null) chatRoomView.inviteUser();
                    }
                };
                // The offsets are tied to the literal text above. Index 6 is where the first
                // four-character action starts, after five characters and a space, so this span
                // covers characters 6 to 10. Editing the sentence requires recomputing these
                // offsets.
                sp.setSpan(backKey1Span, 6, 6 + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    
                ColorClickableSpan backKey2Span = new ColorClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 分享公会
                        if (chatRoomView != null) chatRoomView.shareGroup();
                    }
                };
                // Skips the first action (4 characters) plus space, "或" and space (3 characters),
                // so the span covers characters 13 to 17, which is the second four-character
                // action.
                sp.setSpan(backKey2Span, 6 + 4 + 3, 6 + 4 + 3 + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(sp);
                holder.descView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
            case 4: {// xxx邀请xxx加入了公会
                int start;
                String jumpName;
                String targetUserId;
                String format;
                String nameTemp;
                String userIdTemp;
                // Picks the wording and link targets by who the current user is. As the inviter,
                // the invitee's name links to the invitee. As the invitee, the inviter's name
                // links to the inviter. As a third party, both names link, and userIdTemp carries
                // the invitee id for the second link.
                if (currentUserId.equals(hint.inviterUserId)) {// 你邀请 xx 加入了公会
                    jumpName = hint.userName;
                    targetUserId = hint.userId;
                    nameTemp = "我";
                    userIdTemp = "";
                    format = "%s邀请了%s加入了公会";
                } else if (currentUserId.equals(hint.userId)) {// xx 邀请你加入了公会
                    jumpName = hint.inviterUserName;
                    targetUserId = hint.inviterUserId;
                    nameTemp = hint.inviterUserName;
                    userIdTemp = "";
                    // This format has a single %s. String.format ignores the extra userName
                    // argument.
                    format = "%s邀请了你加入了公会";
                } else {// xx邀请 xx加入了公会
                    jumpName = hint.inviterUserName;
                    targetUserId = hint.inviterUserId;
                    nameTemp = hint.inviterUserName;
                    userIdTemp = hint.userId;
                    format = "%s邀请了%s加入了公会";
                }
                // Turns a null name into an empty string so the isEmpty check below covers both
                // null and empty.
                jumpName = !TextUtils.isEmpty(jumpName) ? jumpName : "";
                String content = String.format(format, nameTemp, hint.userName);
                sp.append(content);
                if (!TextUtils.isEmpty(jumpName)) {
                    // Uses the first occurrence of the name. In the third-party branch that is the
                    // inviter's name at index 0.
                    start = content.indexOf(jumpName);
                    ColorClickableSpan jumpSpan = new ColorClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            homePageJumper.jumpHomePage(targetUserId);
                        }
                    };
                    sp.setSpan(jumpSpan, start, start + jumpName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
    
                if (!TextUtils.isEmpty(userIdTemp)) {
                    jumpName = !TextUtils.isEmpty(hint.userName) ? hint.userName : "";
                    if (!TextUtils.isEmpty(jumpName)) {
                        // Searches past the inviter's name and the three-character "邀请了" so that
                        // identical names still find the invitee. For example, in "Ann邀请了Ann加入了公会"
                        // the search starts at 3+3=6 and finds the second "Ann". String.valueOf
                        // matches the "null" text that String.format writes for a null name.
                        start = content.indexOf(jumpName, String.valueOf(nameTemp).length() + "邀请了".length());
                        ColorClickableSpan jumpSpan = new ColorClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                homePageJumper.jumpHomePage(userIdTemp);
                            }
                        };
                        sp.setSpan(jumpSpan, start, start + jumpName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.blackTipView.setText(sp);
                holder.blackTipView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
            case 5: {// 成员xxx加入了公会
                // A null userName is written as "null" in the text, but no link is added because
                // jumpName is null.
                final String join = String.format("%s加入了公会", hint.userName);
                final String jumpName = hint.userName;
    
                sp.append(join);
                if (!TextUtils.isEmpty(jumpName)) {
                    int start = join.indexOf(jumpName);
                    ColorClickableSpan backKey2Span = new ColorClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Reads hint.userId when tapped, from the hint captured at bind time.
                            homePageJumper.jumpHomePage(hint.userId);
                        }
                    };
                    sp.setSpan(backKey2Span, start, start + jumpName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.blackTipView.setText(sp);
                holder.blackTipView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
        }
    }
    
    /**
     * Can be called after the binder is built; spans created earlier read the field when clicked,
     * so they pick up the new value.
     */
    public void setChatRoomView(GroupChatKitActions chatRoomView) {
        this.chatRoomView = chatRoomView;
    }

    static class ChatHintHolder extends RecyclerView.ViewHolder {
        TextView blackTipView;
        TextView descView;
        
        ChatHintHolder(View view) {
            super(view);
            
            blackTipView = view.findViewById(R.id.textBlackTip);
            descView = view.findViewById(R.id.textDesc);
        }
    }
}
