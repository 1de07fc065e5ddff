/*
 * Renders chat system hints, choosing the text by msgType: friend added, group created, member
 * invited, member joined, per-side hint text, or plain content. Tappable names and actions are
 * ClickableSpans that either call navigator.jumpHomePage with a user id or call the optional
 * chatRoomListener. Whether a hint is phrased for "you" is decided by comparing message user ids
 * with the current user id captured once in the constructor. Holders are recycled, so each bind
 * first resets the hint view's movement method and hides the description view.
 */
package com.weldalin.mzcz.data.binder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.weldalin.mzcz.data.bean.vo.ChatHint;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;
import com.weldalin.mzcz.utils.ColorClickableSpan;

import me.drakeet.multitype.ItemViewBinder;

import org.jetbrains.annotations.NotNull;

public class ChatHintBinder2 extends ItemViewBinder<ChatHint, ChatHintBinder2.ChatHintViewHolder> {
    private final BaseMessageBinder.MessageActionListener navigator;
    /**
     * Captured once from SessionManager.getSelf() when the binder is built and compared with
     * equals in several branches, so it must be non-null; a later change of session user is not
     * seen by this binder.
     */
    private final String currentUserId;
    private GroupChatKitActions chatRoomListener;

    public ChatHintBinder2(@NotNull BaseMessageBinder.MessageActionListener navigator) {
        this.navigator = navigator;
        this.currentUserId = SessionManager.getSelf().uuid;
    }

    @NonNull
    @Override
    protected ChatHintViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatHintViewHolder(inflater.inflate(R.layout.binder_chat_hint, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatHintViewHolder holder, @NonNull ChatHint item) {
        // A recycled holder may still carry LinkMovementMethod from a linked hint; clearing it
        // keeps plain-text hints from reacting as links.
        holder.hintView.setMovementMethod(null);

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        holder.descView.setVisibility(View.GONE);
        switch (item.msgType) {
            case 2: {
                // The sender sees plain confirmation text; the other side gets a link to the
                // sender's homepage plus a description line.
                if (currentUserId.equals(item.fromUserId)) {
                    holder.hintView.setText("你们已成功添加为好友");
                } else {
                    ssb.append("对方已添加你为好友，你可以选择 加为好友");
                    ssb.setSpan(new ColorClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            navigator.jumpHomePage(item.fromUserId);
                        }
                    }, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.hintView.setText(ssb);
                    holder.hintView.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.descView.setVisibility(View.VISIBLE);
                    holder.descView.setText("你已允许任何人加你为好友");
                }
                break;
            }
            case 3: {
                holder.hintView.setText("群已创建成功");

                // The fixed offsets below assume this exact text: five characters plus a space put
                // the first action at 6 to 10, and "或" with its spaces puts the second at 13 to
                // 17.
                ssb.append("你可以选择 邀请好友 或 分享本群 给他人");
                ssb.setSpan(new ColorClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (chatRoomListener != null) {
                            chatRoomListener.inviteUser();
                        }
                    }
                }, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ColorClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (chatRoomListener != null) {
                            chatRoomListener.shareGroup();
                        }
                    }
                }, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(ssb);
                // Here the links live in descView, so it, not hintView, gets the movement method.
                holder.descView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
            case 4: {
                String topName;
                String topid;
                String bottomName = "";
                String bottomUserId = null;
                String message;
                // Three viewpoints: the current user invited someone, the current user was
                // invited, or both people are others; only the last one has a second name and id.
                if (currentUserId.equals(item.inviterUserId)) {
                    topName = item.userName;
                    topid = item.userId;
                    message = String.format("我邀请了%s加入了本群", topName);
                } else if (currentUserId.equals(item.userId)) {
                    topName = item.inviterUserName;
                    topid = item.inviterUserId;
                    message = String.format("%s邀请了你加入了本群", topName);
                } else {
                    topName = item.inviterUserName;
                    topid = item.inviterUserId;
                    bottomName = item.userName;
                    bottomUserId = item.userId;
                    message = String.format("%s邀请了%s加入了本群", topName, bottomName);
                }

                ssb.append(message);

                // An empty name gets no link. The first span is placed at the first occurrence of
                // its name; the second sits just before the closing text.
                if (!TextUtils.isEmpty(topName)) {
                    // The first occurrence of the name is linked; e.g. "Tom邀请了你加入了本群" gives index
                    // 0 and a span of 0 to 3.
                    int index = message.indexOf(topName);
                    // Copied into a new local so the anonymous span class can capture it, since
                    // topid itself is assigned in several branches.
                    String finalTopId = topid;
                    ssb.setSpan(new ColorClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            navigator.jumpHomePage(finalTopId);
                        }
                    }, index, index + topName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Only the third viewpoint sets bottomUserId, so the first two finish here with a
                // single link.
                if (TextUtils.isEmpty(bottomUserId)) {
                    holder.hintView.setText(ssb);
                    holder.hintView.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                }

                if (!TextUtils.isEmpty(bottomName)) {
                    // Counted back from the fixed ending instead of using indexOf, which could
                    // land inside topName when one name contains the other. E.g. "A邀请了Bob加入了本群"
                    // has length 12, so index = 12 - 5 - 3 = 4 and the span is 4 to 7.
                    int index = message.length() - "加入了本群".length() - bottomName.length();
                    String finalBottomUserId = bottomUserId;
                    ssb.setSpan(new ColorClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            navigator.jumpHomePage(finalBottomUserId);
                        }
                    }, index, index + bottomName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.hintView.setText(ssb);
                holder.hintView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
            case 5: {
                String userName = item.userName;
                // String.format writes a null name as "null"; the isEmpty check below then leaves
                // that text without a link.
                String message = String.format("%s加入了本群", userName);
                ssb.append(message);
                if (!TextUtils.isEmpty(userName)) {
                    int index = message.indexOf(userName);
                    ssb.setSpan(new ColorClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            navigator.jumpHomePage(item.userId);
                        }
                    }, index, index + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.hintView.setText(ssb);
                holder.hintView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
            case 8: {
                if (currentUserId.equals(item.fromUserId)) {
                    // The sender sees hintTxt and everyone else sees hintTxtReceiver.
                    holder.hintView.setText(item.hintTxt);
                } else {
                    holder.hintView.setText(item.hintTxtReceiver);
                }
                break;
            }
            // These types show the message content unchanged.
            case 0:
            case 1:
            case 6:
                holder.hintView.setText(item.content);
                break;
        }
    }

    /**
     * May be called after construction; the group-created spans read the field at tap time, so a
     * listener set later still takes effect.
     */
    public void setChatRoomListener(GroupChatKitActions listener) {
        chatRoomListener = listener;
    }

    static class ChatHintViewHolder extends RecyclerView.ViewHolder {
        TextView hintView;
        TextView descView;

        ChatHintViewHolder(@NonNull View itemView) {
            super(itemView);
            hintView = itemView.findViewById(R.id.textBlackTip);
            descView = itemView.findViewById(R.id.textDesc);
        }
    }
}
