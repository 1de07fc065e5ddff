/*
 * Base binder for chat messages shown as a link card with a title, content text, image and a
 * clickable background. bindContent runs the base message binding first and then fills the card
 * from the holder; taps on the background are matched in onViewClicked and passed to
 * onBackgroundClick, which does nothing unless a subclass overrides it. Concrete subclasses supply
 * the holder type and its layout.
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

public abstract class ChatLinkBinder<C extends ChatLink, VH extends ChatLinkBinder.ChatLinkViewHolder<C>>
        extends ChatMessageBinderBase<C, VH> {

    @Override
    @CallSuper
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C item) {
        // Runs the base binding first; the holder's bindContent and bindImage below read the
        // holder's message field rather than item.
        super.bindContent(context, holder, item);
        // 标题
        holder.titleView.setText(item.title);
        // 内容
        holder.bindContent();
        // 图片
        holder.bindImage(context);
    }

    /**
     * Chat Link View Holder
     *
     * @param <C> {@link ChatLink} 的子类
     */
    public static abstract class ChatLinkViewHolder<C extends ChatLink>
            extends ChatMessageBinderBase.ChatMessageViewHolderBase<C> implements View.OnClickListener {

        /**
         * 主背景
         */
        protected ImageView backgroundView;

        /**
         * 标题
         */
        TextView titleView;

        /**
         * 内容
         */
        TextView contentView;
        /**
         * 图片
         */
        ImageView imageView;

        /**
         * The layout must provide the bg, title, content and image ids; a missing bg view makes
         * the setOnClickListener call throw NullPointerException.
         */
        ChatLinkViewHolder(View itemView) {
            super(itemView);

            backgroundView = itemView.findViewById(R.id.bg);
            // The holder itself is the click listener, and onViewClicked recognises the background
            // by view identity.
            backgroundView.setOnClickListener(this);

            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            imageView = itemView.findViewById(R.id.image);
        }

        void bindContent() {
            contentView.setText(message.content);
        }

        @Override
        protected void onViewClicked(View v) {
            if (v == backgroundView) {
                onBackgroundClick();
            }
        }

        void bindImage(Context context) {
            GlideImageLoader2.loadImage(context, imageView, message.image);
        }

        /**
         * Default is a no-op, so a card tap does nothing until a subclass overrides this.
         */
        protected void onBackgroundClick() {
            // Nothing
        }
    }
}
