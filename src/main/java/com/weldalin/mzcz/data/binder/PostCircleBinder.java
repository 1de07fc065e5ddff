/*
 * Shows selected circles as chips with an image and a tinted name, laid out horizontally or
 * vertically depending on the constructor flag. Binding colours the name and builds a rounded
 * translucent background from the circle colour. Tapping the delete view removes the item from the
 * adapter's own list. In the horizontal layout, removing the last item also animates the height of
 * the list's parent.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.mvp.view.community.post.CommunityCircleSelectActivity;
import com.weldalin.mzcz.utils.AnimUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class PostCircleBinder extends ItemViewBinder<PostCircle, PostCircleBinder.PostCircleHolder> {
    private boolean horizontal;

    public PostCircleBinder(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @NonNull
    @Override
    protected PostCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout is chosen from the flag each time a holder is created, so one binder instance
        // produces rows of only one orientation.
        return new PostCircleHolder(inflater.inflate(horizontal ? R.layout.binder_post_circle_horizontal : R.layout.binder_post_circle, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostCircleHolder holder, @NonNull PostCircle circle) {
        holder.circle = circle;
        holder.nameText.setText(circle.name);

        if (TextUtils.isEmpty(circle.color)) {
            circle.color = "#97A8B8";
        }
        circle.color = "#5DCBFF";
        int color = Color.parseColor(circle.color);
        holder.nameText.setTextColor(color);

        GlideImageLoader2.loadObject(holder.itemView.getContext(), holder.imageView, circle.image);

        // The drawable goes on the name text's parent view rather than on the text itself, so the
        // tint wraps everything that parent holds.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DisplayUtils.dp13);
        // Inserting two hex digits after "#" turns an RRGGBB colour into AARRGGBB. "#5DCBFF"
        // becomes "#205DCBFF" for the stroke (alpha 0x20, about 12.5%) and "#105DCBFF" for the
        // fill (alpha 0x10, about 6%). This relies on the colour having exactly six hex digits.
        drawable.setStroke(1, Color.parseColor(circle.color.replace("#", "#20")));
        drawable.setColor(Color.parseColor(circle.color.replace("#", "#10")));
        ((View)holder.nameText.getParent()).setBackground(drawable);
    }

    class PostCircleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PostCircle circle;
        ImageView imageView;
        TextView nameText;

        PostCircleHolder(View convertView) {
            super(convertView);
            imageView = convertView.findViewById(R.id.image);
            nameText = convertView.findViewById(R.id.text);

            // The name and the delete view share this listener, but only a click on the delete id
            // does anything.
            nameText.setOnClickListener(this);
            convertView.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }

            if (v.getId() == R.id.delete) {  // delete
                // The adapter's getItems() list is changed in place and the removal is then
                // notified. Skipping the notify would leave the RecyclerView showing a row that is
                // no longer in the list.
                final int pos = getAdapterPosition();
                getAdapter().getItems().remove(pos);
                getAdapter().notifyItemRemoved(pos);

                // Once the last chip is removed, the parent ViewGroup is passed to
                // AnimUtils.animateHeight with
                // CommunityCircleSelectActivity.RECYCLER_CIRCLE_CHECK_HEIGHT and a 300 ms
                // duration.
                if (horizontal && getAdapter().getItems().isEmpty()) {
                    AnimUtils.animateHeight((ViewGroup) itemView.getParent(),
                            CommunityCircleSelectActivity.RECYCLER_CIRCLE_CHECK_HEIGHT, 300L, false);
                }
            }
        }
    }
}
