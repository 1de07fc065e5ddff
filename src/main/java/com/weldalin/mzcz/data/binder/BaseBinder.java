/*
 * Provides the shared binding for chat link messages. bindContent fills the title from the item,
 * sets the content text from the holder's message and loads the link image; because of @CallSuper,
 * subclasses must call it through super. The holder looks up its views once and listens for clicks
 * on the background image, which it turns into a call to the stopSendingAnimation hook.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatLink;
import com.weldalin.mzcz.utils.GlideImageLoader2;

public abstract class BaseBinder<C extends ChatLink, VH extends BaseBinder.BaseBinderHolder<C>>
        extends BaseMessageBinder<C, VH> {

    @Override
    @CallSuper
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C chatLink) {
        holder.titleView.setText(chatLink.title);
        holder.showSendingAnimation();
        holder.loadImage(context);
    }

    /**
     * Empty override, so nothing is released or reset when a holder is recycled.
     */
    @Override
    protected void onViewRecycled(@NonNull VH holder) {
    }

    public abstract static class BaseBinderHolder<C extends ChatLink>
            extends BaseMessageBinder.MessageViewHolder<C> implements View.OnClickListener {
        protected ImageView backgroundImage;
        TextView titleView;
        TextView contentView;
        ImageView linkImage;

        BaseBinderHolder(@NonNull View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.bg);
            backgroundImage.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            linkImage = itemView.findViewById(R.id.image);
        }

        void showSendingAnimation() {
            // Despite its name, this only writes the message content into the content view.
            contentView.setText(message.content);
        }

        /**
         * Empty hook; subclasses may override it to react to a tap on the background image.
         */
        protected void stopSendingAnimation() {
        }

        @Override
        protected void onViewClicked(View v) {
            if (v == backgroundImage) {
                stopSendingAnimation();
            }
        }

        void loadImage(Context context) {
            GlideImageLoader2.loadImage(context, linkImage, message.image);
        }
    }
}
