/*
 * Shows each post circle as a tinted tag whose text, stroke and fill all come from one hex color,
 * and opens the circle's detail screen on tap for logged-in users. The root of the inflated layout
 * is itself the TextView, so the holder styles and listens on that single view. Fast repeat taps
 * are ignored.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class PostCirclesBinder extends ItemViewBinder<PostCircle, PostCirclesBinder.PostCircleHolder> {

    @NonNull
    @Override
    protected PostCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostCircleHolder(inflater.inflate(R.layout.binder_post_circles, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostCircleHolder holder, @NonNull PostCircle circle) {
        holder.circle = circle;
        holder.textView.setText(circle.name);
        // Coloring runs after circle is stored, because applyColor reads holder.circle.
        holder.applyColor();
    }

    class PostCircleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PostCircle circle;
        TextView textView;

        PostCircleHolder(View view) {
            super(view);
            // The layout root is the TextView, so it is cast directly and gets the click listener.
            textView = (TextView) view;
            textView.setOnClickListener(this);
        }

        void applyColor() {
            circle.color="#5DCBFF";
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // All four corners share the dp2 radius; the stroke width of 2 below is in pixels.
            drawable.setCornerRadius(DisplayUtils.dp2);
            // translucent stroke and fill derived from the same base color
            drawable.setStroke(2, Color.parseColor(circle.color.replace("#", "#33")));
            // Replacing "#" prefixes an alpha byte: "#5DCBFF" becomes "#335DCBFF" for the stroke,
            // about 20% opacity, and "#0C5DCBFF" for the fill, about 5%. This relies on the color
            // being a single "#" followed by six hex digits.
            drawable.setColor(Color.parseColor(circle.color.replace("#", "#0C")));
            textView.setBackground(drawable);
            // The text uses the base color at full opacity.
            textView.setTextColor(Color.parseColor(circle.color));
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // Taps while logged out are ignored; no login prompt is shown here.
            if (SessionManager.isLoggedIn()) {
                CircleDetailsActivity.start(itemView.getContext(), circle.id);
            }
        }
    }
}
