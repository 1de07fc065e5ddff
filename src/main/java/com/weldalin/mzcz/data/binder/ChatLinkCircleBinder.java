/*
 * Shows a chat message that links to a circle. It builds on ChatLinkBinder's content binding and
 * adds a heat temperature label. A tap on the message background opens the circle's detail page,
 * and a long press is set up on the background. Message actions go through the listener passed in
 * at construction.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatLinkCircle;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.utils.HeatViewUtils;
import com.weldalin.mzcz.utils.ViewUtils;

/**
 * 圈子链接消息
 */
public class ChatLinkCircleBinder extends ChatLinkBinder<ChatLinkCircle, ChatLinkCircleBinder.CircleViewHolder> {
    private BaseMessageBinder.MessageActionListener listener;

    public ChatLinkCircleBinder(BaseMessageBinder.MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CircleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleViewHolder(inflater.inflate(R.layout.binder_group_chat_link_circle, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull CircleViewHolder holder, @NonNull ChatLinkCircle msg) {
        super.bindContent(context, holder, msg);
        // A null heat value hides the label. Otherwise the int value is formatted by HeatViewUtils
        // as a temperature.
        if (msg.circleHot != null) {
            ViewUtils.show(holder.hotView);
            holder.hotView.setText(HeatViewUtils.formatTemperature(msg.circleHot.intValue()));
        } else {
            ViewUtils.hide(holder.hotView);
        }
    }

    /**
     * An inner class, so getActionListener can return the binder's listener.
     */
    class CircleViewHolder extends ChatLinkViewHolder<ChatLinkCircle> {
        TextView hotView;

        CircleViewHolder(View itemView) {
            super(itemView);
            hotView = itemView.findViewById(R.id.circleHot);
            setupLongClick(backgroundView, false, true);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        protected void onBackgroundClick() {
            // message.circleId must be non-null here, because its int value is used.
            CircleDetailsActivity.start(itemView.getContext(), message.circleId.intValue());
        }

        @Override
        void onStatusIconClick() {
        }
    }
}
