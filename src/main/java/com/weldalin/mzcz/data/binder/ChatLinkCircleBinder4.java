/*
 * Binds a circle-link chat message sent by the current user. BaseBinder handles the shared message
 * content. On top of that, this class shows the circle's heat value when there is one, and hides
 * that view when there is none. The holder sets up a long click on the background image and always
 * reports the red dot as visible. Its stopSendingAnimation hook opens the circle's details screen
 * for the message's circleId. Actions go to the ChatActionListener given to the constructor.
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
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.utils.HeatViewUtils;
import com.weldalin.mzcz.utils.ViewUtils;

/**
 * 圈子链接（自己发送）
 */
public class ChatLinkCircleBinder4 extends BaseBinder<ChatLinkCircle, ChatLinkCircleBinder4.CircleViewHolder> {

    class CircleViewHolder extends BaseBinderHolder<ChatLinkCircle> {
        TextView circleHotView;

        CircleViewHolder(View itemView) {
            super(itemView);
            circleHotView = itemView.findViewById(R.id.circleHot);
            // The long click is attached to backgroundImage, which the BaseBinderHolder base class
            // provides. The two false flags are passed through to setupLongClick unchanged.
            setupLongClick(backgroundImage, false, false);
        }

        @Override
        protected void stopSendingAnimation() {
            // The hook takes circleId from the message bound to this holder, so a message must
            // have been bound before it runs.
            CircleDetailsActivity.start(itemView.getContext(), message.circleId);
        }

        @Override
        protected boolean isRedDotVisible() {
            // Always true, whatever message is bound.
            return true;
        }

        @Override
        ChatActionListener getActionListener() {
            return listener;
        }
    }


    private ChatActionListener listener;

    public ChatLinkCircleBinder4(ChatActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CircleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleViewHolder(inflater.inflate(R.layout.binder_chat_link_circle_single_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull CircleViewHolder holder, @NonNull ChatLinkCircle item) {
        // The base class binds the shared content first. Only the heat view is handled after that.
        super.bindContent(context, holder, item);
        // A null circleHot hides the heat view, so a recycled row never shows the value of an
        // earlier circle. Otherwise the value is unboxed to int and passed to
        // HeatViewUtils.formatTemperature.
        if (item.circleHot != null) {
            ViewUtils.show(holder.circleHotView);
            holder.circleHotView.setText(HeatViewUtils.formatTemperature((int) item.circleHot));
        } else {
            ViewUtils.hide(holder.circleHotView);
        }
    }
}
