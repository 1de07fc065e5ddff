/*
 * Binds a lucky-money message row: the title, an envelope image and a status line are chosen from
 * the message's luckyMoneyStatus. Tapping the background hands the envelope's id, status and
 * sender to the chat listener. The signed-in user's uid is read once when the binder is built and
 * compared with the sender to choose the layout for one status. The holder is an inner class so it
 * can reach the binder's listener and that uid.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.vo.chat.ChatMsgLuckyMoney;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;

/**
 * 红包消息 item
 */
public class ChatLuckyMoneySelfBinder extends BaseMessageBinder<ChatMsgLuckyMoney, ChatLuckyMoneySelfBinder.ChatLuckyMoneySelfHolder> {
    private String selfUid;
    private ChatActionListener chatListener;

    public ChatLuckyMoneySelfBinder(ChatActionListener chatListener) {
        this.chatListener = chatListener;
        // Read only once, at construction; if the signed-in user changes later, this binder keeps
        // the earlier uid.
        this.selfUid = SessionManager.getSelf().uuid;
    }

    @NonNull
    @Override
    protected ChatLuckyMoneySelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLuckyMoneySelfHolder(inflater.inflate(R.layout.binder_chat_lucky_money_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLuckyMoneySelfHolder holder, @NonNull ChatMsgLuckyMoney chatLuckyMoney) {
        holder.showSendingAnimation();
    }

    /**
     * Non-static so that getActionListener and onClick can use the enclosing binder's
     * chatListener.
     */
    public class ChatLuckyMoneySelfHolder extends MessageViewHolder<ChatMsgLuckyMoney> {
        ImageView imageView;
        TextView titleView;
        TextView moneyStatusView;
        ImageView backgroundView;

        ChatLuckyMoneySelfHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            backgroundView = itemView.findViewById(R.id.bg);
            titleView = itemView.findViewById(R.id.title);
            moneyStatusView = itemView.findViewById(R.id.textMoneyStatus);

            // Only the background image is wired here, and the base holder's onClick still runs
            // first for it.
            backgroundView.setOnClickListener(this);
        }

        @Override
        MessageActionListener getActionListener() {
            return chatListener;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v == backgroundView) {
                chatListener.openLuckyMoney(message.luckyMoneyId, message.luckyMoneyStatus, message.sender);
            }
        }

        /**
         * The status line is made visible before the switch so recycled rows start from a known
         * state. For a luckyMoneyStatus other than 1, 2 or 3, the image, status text, selection
         * and max lines keep whatever the reused view last showed.
         */
        public void showSendingAnimation() {
            titleView.setText(message.title);
            moneyStatusView.setVisibility(View.VISIBLE);

            switch (message.luckyMoneyStatus) {
                // Status 1 shows a closed envelope with no status line, a selected background, and
                // a title of up to two lines.
                case 1:
                    moneyStatusView.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.pic_pocket_close);
                    backgroundView.setSelected(true);
                    titleView.setMaxLines(2);
                    break;
                case 2:
                    moneyStatusView.setText("已被领取");
                    imageView.setImageResource(R.drawable.pic_pocket_open);
                    backgroundView.setSelected(false);
                    // 自己发出的红包，单行
                    if (message.sender.uid.equals(selfUid)) {
                        titleView.setMaxLines(1);
                    } else {
                        moneyStatusView.setVisibility(View.GONE);
                        titleView.setMaxLines(2);
                    }
                    break;
                case 3:
                    moneyStatusView.setText("已过期");
                    imageView.setImageResource(R.drawable.pic_pocket_close);
                    backgroundView.setSelected(false);
                    titleView.setMaxLines(1);
                    break;
            }
        }
    }
}
