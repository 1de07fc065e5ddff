/*
 * Binds photos in a four-per-row grid of square cells, each sized from the screen width so four
 * fit across, with a placeholder drawable when a photo has no URL. Taps on a cell pass the view
 * and adapter position to the SimpleItemClickListener.
 */
package com.weldalin.mzcz.mvp.view.community.homepage.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.user.UserPhotoVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.RoundImageView;

import me.drakeet.multitype.ItemViewBinder;

public class UserPhotoBinder extends ItemViewBinder<UserPhotoVo, UserPhotoBinder.UserPhotoViewHolder> {

    private final SimpleItemClickListener itemClickListener;
    private final int itemSize;

    public UserPhotoBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Four cells share the width left after dpToPx(56); e.g. 1080 px with dpToPx(56) returning
        // 168 gives (1080-168)/4 = 228 per side.
        itemSize = (DisplayUtils.screenWidth - DisplayUtils.dpToPx(56)) / 4;
    }

    @NonNull
    @Override
    protected UserPhotoViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new UserPhotoViewHolder(layoutInflater.inflate(R.layout.binder_user_photo, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull UserPhotoViewHolder userPhotoViewHolder, @NonNull UserPhotoVo userPhotoVo) {
        // 每行第4张不留右间距
        if ((getPosition(userPhotoViewHolder)+1)%4 == 0) {
            ViewUtils.setMargins2(userPhotoViewHolder.photoLayout, 0, 0, 0, 0);
        } else {
            ViewUtils.setMargins2(userPhotoViewHolder.photoLayout, 0, 0, 8, 0);
        }
        if (TextUtils.isEmpty(userPhotoVo.imgUrl)) {
            // An empty or null URL shows the person_add_img drawable; setting it here also
            // replaces any image left in a recycled holder.
            userPhotoViewHolder.photoView.setImageResource(R.drawable.person_add_img);
        } else {
            GlideImageLoader2.loadPicture(userPhotoViewHolder.photoView.getContext(), userPhotoViewHolder.photoView, userPhotoVo.imgUrl);
        }
    }

    class UserPhotoViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView photoView;
        private final RelativeLayout photoLayout;

        UserPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.imagePhoto);
            photoLayout = itemView.findViewById(R.id.relativeImagePhoto);
            // The size never varies per item, so it is set once on the cell's existing layout
            // params when the holder is created.
            ViewGroup.LayoutParams params = photoLayout.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            photoLayout.setOnClickListener(v -> itemClickListener.onItemClick(v, getAdapterPosition()));
        }
    }
}
