/*
 * Renders one reply under a post comment as a single spannable line: the author nickname, then "
 * 回复 " and the target's nickname, a "楼主" tag, or nothing, then "：" and the content. Nicknames are
 * blue clickable spans that open that user's homepage. A tap elsewhere on the line opens the
 * parent comment's detail through PostCommentListener. A span tap also produces a click on the
 * TextView, so the span sets a flag that makes the next view click return early. RichTextHelper
 * then applies its rich text to the built line.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.comment.PostCommentListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class PostCommentReplyBinder extends ItemViewBinder<PostCommentReplyVo, PostCommentReplyBinder.ReplyViewHolder> {
    /**
     * Receives taps that land outside the nickname spans, through displayCommentDetail.
     */
    private PostCommentListener commentView;

    public PostCommentReplyBinder(PostCommentListener view) {
        this.commentView = view;
    }

    @NonNull
    @Override
    protected ReplyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ReplyViewHolder(inflater.inflate(R.layout.binder_post_reply, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ReplyViewHolder holder, @NonNull PostCommentReplyVo item) {
        holder.item = item;
        holder.bind(holder.itemView.getContext());
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        PostCommentReplyVo item;
        SpannableStringBuilder spannable;
        boolean spanClicked;

        ReplyViewHolder(View v) {
            super(v);
            // The inflated layout root must itself be a TextView, or this cast throws.
            textView = (TextView) v;
            textView.setOnClickListener(this);
            // LinkMovementMethod is what lets the ClickableSpans respond to touches.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Reused across binds; bind clears it first so spans from the previous reply do not
            // carry over.
            spannable = new SpannableStringBuilder();
        }

        public void bind(final Context context) {
            // A non-null toUid marks a reply to someone and takes priority over the poster flag.
            final boolean isReply = item.toUid != null;
            final String content;
            if (isReply) {
                content = String.format("%s 回复 %s：%s", item.nickname, item.toNickname, item.content);
            } else if (item.poster) {
                content = String.format("%s楼主：%s", item.nickname, item.content);
            } else {
                content = String.format("%s：%s", item.nickname, item.content);
            }
            spannable.clear();
            spannable.append(content);
            // 设置用户昵称蓝色
            int startOfReplier = item.nickname.length();
            int blue = ContextCompat.getColor(context, R.color.blue);
            spannable.setSpan(new ForegroundColorSpan(blue), 0, startOfReplier, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // Set before navigating, so the TextView click that follows this span click is
                    // swallowed in onClick.
                    spanClicked = true;
                    HomepageActivity.start(itemView.getContext(), item.uid);
                }
            }, 0, startOfReplier, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (isReply) {
                // " 回复 " is four characters, so the target nickname starts four after the
                // author's. With "Ann" and "Bob" the text is "Ann 回复 Bob：…" and the span covers
                // [7, 10).
                int endOfReplier = startOfReplier + item.toNickname.length();
                spannable.setSpan(new ForegroundColorSpan(blue), startOfReplier + 4, endOfReplier + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        spanClicked = true;
                        HomepageActivity.start(itemView.getContext(), item.toUid);
                    }
                }, startOfReplier + 4, endOfReplier + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (item.poster) {
                // In the poster format "楼主" directly follows the nickname, so exactly these two
                // characters are drawn as the rounded tag.
                spannable.setSpan(new RoundTagSpan(blue, Color.WHITE), startOfReplier, startOfReplier + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Called after all nickname spans are added, so the helper works on the fully built
            // line.
            RichTextHelper.getInstance().applyRichText(spannable, textView, item.postCommentId, item.ats);
        }

        @Override
        public void onClick(View v) {
            // Consumes the flag left by a span tap so the same touch does not also open the
            // comment detail.
            if (spanClicked) {
                spanClicked = false;
                return;
            }
            if (ViewUtils2.isFastClick(v)) return;
            commentView.displayCommentDetail(item.parent);
        }
    }

    /**
     * Draws its characters as smaller text on a rounded colored box, and reserves 20 pixels beyond
     * the measured text width.
     */
    public static class RoundTagSpan extends ReplacementSpan {
        private int backgroundColor;
        private int textColor;

        RoundTagSpan(int backgroundColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            int color = paint.getColor();
            paint.setColor(backgroundColor);
            // The box starts 10 px right of x and ends 20 px past the text width, inset 5 px from
            // the top and 3 px from the bottom. Text 30 px wide at x 100 gives left 110 and right
            // 150, with corner radius DisplayUtils.dp5.
            RectF bg = new RectF(x + 10.0F, top + 5, x + ((int) paint.measureText(text, start, end) + 20), bottom - 3);
            canvas.drawRoundRect(bg, DisplayUtils.dp5, DisplayUtils.dp5, paint);
            paint.setColor(textColor);
            float size = paint.getTextSize();
            // Text is drawn at 70% size, 26 px right of x. The original color and size are
            // restored afterwards because the same Paint is used to draw the rest of the line.
            paint.setTextSize(0.7f * size);
            canvas.drawText(text, start, end, x + 26.0F, y - 3, paint);
            paint.setColor(color);
            paint.setTextSize(size);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Matches the box's right edge at text width plus 20; fm is left untouched, so the
            // line height follows the surrounding text.
            return (int) paint.measureText(text, start, end) + 20;
        }
    }
}
