/*
 * Binds the row that offers to show all replies under a post comment. It writes the total reply
 * count into a row whose root view must be a TextView. The item is also kept on the holder.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class ReplyAllBinder extends ItemViewBinder<PostCommentReplyVo.All, ReplyAllBinder.ReplyAllHolder> {
    @NonNull
    @Override
    protected ReplyAllHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ReplyAllHolder(inflater.inflate(R.layout.binder_post_reply_all, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ReplyAllHolder holder, @NonNull PostCommentReplyVo.All reply) {
        holder.reply = reply;
        // With Locale.CHINA and %d, a total of 12 is inserted as plain 12 into the fixed label, so
        // total must be an integer type.
        holder.totalView.setText(String.format(Locale.CHINA, "查看%d条评论", reply.total));
    }

    public class ReplyAllHolder extends RecyclerView.ViewHolder {
        PostCommentReplyVo.All reply;

        TextView totalView;

        ReplyAllHolder(View itemView) {
            super(itemView);
            // The cast throws when the holder is created if binder_post_reply_all's root is not a
            // TextView.
            totalView = (TextView) itemView;
        }
    }



}
