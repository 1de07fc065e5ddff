/*
 * Pop-up menu with three filter rows that reports the chosen filter as an int code to a listener
 * and then closes. The rows map to 0, 1 and 2 in onClick. The listener is cleared on dismissal, so
 * clicks after that no longer call back.
 */
package com.weldalin.mzcz.mvp.view.write.article;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import razerdp.basepopup.BasePopupWindow;

public class WalletFilterPopup extends BasePopupWindow implements View.OnClickListener {
    public interface WalletFilterListener {
        void onFilterSelected(int filter);
    }

    private WalletFilterListener listener;

    public WalletFilterPopup(Context context, WalletFilterListener listener) {
        super(context);
        this.listener = listener;
        setOutSideDismiss(true);
        setPopupGravity(Gravity.LEFT | Gravity.BOTTOM);
        ViewGroup contentView = (ViewGroup) getContentView();
        contentView.findViewById(R.id.all).setOnClickListener(this);
        contentView.findViewById(R.id.out).setOnClickListener(this);
        contentView.findViewById(R.id.in).setOnClickListener(this);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_wallet_ms_filter);
    }

    @Override
    public boolean onBeforeDismiss() {
        // Clearing the listener here means a click after dismissal calls back into nothing, and
        // the popup stops holding the caller.
        listener = null;
        return super.onBeforeDismiss();
    }

    @Override
    public void onClick(View v) {
        // A fast repeat click is ignored without dismissing the popup; any other click reports 0
        // for the all row, 1 for out and 2 for in, and then always dismisses.
        if (ViewUtils2.isFastClick(v)) return;
        if (listener != null) {
            switch (v.getId()) {
                case R.id.all:
                    listener.onFilterSelected(0);
                    break;
                case R.id.out:
                    listener.onFilterSelected(1);
                    break;
                case R.id.in:
                    listener.onFilterSelected(2);
                    break;
            }
        }
        dismiss();
    }
}
