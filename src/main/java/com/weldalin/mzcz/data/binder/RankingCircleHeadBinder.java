/*
 * Binds the header of a circle ranking list. Up to three top entries from RankingCircleHeadVo.vos
 * are each shown as a rounded image with name, hot and count texts. Tapping one of the three
 * images looks up that slot's circle id and opens CircleDetailsActivity for it. The holder keeps
 * the last bound item, which both the bind step and the click lookup read. The click side repeats
 * the bind's index-and-null check, so an empty slot never opens anything.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.RankingCircleHeadVo;
import com.weldalin.mzcz.data.bean.vo.RankingCircleVo;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class RankingCircleHeadBinder extends ItemViewBinder<RankingCircleHeadVo, RankingCircleHeadBinder.RankingCircleHeadViewHolder> {
    @NonNull
    @Override
    public RankingCircleHeadViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new RankingCircleHeadViewHolder(layoutInflater.inflate(R.layout.binder_ranking_circle_head, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankingCircleHeadViewHolder viewHolder, @NonNull RankingCircleHeadVo item) {
        // Stored so that onClick resolves ids from the same array that was drawn.
        viewHolder.item = item;
        Context context = viewHolder.itemView.getContext();
        // A slot is bound only when the array reaches that index and the entry is non-null.
        // Otherwise that slot's texts are cleared and its views are hidden.
        if (item.vos.length >= 1 && item.vos[0] != null) {
            RankingCircleVo vo = item.vos[0];
            // Images are loaded with DisplayUtils.dp2 as the rounding argument.
            GlideImageLoader2.loadRounded(context, viewHolder.firstImage, vo.image, DisplayUtils.dp2);
            viewHolder.firstName.setText(vo.name);
            viewHolder.firstHot.setText(vo.hot);
            viewHolder.firstValue.setText(vo.count);
            // A bound slot is shown; a slot without an entry is hidden below.
            ViewUtils.show(
                    viewHolder.firstImage,
                    viewHolder.firstHot,
                    viewHolder.firstInfo
            );
        } else {
            // Only name and value are blanked, and they keep their current visibility. The image,
            // hot and info views are made invisible, so the hot text keeps its previous value
            // behind the hidden view. With vos of length 2, slots one and two are bound and slot
            // three is emptied; for {a, null, c}, only the middle slot is emptied.
            viewHolder.firstName.setText(null);
            viewHolder.firstValue.setText(null);
            ViewUtils.makeInvisible(viewHolder.firstImage, viewHolder.firstHot, viewHolder.firstInfo);
        }
        // Same pattern as the first slot, reading index 1.
        if (item.vos.length >= 2 && item.vos[1] != null) {
            RankingCircleVo vo = item.vos[1];
            GlideImageLoader2.loadRounded(context, viewHolder.secondImage, vo.image, DisplayUtils.dp2);
            viewHolder.secondName.setText(vo.name);
            viewHolder.secondHot.setText(vo.hot);
            viewHolder.secondValue.setText(vo.count);
            ViewUtils.show(
                    viewHolder.secondImage,
                    viewHolder.secondHot,
                    viewHolder.secondInfo
            );
        } else {
            viewHolder.secondName.setText(null);
            viewHolder.secondValue.setText(null);
            ViewUtils.makeInvisible(viewHolder.secondImage, viewHolder.secondHot, viewHolder.secondInfo);
        }
        // Same pattern, reading index 2; entries past index 2 are never shown.
        if (item.vos.length >= 3 && item.vos[2] != null) {
            RankingCircleVo vo = item.vos[2];
            GlideImageLoader2.loadRounded(context, viewHolder.thirdImage, vo.image, DisplayUtils.dp2);
            viewHolder.thirdName.setText(vo.name);
            viewHolder.thirdHot.setText(vo.hot);
            viewHolder.thirdValue.setText(vo.count);
            ViewUtils.show(
                    viewHolder.thirdImage,
                    viewHolder.thirdHot,
                    viewHolder.thirdInfo
            );
        } else {
            viewHolder.thirdName.setText(null);
            viewHolder.thirdValue.setText(null);
            ViewUtils.makeInvisible(viewHolder.thirdImage, viewHolder.thirdHot, viewHolder.thirdInfo);
        }
    }

    public class RankingCircleHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RankingCircleHeadVo item;

        ImageView firstImage;
        TextView firstName;
        TextView firstHot;
        TextView firstValue;
        TextView firstInfo;
        ImageView secondImage;
        TextView secondName;
        TextView secondHot;
        TextView secondValue;
        TextView secondInfo;
        ImageView thirdImage;
        TextView thirdName;
        TextView thirdHot;
        TextView thirdValue;
        TextView thirdInfo;

        RankingCircleHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            firstImage = itemView.findViewById(R.id.image1);
            // Only the three images lead to navigation. The row itself is also registered, but a
            // tap on it matches no image and leaves circleId null.
            firstImage.setOnClickListener(this);
            firstName = itemView.findViewById(R.id.name1);
            firstHot = itemView.findViewById(R.id.hot1);
            firstValue = itemView.findViewById(R.id.value1);
            firstInfo = itemView.findViewById(R.id.info1);
            secondImage = itemView.findViewById(R.id.image2);
            secondImage.setOnClickListener(this);
            secondName = itemView.findViewById(R.id.name2);
            secondHot = itemView.findViewById(R.id.hot2);
            secondValue = itemView.findViewById(R.id.value2);
            secondInfo = itemView.findViewById(R.id.info2);
            thirdImage = itemView.findViewById(R.id.image3);
            thirdImage.setOnClickListener(this);
            thirdName = itemView.findViewById(R.id.name3);
            thirdHot = itemView.findViewById(R.id.hot3);
            thirdValue = itemView.findViewById(R.id.value3);
            thirdInfo = itemView.findViewById(R.id.info3);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Repeated clicks within the fast-click window are dropped before any lookup.
            if (ViewUtils2.isFastClick(v)) return;

            Integer circleId = null;
            if (firstImage == v) {
                circleId = idAt(0);
            } else if (secondImage == v) {
                circleId = idAt(1);
            } else if (thirdImage == v) {
                circleId = idAt(2);
            }

            // A null id means the tapped image has no entry, so nothing is opened.
            if (circleId != null) {
                CircleDetailsActivity.start(itemView.getContext(), circleId);
            }
        }

        /**
         * Returns the id at index, or null when the array is too short or the entry is null. With
         * vos of length 1, a tap on the second image calls idAt(1); the check 1 < 1 fails, so it
         * yields null and no screen opens.
         */
        private Integer idAt(int index) {
            return index < item.vos.length && item.vos[index] != null ? item.vos[index].id : null;
        }
    }
}
