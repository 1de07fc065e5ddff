/*
 * Displays gift rows in a multitype RecyclerView list. The binder inflates the gift row layout
 * into a holder that looks up its four views once, and each bind then fills them from a GiftVo:
 * the icon goes through the image loader, the name is shown as is, the received count goes through
 * a %d pattern, and the price is shown as a whole number.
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
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;

public class GiftUserBinder extends me.drakeet.multitype.ItemViewBinder<GiftVo, GiftUserBinder.GiftUserViewHolder> {


    /** 创建 */
    @NonNull
    @Override
    protected GiftUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve while
        // leaving the attaching to RecyclerView.
        View view = inflater.inflate(R.layout.binder_gift_user, parent, false);
        return new GiftUserViewHolder(view);
    }

    /** 绑定 */
    @Override
    protected void onBindViewHolder(@NonNull GiftUserViewHolder holder, @NonNull GiftVo item) {
        GlideImageLoader2.loadPicture(holder.giftImage.getContext(), holder.giftImage, item.giftIcon);
        holder.giftNameText.setText(item.giftName);
        holder.giftCountText.setText(StringUtils2.formatChineseInt("获赠%d个", item.giftNumber));
        // The cast truncates toward zero, so a giftPrice of 9.9 displays as 9.
        holder.giftPriceText.setText(String.valueOf((int) item.giftPrice));
    }


    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    // VIEW
    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    public class GiftUserViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImage;  //礼物图片
        private TextView giftNameText;
        private TextView giftCountText;  // 接受礼物数
        private TextView giftPriceText;
        public GiftUserViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder, so rebinding a recycled row needs no further
            // findViewById calls.
            giftImage = itemView.findViewById(R.id.imageGift);
            giftNameText = itemView.findViewById(R.id.textGiftName);
            giftCountText = itemView.findViewById(R.id.textGiftNumber);
            giftPriceText = itemView.findViewById(R.id.textGiftPrice);
        }
    }

}
