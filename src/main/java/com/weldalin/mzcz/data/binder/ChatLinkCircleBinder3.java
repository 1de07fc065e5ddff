/*
 * Chat-list binder for a message that links to a circle, built on BaseBinder. bindContent lets the
 * base class bind the shared message parts, then shows the circle's heat label or hides it. The
 * holder sets up a long click on the inherited backgroundImage and routes actions to the
 * ChatActionListener given to the binder. Its stopSendingAnimation override opens the circle's
 * detail page.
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

public class ChatLinkCircleBinder3 extends BaseBinder<ChatLinkCircle, ChatLinkCircleBinder3.ChatLinkCircleHolder> {
    /**
     * Returned by every holder from getActionListener, so all rows of this type report actions to
     * the same object.
     */
    private ChatActionListener listener;

    public ChatLinkCircleBinder3(ChatActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_chat_link_circle_single, parent, false);
        return new ChatLinkCircleHolder(view);
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkCircleHolder holder, @NonNull ChatLinkCircle data) {
        // The base binding runs first, so the shared message parts are filled before the heat
        // label is decided.
        super.bindContent(context, holder, data);
        // The label is hidden, not just left unchanged, when circleHot is null, so a recycled row
        // does not keep the heat of the circle it showed before.
        if (data.circleHot != null) {
            ViewUtils.show(holder.hotText);
            holder.hotText.setText(HeatViewUtils.formatTemperature(data.circleHot));
        } else {
            ViewUtils.hide(holder.hotText);
        }
    }

    class ChatLinkCircleHolder extends BaseBinderHolder<ChatLinkCircle> {

        TextView hotText;

        ChatLinkCircleHolder(View itemView) {
            super(itemView);

            hotText = itemView.findViewById(R.id.circleHot);

            setupLongClick(backgroundImage, false, true);
        }

        @Override
        ChatActionListener getActionListener() {
            return listener;
        }

        /**
         * Status icon clicks do nothing for this message type.
         */
        @Override
        void onStatusIconClick() {

        }

        @Override
        protected void stopSendingAnimation() {
            // 打开圈子详情
            CircleDetailsActivity.start(itemView.getContext(), message.circleId);
        }
    }
}
