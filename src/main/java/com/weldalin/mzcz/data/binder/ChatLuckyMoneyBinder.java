/*
 * Renders a lucky-money chat message and reports taps on its card. Each bind calls
 * showSendingAnimation on the holder, which picks the card image, background selected state, title
 * line count and status text from the message's luckyMoneyStatus. One listener object serves both
 * as the holder's action listener and as the target of openLuckyMoney when the card background is
 * tapped.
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

public class ChatLuckyMoneyBinder extends BaseMessageBinder<ChatMsgLuckyMoney, ChatLuckyMoneyBinder.ChatLuckyMoneyViewHolder> {

    private ChatActionListener listener;
    /**
     * Read once when the binder is built, so a binder created before the signed-in user changes
     * keeps comparing against the earlier uid.
     */
    private String selfUid;

    public ChatLuckyMoneyBinder(ChatActionListener showPocketCallback) {
        this.listener = showPocketCallback;
        selfUid = SessionManager.getSelf().uuid;
    }

    @Override
    @NonNull
    protected ChatLuckyMoneyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLuckyMoneyViewHolder(inflater.inflate(R.layout.binder_chat_lucky_money, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLuckyMoneyViewHolder holder, @NonNull ChatMsgLuckyMoney bean) {
        // The holder reads everything from its message, so the context and bean arguments are not
        // used here.
        holder.showSendingAnimation();
    }

    public class ChatLuckyMoneyViewHolder extends BaseMessageBinder.MessageViewHolder<ChatMsgLuckyMoney> {

        ImageView imageView;
        ImageView bgView;
        TextView titleView;
        TextView moneyStatusView;

        ChatLuckyMoneyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            bgView = itemView.findViewById(R.id.bg);
            titleView = itemView.findViewById(R.id.title);
            moneyStatusView = itemView.findViewById(R.id.textMoneyStatus);

            // Only the card background is wired here; in onClick below the base holder's handling
            // runs first for every click.
            bgView.setOnClickListener(this);
        }

        @Override
        MessageActionListener getActionListener() {
            return listener;
        }

        public void showSendingAnimation() {
            titleView.setText(message.title);
            // Made visible up front so statuses 2 and 3 can show it; status 1, and status 2 on
            // another user's message, hide it again.
            moneyStatusView.setVisibility(View.VISIBLE);
            switch (message.luckyMoneyStatus){
                case 1:
                    moneyStatusView.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.pic_pocket_close);
                    bgView.setSelected(true);
                    titleView.setMaxLines(2);
                    break;
                case 2:
                    moneyStatusView.setText("已被领取");
                    imageView.setImageResource(R.drawable.pic_pocket_open);
                    bgView.setSelected(false);
                    //红包是自己发的
                    if(message.sender.uid.equals(selfUid)){
                        titleView.setMaxLines(1);
                    }else {
                        moneyStatusView.setVisibility(View.GONE);
                        titleView.setMaxLines(2);
                    }
                    break;
                case 3:
                    moneyStatusView.setText("已过期");
                    imageView.setImageResource(R.drawable.pic_pocket_close);
                    bgView.setSelected(false);
                    titleView.setMaxLines(1);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v == bgView) {
                // Passes the message's id, current status and sender to the listener.
                listener.openLuckyMoney(message.luckyMoneyId,message.luckyMoneyStatus,message.sender);
            }
        }
    }
}
