/*
 * Renders recharge packages as selectable rows in a layout chosen by the caller, showing the
 * quantity, a plain price number and a tag image for discounted packages. The chosen index is held
 * by the binder and shared by its inner view holders. A tap records the new index and marks that
 * row selected. It also asks the adapter to rebind the old row with a payload that only clears its
 * highlight, then passes the position to the listener.
 */
package com.weldalin.mzcz.mvp.view.community.pay.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.recharge.RechargeMbVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class RechargeMbSelectBinder extends ItemViewBinder<RechargeMbVo, RechargeMbSelectBinder.ViewHolder> {

	private int selectedPosition = 0;
	private final SimpleItemClickListener listener;
	/**
	 * Layout inflated for every row; the holder looks up imageTag, textNum, textPrice and viewItem
	 * in it, so the layout needs all four ids.
	 */
	private final @LayoutRes int layoutRes;

	public RechargeMbSelectBinder(SimpleItemClickListener listener, @LayoutRes int layoutRes) {
		this.listener = listener;
		this.layoutRes = layoutRes;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@NonNull
	@Override
	protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new ViewHolder(inflater.inflate(layoutRes, parent, false));
	}

	@Override
	protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RechargeMbVo vo) {
		holder.vo = vo;
		holder.numText.setText(String.valueOf(vo.num));
		// The price has no currency sign here, so a money value of 30 is shown simply as 30.
		holder.priceText.setText(StringUtils2.formatChinese("%d", vo.money));
		if (vo.discounts) {
			// 若有优惠时显示
			holder.tagImage.setVisibility(View.VISIBLE);
		} else {
			holder.tagImage.setVisibility(View.GONE);
		}
		// The highlight comes from comparing the row's position with the stored index: with
		// selectedPosition 2, only the row at position 2 binds as selected.
		holder.itemLayout.setSelected(selectedPosition == getPosition(holder));
	}

	@Override
	protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RechargeMbVo vo, @NonNull List<Object> payloads) {
		// Whatever the payload contains, a non-empty list is handled as a request to unselect, and
		// the bound texts and tag are left untouched.
		if (CollectionUtils.isCollectionEmpty(payloads)) {
			// 全局刷新
			super.onBindViewHolder(holder, vo, payloads);
		}else {
			// 取消选择
			holder.itemLayout.setSelected(false);
		}
	}

	/**
	 * A non-static inner class, so clicks can update the binder's shared selectedPosition.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView tagImage;
		private TextView numText;
		private TextView priceText;
		private View itemLayout;
		public RechargeMbVo vo;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			tagImage = itemView.findViewById(R.id.imageTag);
			numText = itemView.findViewById(R.id.textNum);
			priceText = itemView.findViewById(R.id.textPrice);
			itemLayout = itemView.findViewById(R.id.viewItem);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (selectedPosition == getAdapterPosition()) {
				return;
			}
			// Skips the unselect notify when the stored index is NO_POSITION, which happens if an
			// earlier tap read that value from getAdapterPosition.
			if (selectedPosition != RecyclerView.NO_POSITION) {
				// 取消上一个选择
				getAdapter().notifyItemChanged(selectedPosition, "changeCheck");
			}
			// Order matters here: the old index is notified before it is overwritten, otherwise
			// the previous row would keep its highlight.
			selectedPosition = getAdapterPosition();
			itemLayout.setSelected(true);
			listener.onItemClick(v, getAdapterPosition());
		}
	}
}
