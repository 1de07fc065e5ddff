/*
 * Renders spelling PK challenge cards. Each card has an optional sponsor logo, a cover image, a
 * name, a row of participant avatars, attack and defence text, and a PK icon whose image and
 * accessibility text follow challengeStatus. The PK icon is the only view with a click listener,
 * and tapping it passes the card's item to SpellingPkCallback.startPK.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SpellingPKVo;
import com.weldalin.mzcz.mvp.view.write.spelling.extremity.SpellingPkCallback;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class SpellingPKBinder extends ItemViewBinder<SpellingPKVo, SpellingPKBinder.SpellingPKHolder> {
    private SpellingPkCallback pkListener;

    public SpellingPKBinder(SpellingPkCallback callback) {
        this.pkListener = callback;
    }

    @NonNull
    @Override
    protected SpellingPKHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SpellingPKHolder(inflater.inflate(R.layout.binder_spelling_pk, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SpellingPKHolder holder, @NonNull SpellingPKVo item) {
        Context context = holder.itemView.getContext();
        holder.item = item;
        // The sponsor view is shown only for a non-empty sponsor; otherwise it is GONE and takes
        // no space.
        if (StringUtils3.isNotEmpty(item.sponsor)) {
            ViewUtils2.setVisible(holder.sponsorView);
            GlideImageLoader2.loadImage(context, holder.sponsorView, item.sponsor);
        } else {
            ViewUtils2.setGone(holder.sponsorView);
        }
        GlideImageLoader2.loadImage(context, holder.imageView, item.image);
        holder.nameView.setText(item.name);
        // Avatars are built on every bind, so a recycled holder's old avatars must be removed
        // first or they would pile up across binds.
        holder.usersLayout.removeAllViews();
        // Avatars are 34dp squares. Each gets 1dp padding over the white oval background, which
        // leaves a thin white ring around the picture, and a 6dp gap on its right.
        int iconSize = DisplayUtils.dpToPx(34);
        // One ImageView is added per entry of item.users, in list order; an empty list leaves the
        // row empty.
        for (String avatar : item.users) {
            ImageView iconView = new ImageView(context);
            iconView.setBackgroundResource(R.drawable.shape_oval_white);
            iconView.setPadding(DisplayUtils.dp1, DisplayUtils.dp1, DisplayUtils.dp1, DisplayUtils.dp1);
            GlideImageLoader2.loadObject(context, iconView, avatar);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
            lp.rightMargin = DisplayUtils.dp6;
            holder.usersLayout.addView(iconView, lp);
        }
        holder.attackView.setText(item.attack);
        holder.defenceView.setText(item.defence);
        // Status 1 and status 2 each get their own icon and description; any other value,
        // including 0, falls to the third pair. The image and the content description always
        // change together.
        if (item.challengeStatus == 1) {
            holder.pkIcon.setImageResource(R.drawable.icon_spelling_pk_home_pk);
            holder.pkIcon.setContentDescription(context.getString(R.string.x38g_pk_challenge));
        } else if (item.challengeStatus == 2) {
            holder.pkIcon.setImageResource(R.drawable.icon_spelling_pk_home_pk_yet);
            holder.pkIcon.setContentDescription(context.getString(R.string.x38g_pk_challenged));
        } else {
            holder.pkIcon.setImageResource(R.drawable.icon_spelling_pk_home_pk_no);
            holder.pkIcon.setContentDescription(context.getString(R.string.x38g_pk_used_up));
        }
    }

    class SpellingPKHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        SpellingPKVo item;
        ImageView sponsorView;
        ImageView imageView;
        ImageView pkIcon;
        TextView nameView;
        LinearLayout usersLayout;
        TextView attackView;
        TextView defenceView;

        SpellingPKHolder(View itemView) {
            super(itemView);
            sponsorView = itemView.findViewById(R.id.sponsor);
            imageView = itemView.findViewById(R.id.image);
            pkIcon = itemView.findViewById(R.id.pk);
            // Only pkIcon is clickable; taps elsewhere on the card are not handled here.
            pkIcon.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            attackView = itemView.findViewById(R.id.attack);
            defenceView = itemView.findViewById(R.id.defence);
            usersLayout = itemView.findViewById(R.id.ll);

        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // startPK is called whatever the item's challengeStatus is.
            pkListener.startPK(item);
        }
    }
}
