/*
 * Binds recharge packages into a single-choice list, showing the quantity, a price and an optional
 * bonus tag, and tracks which row is chosen. The chosen index lives in the binder and is shared by
 * all its view holders. A click stores the new index and sends a payload-only change to the
 * previous row, so that row just drops its highlight. It then highlights the clicked row directly
 * and reports the position to the listener. Full binds recompute the highlight by comparing each
 * row's position with the chosen index.
 */
package com.weldalin.mzcz.mvp.view.community.pay.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.recharge.RechargeMbVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class RechargeMbBinder extends ItemViewBinder<RechargeMbVo, RechargeMbBinder.ViewHolder> {

	/**
	 * Starts at 0, so the first package shows as chosen before any tap; the host reads the current
	 * choice through getSelectedPosition.
	 */
	private int selectedPosition = 0;
	private final SimpleItemClickListener listener;

	public RechargeMbBinder(SimpleItemClickListener listener) {
		this.listener = listener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@NonNull
	@Override
	protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new ViewHolder(inflater.inflate(R.layout.binder_mb_recharge, parent, false));
	}

	@Override
	protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RechargeMbVo vo) {
		holder.vo = vo;
		holder.numText.setText(String.valueOf(vo.num));
		// The money value fills a currency-prefixed pattern; for example, 30 is shown as ¥30.
		holder.priceText.setText(StringUtils2.formatChinese("¥%d", vo.money));
		// The bonus tag appears only for discounted packages; setting it to GONE in the else
		// branch also clears it on recycled rows that last showed a discounted item.
		if (vo.discounts) {
			holder.discountText.setVisibility(View.VISIBLE);
			holder.discountText.setText(StringUtils2.formatChinese("额外获得%s%%", vo.discountRate));
		} else {
			holder.discountText.setVisibility(View.GONE);
		}
		// The highlight is derived from the row's position, not from the item, so a row rebound
		// after scrolling is highlighted only if it sits at the chosen index.
		holder.itemLayout.setSelected(selectedPosition == getPosition(holder));
	}

	@Override
	protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RechargeMbVo vo, @NonNull List<Object> payloads) {
		// An empty payload list means a normal full bind; any payload, such as the one sent from
		// onClick, only clears the highlight and leaves the texts as they are.
		if (CollectionUtils.isCollectionEmpty(payloads)) {
			// 全局刷新
			super.onBindViewHolder(holder, vo, payloads);
		}else {
			// 取消选择
			holder.itemLayout.setSelected(false);
		}
	}

	/**
	 * Inner rather than static, so each holder reads and writes the enclosing binder's
	 * selectedPosition.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView discountText;
		private TextView numText;
		private TextView priceText;
		private View itemLayout;
		public RechargeMbVo vo;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			discountText = itemView.findViewById(R.id.textDiscountTag);
			numText = itemView.findViewById(R.id.textNum);
			priceText = itemView.findViewById(R.id.textPrice);
			itemLayout = itemView.findViewById(R.id.viewItem);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Tapping the row that is already chosen does nothing and does not notify the listener
			// again.
			if (selectedPosition == getAdapterPosition()) {
				return;
			}
			if (selectedPosition != RecyclerView.NO_POSITION) {
				// 取消上一个选择
				getAdapter().notifyItemChanged(selectedPosition, "changeCheck");
			}
			// The new row is highlighted directly instead of through a notify, and the listener
			// receives the same adapter position that was just stored.
			selectedPosition = getAdapterPosition();
			itemLayout.setSelected(true);
			listener.onItemClick(v, getAdapterPosition());
		}
	}
}
