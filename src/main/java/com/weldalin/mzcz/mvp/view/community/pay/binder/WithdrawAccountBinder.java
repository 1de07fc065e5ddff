/*
 * Binds withdrawal account options as rows with an icon, a name and a check mark, and passes taps
 * to a listener along with the row's adapter position. The binder keeps no selection of its own.
 * The check mark only reflects each item's checkStatus when the item is bound, so a change appears
 * after the item is rebound.
 */
package com.weldalin.mzcz.mvp.view.community.pay.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class WithdrawAccountBinder extends ItemViewBinder<SimpleOptionVo, WithdrawAccountBinder.ViewHolder> {

	private final SimpleItemClickListener listener;

	public WithdrawAccountBinder(SimpleItemClickListener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new ViewHolder(inflater.inflate(R.layout.binder_withdraw_account, parent, false));
	}

	@Override
	protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SimpleOptionVo vo) {
		holder.nameText.setText(vo.optionName);
		holder.iconImage.setImageResource(vo.resId);
		// The check image's selected state is set from checkStatus on every bind, so a recycled
		// row never keeps an earlier item's mark.
		holder.checkImage.setSelected(vo.checkStatus);
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final ImageView iconImage;
		private final ImageView checkImage;
		private final TextView nameText;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			iconImage = itemView.findViewById(R.id.imageIcon);
			checkImage = itemView.findViewById(R.id.imageCheckStatus);
			nameText = itemView.findViewById(R.id.textAccountName);
			// Only the relativeItem child takes clicks, not the whole item view.
			itemView.findViewById(R.id.relativeItem)
					.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition can return NO_POSITION while the list is being updated; the value
			// is passed to the listener unchanged.
			listener.onItemClick(v, getAdapterPosition());
		}
	}
}
