/*
 * Renders a post comment as one TextView reading "nickname：content", or "nickname楼主：content" when
 * the commenter is the poster. The nickname is coloured and can be tapped to open the commenter's
 * homepage, and the 楼主 text is drawn as a rounded tag by RoundTagSpan. The builder is then passed
 * to RichTextHelper with the comment id and mentions. A tap anywhere else opens the post detail
 * page, and the spanClicked flag keeps a nickname tap from also doing that.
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
import com.weldalin.mzcz.data.bean.vo.PostWithCommentVo;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class PostWithCommentBinder extends ItemViewBinder<PostWithCommentVo, PostWithCommentBinder.PostWithCommentViewHolder> {

    private PostActionListener postView;

    public PostWithCommentBinder(PostActionListener postView) {
        this.postView = postView;
    }

    @NonNull
    @Override
    protected PostWithCommentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostWithCommentViewHolder(inflater.inflate(R.layout.binder_post_with_comment, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostWithCommentViewHolder holder, @NonNull PostWithCommentVo item) {
        // The item must be set first, because padding and content both read it.
        holder.item = item;
        holder.applyPaddingTop();
        holder.bindContent(holder.itemView.getContext());
    }

    public class PostWithCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PostWithCommentVo item;
        TextView contentView;
        SpannableStringBuilder contentBuilder;
        boolean spanClicked;

        PostWithCommentViewHolder(View itemView) {
            super(itemView);
            // The layout's root view must itself be a TextView, or this cast fails.
            contentView = (TextView) itemView;
            contentView.setOnClickListener(this);
            // LinkMovementMethod is what delivers taps to the ClickableSpan set in bindContent.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentBuilder = new SpannableStringBuilder();
        }

        private void openPostDetail() {
            PostDetailActivity.start(itemView.getContext(), item.post.postId);
        }

        /**
         * 处理顶部间距
         */
        void applyPaddingTop() {
            // The top item gets dp10 of top padding and all others dp5; bottom padding is forced
            // to 0, and setPadding runs only when the top value differs.
            int paddingTop = item.top ? DisplayUtils.dp10 : DisplayUtils.dp5;
            if (contentView.getPaddingTop() != paddingTop) {
                contentView.setPadding(contentView.getPaddingLeft(), paddingTop, contentView.getPaddingRight(), 0);
            }
            contentView.getPaddingTop();
        }

        void bindContent(Context context) {
            String template;
            if (item.poster) {
                template = "%s楼主：%s";
            } else {
                template = "%s：%s";
            }
            // With nickname "abc", poster set and content "hi", this gives "abc楼主：hi".
            String content = String.format(template, item.nickname, item.content);

            contentBuilder.clear();
            contentBuilder.append(content);

            int nicknameStart = 0;
            // Spans are computed from the raw nickname, which starts the formatted text; for "abc"
            // the nickname span is 0 to 3.
            int nicknameEnd = item.nickname.length();

            int primaryColor = ContextCompat.getColor(context, R.color.blue);
            // 昵称蓝色
            contentBuilder.setSpan(new ForegroundColorSpan(primaryColor), nicknameStart, nicknameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 打开主页
                    spanClicked = true;
                    HomepageActivity.start(itemView.getContext(), item.uid);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // 去下划线
                    ds.setUnderlineText(false);
                }
            }, nicknameStart, nicknameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (item.poster) {
                // The tag covers the two characters right after the nickname, 3 to 5 in the "abc"
                // example.
                int tagStart = nicknameEnd;
                int tagEnd = nicknameEnd + 2;
                // 楼主标签
                contentBuilder.setSpan(new RoundTagSpan(primaryColor, Color.WHITE), tagStart, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // bindContent never calls setText itself; the styled builder goes to RichTextHelper
            // along with the view.
            RichTextHelper.getInstance().applyRichText(contentBuilder, contentView, item.postCommentId, item.ats);
        }

        @Override
        public void onClick(View v) {
            // A nickname tap sets this flag, so the next view click is swallowed once and the flag
            // reset; the homepage opens without the post detail page.
            if (spanClicked) {
                spanClicked = false;
                return;
            }
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // v == itemView

            // 打开话题详情页面
            openPostDetail();
        }
    }

    /**
     * “楼主”标签
     */
    public static class RoundTagSpan extends ReplacementSpan {
        private int tagColor;
        private int textColor;

        RoundTagSpan(int tagColor, int textColor) {
            this.tagColor = tagColor;
            this.textColor = textColor;
        }

        /**
         * The width is the text width plus 20 pixels, which leaves room for the 10 pixel left
         * inset and the padding around the text.
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) paint.measureText(text, start, end) + 20;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            int originalColor = paint.getColor();

            paint.setColor(tagColor);
            // For a 40 pixel wide label at x, the box runs from x+10 to x+60 and from 5 below the
            // line top to 3 above the bottom, with corners of dp5.
            RectF rect = new RectF(x + 10, top + 5, x + ((int) paint.measureText(text, start, end) + 20), bottom - 3);
            canvas.drawRoundRect(rect, DisplayUtils.dp5, DisplayUtils.dp5, paint);

            paint.setColor(textColor);
            float size = paint.getTextSize();
            // Text is drawn at 70% size, 26 pixels right of x and 3 above the baseline; colour and
            // size are restored afterwards because the paint is shared with the rest of the line.
            paint.setTextSize(size * 0.7f);
            canvas.drawText(text, start, end, x + 26, y - 3, paint);

            paint.setColor(originalColor);
            paint.setTextSize(size);
        }
    }
}
