/*
 * Renders a chat event line as styled text. The event's action string is copied into a builder
 * owned by the holder, and each highlight range is coloured blue. Ranges that carry a player uid
 * also become tappable spans, which ask the room view to show that player's card. The holder's
 * text view uses a link movement method so taps reach those spans.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatEvent;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

import me.drakeet.multitype.ItemViewBinder;

public class ChatEventBinder extends ItemViewBinder<ChatEvent, ChatEventBinder.ChatEventHolder> {
    private SpellingRegularRoomView regularView;

    public ChatEventBinder(SpellingRegularRoomView regularView) {
        this.regularView = regularView;
    }

    @NonNull
    @Override
    protected ChatEventHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatEventHolder(inflater.inflate(R.layout.binder_chat_event, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatEventHolder holder, @NonNull ChatEvent event) {
        Context context = holder.itemView.getContext();
        holder.event = event;
        // The builder belongs to the holder and is reused on every bind. Clearing it drops the
        // previous text and all its spans before the new action is appended.
        holder.spannable.clear();
        holder.spannable.append(event.action);
        if (event.highLights != null) {
            // 每项为 {起始位置, 结束位置, 可点击时的玩家 uid}
            for (Object[] highlight : event.highLights) {
                // Start and end are cast from Object, so each must be an Integer inside the
                // action's length. For example, {0, 4, null} colours the first four characters and
                // makes nothing clickable.
                holder.spannable.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                        (int) highlight[0],
                        (int) highlight[1],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // A null third element means the range is only coloured. A non-null one is cast to
                // String in the click handler, so it must be a uid string.
                if (highlight[2] != null) {
                    holder.spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Because super is not called, the default link colour and underline
                            // are skipped, and the blue foreground span alone styles the range.
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            regularView.showPlayerCardDialog((String) highlight[2]);
                        }
                    }, (int) highlight[0],
                            (int) highlight[1],
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
        }
        // Set only after every span is attached, so the view receives the finished text.
        holder.eventView.setText(holder.spannable);
    }

    class ChatEventHolder extends RecyclerView.ViewHolder {
        ChatEvent event;
        TextView eventView;
        SpannableStringBuilder spannable;

        ChatEventHolder(View itemView) {
            super(itemView);
            eventView = itemView.findViewById(R.id.event);
            // Without LinkMovementMethod, taps on the clickable spans would never reach their
            // onClick.
            eventView.setMovementMethod(LinkMovementMethod.getInstance());
            spannable = new SpannableStringBuilder();
        }
    }
}
