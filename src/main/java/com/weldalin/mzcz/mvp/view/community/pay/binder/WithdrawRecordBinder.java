/*
 * Renders rows of withdrawal history: the business name, the time, a title and a signed amount
 * whose two-character unit is drawn at a fixed size. Withdrawal records (business type 1) get a
 * fixed success or failure title, with the amount shown dark on success and grey with
 * strike-through on failure. Other records use their own title and the amount colours the view had
 * when inflated. Because holders are recycled, each bind resets every style it can change.
 */
package com.weldalin.mzcz.mvp.view.community.pay.binder;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.withdraw.WithdrawRecordVo;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class WithdrawRecordBinder extends ItemViewBinder<WithdrawRecordVo, WithdrawRecordBinder.ViewHolder> {

	@NonNull
	@Override
	protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new ViewHolder(inflater.inflate(R.layout.binder_withdraw_record, parent, false));
	}

	@Override
	protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WithdrawRecordVo vo) {
		holder.businessText.setText(vo.businessName);
		holder.timeText.setText(vo.createTime);

		String text = StringUtils2.formatChinese("+%d墨钻", vo.mzNum);
		// The span starts at the unit's first character and covers two characters: for an amount
		// of 50 the text is +50 followed by the unit, i is 3, and the span runs from 3 to 5.
		int i = text.indexOf("墨");
		SpannableStringBuilder sbs = new SpannableStringBuilder(text);
		// The span size is 15 dp converted to pixels, so only the unit changes size while the
		// digits keep the view's own text size.
		sbs.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(15.0f)), i, i + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.mzNumText.setText(sbs);
		// Clears the strike-through paint flag, dropping one left by a failed record on a recycled
		// holder.
		holder.mzNumText.getPaint().setFlags(holder.mzNumText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

		if (vo.businessType == 1) { // 提现
			if (vo.withdrawStatus) {
				holder.titleText.setText("提现成功");
				holder.mzNumText.setTextColor(ResourceUtils.getColor(R.color.black_2A));
			} else {
				holder.mzNumText.setTextColor(ResourceUtils.getColor(R.color.grey_B0));
				// setFlags replaces all paint flags with exactly strike-through plus
				// anti-aliasing, rather than adding to the existing flags.
				holder.mzNumText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.titleText.setText("提现失败");
			}
		} else {
			// Restores the colour list captured in the constructor, because a recycled holder may
			// still carry the dark or grey colour set for a withdrawal record.
			holder.mzNumText.setTextColor(holder.defaultMzNumColors);
			holder.titleText.setText(vo.titleName);
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private final TextView businessText;
		private final TextView titleText;
		private final TextView timeText;
		private final TextView mzNumText;
		/**
		 * A snapshot of the amount view's colours as inflated, used as the reset value for records
		 * that are not withdrawals.
		 */
		private final ColorStateList defaultMzNumColors;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			businessText = itemView.findViewById(R.id.textBusiness);
			titleText = itemView.findViewById(R.id.textTitleName);
			timeText = itemView.findViewById(R.id.textTime);
			mzNumText = itemView.findViewById(R.id.textMzNum);
			// Anti-aliasing is switched on once here; the failure branch keeps it by including
			// ANTI_ALIAS_FLAG in its replacement flags.
			mzNumText.getPaint().setAntiAlias(true);
			defaultMzNumColors = mzNumText.getTextColors();
		}
	}
}
