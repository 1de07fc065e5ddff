/*
 * Shows a chat message that links to a circle, adding an optional heat label on top of the content
 * bound by ChatLinkBinder. Tapping the background opens that circle's detail screen. Long presses
 * are set up through setupLongClick, and the holder returns the MessageActionListener given to the
 * constructor as its action listener.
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

public class ChatLinkCircleBinder2 extends ChatLinkBinder<ChatLinkCircle, ChatLinkCircleBinder2.ChatLinkCircleHolder> {
    private BaseMessageBinder.MessageActionListener listener;

    public ChatLinkCircleBinder2(BaseMessageBinder.MessageActionListener callback) {
        listener = callback;
    }

    @NonNull
    @Override
    protected ChatLinkCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkCircleHolder(inflater.inflate(R.layout.binder_group_chat_link_circle_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkCircleHolder holder, @NonNull ChatLinkCircle item) {
        super.bindContent(context, holder, item);

        // A null circleHot hides the label; any other value is formatted by
        // HeatViewUtils.formatTemperature. Hiding matters because holders are recycled and would
        // otherwise keep an old value.
        if (item.circleHot != null) {
            ViewUtils.show(holder.hotText);
            holder.hotText.setText(HeatViewUtils.formatTemperature(item.circleHot));
        } else {
            ViewUtils.hide(holder.hotText);
        }
    }

    class ChatLinkCircleHolder extends ChatLinkBinder.ChatLinkViewHolder<ChatLinkCircle> {
        TextView hotText;

        ChatLinkCircleHolder(View convertView) {
            super(convertView);
            hotText = convertView.findViewById(R.id.circleHot);

            setupLongClick(backgroundView, false, false);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        protected void onBackgroundClick() {
            CircleDetailsActivity.start(itemView.getContext(), message.circleId);
        }

        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
