/*
 * Binds one circle in a circle picker. A circle counts as selectable only when status and
 * canPushDynamic are both 1. Then its name and the name's parent are selected and the mask is
 * hidden; otherwise the mask covers it. Each tap on the option area reports the outer position
 * given at construction plus this item's adapter position.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class PostCircleSelectBinder extends ItemViewBinder<PostCircle, PostCircleSelectBinder.PostCircleSelectViewHolder> {

    private final int position;
    private final ItemClickListener listener;

    /**
     * Package-private; position stays fixed for the binder's life, so one binder serves one outer
     * row.
     */
    PostCircleSelectBinder(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @NonNull
    @Override
    protected PostCircleSelectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostCircleSelectViewHolder(inflater.inflate(R.layout.binder_circle_select_my_circle_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostCircleSelectViewHolder holder, @NonNull PostCircle item) {
        // Uses the same two-flag test as the branch below, so the name's state always matches the
        // mask.
        holder.nameText.setSelected(item.status == 1 && item.canPushDynamic == 1);
        // 选择状态
        if (item.status == 1 && item.canPushDynamic == 1) {
            holder.maskImage.setVisibility(View.GONE);
            ((ViewGroup)(holder.nameText.getParent())).setSelected(true);
        } else {
            ((ViewGroup)(holder.nameText.getParent())).setSelected(false);
            holder.maskImage.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(item.name);
        GlideImageLoader2.loadObject(holder.itemView.getContext(), holder.circleImage, item.image);
    }

    class PostCircleSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView maskImage;
        ImageView circleImage;
        TextView nameText;

        PostCircleSelectViewHolder(View itemView) {
            super(itemView);
            maskImage = itemView.findViewById(R.id.imageMask);
            circleImage = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.text);
            itemView.findViewById(R.id.linearCircleOpt).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fires for selectable and unselectable circles alike, so the listener has to check
            // the item's flags itself.
            listener.onItemClick(v, position, getAdapterPosition(), 0);
        }
    }
}
