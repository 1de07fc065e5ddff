/*
 * Binds the single header row of the gift screen, showing the recipient's avatar and nickname from
 * a GiftHeadVo. The holder looks up its two views once, when it is created. Each bind then loads
 * the avatar through GlideImageLoader2.loadObject and sets the name text; the row has no click
 * handling.
 */
package com.weldalin.mzcz.mvp.view.community.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.gift.GiftHeadVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class GiftHeadBinder extends ItemViewBinder<GiftHeadVo, GiftHeadBinder.GiftHeadViewHolder> {

    @NonNull
    @Override
    protected GiftHeadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GiftHeadViewHolder(inflater.inflate(R.layout.binder_gift_head_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GiftHeadViewHolder holder, @NonNull GiftHeadVo item) {
        // Uses loadObject, not the loadPicture call used for gift icons; avatar is whatever string
        // the activity read from its intent, which may be null if that extra was absent.
        GlideImageLoader2.loadObject(holder.imageHead.getContext(), holder.imageHead, item.avatar);
        holder.textNickName.setText(item.nickname);
    }

    /**
     * Keeps the two views found in the inflated header layout so each bind does not look them up
     * again.
     */
    public class GiftHeadViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageHead;
        private TextView textNickName;

        public GiftHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            imageHead = itemView.findViewById(R.id.imageUserHead);
            textNickName = itemView.findViewById(R.id.textNickName);
        }
    }

}
