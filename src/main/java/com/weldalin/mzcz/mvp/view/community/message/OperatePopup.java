/*
 * Shows a pin-or-unpin and delete menu for a conversation row, and reports the choice to an
 * OperateListener before closing. The pin item's tag carries the state to request. The listener is
 * cleared once the popup is dismissed.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 列表操作
 *
 */
public class OperatePopup extends BasePopupWindow implements View.OnClickListener {
    private OperateListener listener;
    
    private TextView topView;
    
    public OperatePopup(Context context, boolean top, OperateListener listener) {
        super(context);
        this.listener = listener;

        setBackgroundColor(0);
        setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        
        topView = (TextView) findViewById(R.id.top);
        if (top) topView.setText("取消置顶");
        else topView.setText("置顶");
        // The tag holds the opposite of the current state. For example, a pinned row (top true)
        // shows the unpin label with tag false, so a click calls onTopChanged(false).
        topView.setTag(!top);
        topView.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
    }
    
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_conversation_list_operate_popup);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top:
                if (listener != null) {
                    listener.onTopChanged((Boolean) topView.getTag());
                }
                break;
            case R.id.delete:
                if (listener != null) {
                    listener.delete();
                }
                break;
        }
        // Every click dismisses the menu, whether or not a listener is still set.
        dismiss();
    }
    
    @Override
    public void onDismiss() {
        super.onDismiss();
        
        listener = null;
    }
    
    public interface OperateListener {
        void onTopChanged(boolean top);
        void delete();
    }
}
