/*
 * Shows a forwarded article post. The forward line reads "@nickname：content" with the nickname
 * part colored and is then passed through RichTextHelper, followed by the article's title and
 * summary.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostForward;
import com.weldalin.mzcz.text.RichTextHelper;

import me.drakeet.multitype.ItemViewBinder;

public class PostForwardBinder extends ItemViewBinder<PostForward, PostForwardBinder.PostForwardViewHolder> {

    @Override
    @NonNull
    protected PostForwardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostForwardViewHolder(inflater.inflate(R.layout.binder_community_post_forward_article, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostForwardViewHolder holder, @NonNull PostForward postForward) {
        holder.item = postForward;
        // The nickname is read once so that the formatted text and the span length agree; a null
        // nickname would fail at prefix.length().
        String prefix = postForward.getNicknameForward();
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format("@%s：%s", prefix, postForward.getContentForward()));
        // The span covers "@", the nickname and the full-width colon: for nickname "Ann" and
        // content "hi", the text is "@Ann：hi" and the span runs from 0 to 5.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#65B2EE")), 0, prefix.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Rich text is applied to the prepared builder rather than a plain string, under a key
        // built from forwardPostId.
        RichTextHelper.getInstance().applyRichText(ssb, holder.forwardView, "forward_" + postForward.forwardPostId, null);
        // Title and summary come from the nested article, so it must be set on every PostForward
        // bound here.
        holder.titleView.setText(postForward.article.title);
        holder.summaryView.setText(postForward.article.summary);
    }

    /**
     * Holds views only; this holder sets no click handling.
     */
    public class PostForwardViewHolder extends RecyclerView.ViewHolder {
        PostForward item;
        TextView forwardView;
        TextView titleView;
        TextView summaryView;

        PostForwardViewHolder(View itemView) {
            super(itemView);
            this.forwardView = (TextView) itemView.findViewById(R.id.forward);
            this.titleView = (TextView) itemView.findViewById(R.id.textTitle);
            this.summaryView = (TextView) itemView.findViewById(R.id.textSummary);
        }
    }
}
