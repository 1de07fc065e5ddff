/*
 * Small menu with refresh and order entries. It forwards each tap to a VipMoreListener and then
 * closes. Outside taps also dismiss it, and the listener is cleared before every dismissal, so the
 * popup does not keep the listener after it closes.
 */
package com.weldalin.mzcz.mvp.view.community.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import razerdp.basepopup.BasePopupWindow;

public class VipMorePopup extends BasePopupWindow implements View.OnClickListener {
    private VipMoreListener listener;

    public VipMorePopup(Context context, VipMoreListener listener) {
        super(context);

        this.listener = listener;

        setOutSideDismiss(true);
        setPopupGravity(85);

        ViewGroup content = (ViewGroup) getContentView();
        content.findViewById(R.id.refresh).setOnClickListener(this);
        content.findViewById(R.id.order).setOnClickListener(this);
    }

    @Override
    public boolean onBeforeDismiss() {
        // Clears the listener before dismissing, so the popup stops holding the caller once it
        // closes.
        listener = null;
        return super.onBeforeDismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_vip_more);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // The listener can already be null after dismissal has begun. Any tap that passes the
        // fast-click check still closes the popup.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.refresh: listener.onRefreshClick(); break;
                case R.id.order: listener.onOrderClick(); break;
            }
        }
        dismiss();
    }

    public interface VipMoreListener {
        void onRefreshClick();

        void onOrderClick();
    }
}
