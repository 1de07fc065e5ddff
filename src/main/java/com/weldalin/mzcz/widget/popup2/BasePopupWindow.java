/*
 * Wraps an Android PopupWindow around a content view that is either given directly or inflated
 * from a layout. show and showWithSize only build the window and call initViews; they do not
 * display it. One of showAsDropDown, showAligned, showAlignedWithOffset or showAtLocation must
 * follow, and each of those needs the window built first. PopupGravity packs a horizontal and a
 * vertical placement into bit flags and turns them into x/y offsets for showAsDropDown.
 */
package com.weldalin.mzcz.widget.popup2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

@Deprecated
public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {

	private Context context;
	private View    contentView;
	protected PopupWindow popupWindow;

	public BasePopupWindow(Context context, @LayoutRes int layoutResId) {
		// Inflates with a null parent, so layout params on the layout's root are not applied; the
		// window size comes from showWithSize.
		this(context, LayoutInflater.from(context).inflate(layoutResId, null));
	}

	public BasePopupWindow(Context context, View contentView) {
		this.context = context;
		this.contentView = contentView;
	}

	/**
	 * 显示弹窗 默认宽高
	 */
	public void show() {
		// WRAP_CONTENT, so the window sizes itself to its content in both directions.
		showWithSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 显示弹窗 指定宽高
	 */
	public void showWithSize(int width, int height) {
		// Each call builds a new PopupWindow that replaces any earlier one. initViews runs
		// afterwards, so popupWindow is already set when it runs.
		createPopupWindow(contentView, width, height);
		initViews(contentView);
	}
	
	public Context getContext() {
		return context;
	}

	protected void createPopupWindow(View view, int width, int height) {
		popupWindow = new PopupWindow(view, width, height);
		// 背景设为透明(like null)，这样在xml文件中设置的背景才能生效
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 点击外部关闭
		popupWindow.setOutsideTouchable(true);
		// 支持点击内部, setOutsideTouchable 才有效
		popupWindow.setTouchable(true);
		// 使内容区域外（包括状态栏）也可以执行点击后 Dismiss
		popupWindow.setFocusable(true);
		// 监听消失
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * 初始化内容视图
	 */
	protected abstract void initViews(View contentView);

	@Override
	public void onDismiss() {
	}

	public boolean isDismissed() {
		PopupWindow pw = getPopupWindow();
		// True both before any window has been built and after the window has been dismissed.
		return pw == null || !pw.isShowing();
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void showAsDropDown(View anchor, int xOff, int yOff) {
		popupWindow.showAsDropDown(anchor, xOff, yOff);
	}

	public void showAligned(View view, PopupGravity popupGravity) {
		showAlignedWithOffset(view, popupGravity, 0, 0);
	}

	public void showAlignedWithOffset(View view, PopupGravity popupGravity, int xOffset, int yOffset) {
		// The offsets are relative to the anchor's bottom-left corner, where showAsDropDown places
		// the popup by default.
		int[] offset = popupGravity.calculateOffset(view, popupWindow);
		popupWindow.showAsDropDown(view, offset[0] + xOffset, offset[1] + yOffset);
	}

	/**
	 * 设置显示的位置
	 */
	public void showAtLocation(View view, int gravity, int x, int y) {
		popupWindow.showAtLocation(view, gravity, x, y);
	}

	// 对定位的封装
	public static class PopupGravity {

		public static final int ALIGN_START             = 1;
		public static final int ALIGN_TOP               = 1 << 1;
		public static final int ALIGN_END               = 1 << 2;
		public static final int ALIGN_BOTTOM            = 1 << 3;
		public static final int OUTSIDE_START           = 1 << 4;
		public static final int OUTSIDE_TOP             = 1 << 5;
		public static final int OUTSIDE_END             = 1 << 6;
		public static final int OUTSIDE_BOTTOM          = 1 << 7;
		//  Bit0   - 左起
		//  Bit1   - 上起
		//  Bit2   - 右起
		//  Bit3   - 下起
		//  Bit4   - 外左
		//  Bit5   - 外上
		//  Bit6   - 外右
		//  Bit7   - 外下
		//  Bit8.  - 水平居中
		//  Bit9.  - 垂直居中
		public static final int ALIGN_CENTER_HORIZONTAL = 1 << 8;
		public static final int ALIGN_CENTER_VERTICAL   = 1 << 9;

		public boolean hasFlag(int flag) {
			return (flags & flag) > 0;
		}

		private int flags;

		public int getGravity() {
			return flags;
		}

		public void setGravity(int flags) {
			this.flags = flags;
		}

		public void setHorizontal(int horizontal) {
			// Horizontal options use the even bits 0 to 8. The mask keeps only the odd, vertical
			// bits before adding the new horizontal value, so any previous horizontal choice is
			// cleared.
			flags &= 0b1010101010;
			flags |= horizontal;
		}

		public int getHorizontal() {
			// Steps through bits 0, 2, 4, 6 and 8 and returns the lowest one that is set, or
			// ALIGN_START when none is.
			for (int i = ALIGN_START; i <= ALIGN_CENTER_HORIZONTAL; i = i << 2) {
				if (hasFlag(i)) {
					return i;
				}
			}
			return ALIGN_START;
		}

		public void setVertical(int vertical) {
			// Keeps only the even, horizontal bits, then adds the new vertical choice.
			flags &= 0b0101010101;//341;
			flags |= vertical;
		}

		public int getVertical() {
			// Steps through the odd bits 1 to 9 and returns the lowest one that is set, or
			// OUTSIDE_BOTTOM when none is.
			for (int i = ALIGN_TOP; i <= ALIGN_CENTER_VERTICAL; i = i << 2) {
				if (hasFlag(i)) {
					return i;
				}
			}
			return OUTSIDE_BOTTOM;
		}

		/**
		 * 计算相对 anchor 的显示偏移
		 *
		 * @param anchor anchor
		 * @param popupWindow PopupWindow
		 * @return x offset, y offset
		 */
		public int[] calculateOffset(View anchor, PopupWindow popupWindow) {
			int anchorWidth = anchor.getWidth();
			int anchorHeight = anchor.getHeight();
			// Measure contentView
			popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int contentWidth = popupWindow.getContentView().getMeasuredWidth();
			int contentHeight = popupWindow.getContentView().getMeasuredHeight();

			int offsetX = 0;
			int offsetY = 0;

			switch (getHorizontal()) {
				case ALIGN_START:
					offsetX = 0;
					break;
				case ALIGN_END:
					offsetX = anchorWidth - contentWidth;
					break;
				case OUTSIDE_START:
					offsetX = -contentWidth;
					break;
				case OUTSIDE_END:
					offsetX = anchorWidth;
					break;
				case ALIGN_CENTER_HORIZONTAL:
					// Example: an anchor 200 wide and content 80 wide give (200 - 80) / 2 = 60,
					// which centres the popup.
					offsetX = (anchorWidth - contentWidth) / 2;
					break;
			}

			// OUTSIDE_BOTTOM has no case and keeps 0, which leaves the popup directly under the
			// anchor.
			switch (getVertical()) {
				case ALIGN_TOP:
					// -anchorHeight lifts the popup's top up to the anchor's top edge.
					offsetY = -anchorHeight;
					break;
				case ALIGN_BOTTOM:
					offsetY = -contentHeight;
					break;
				case OUTSIDE_TOP:
					offsetY = -anchorHeight - contentHeight;
					break;
				case ALIGN_CENTER_VERTICAL:
					// Example: an anchor 40 high and content 100 high give (-100 - 40) / 2 = -70,
					// which puts the popup's centre at the anchor's centre.
					offsetY = (-contentHeight - anchorHeight)/2;
					break;
			}

			return new int[] { offsetX, offsetY };
		}
	}

}
