/*
 * Shows a two-item menu that forwards the chosen item to a ConversationListener as addFriend or
 * createChatroom, then closes itself. The listener is dropped as soon as dismissal begins, so no
 * callback fires after that.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import razerdp.basepopup.BasePopupWindow;

/**
 * 添加菜单
 *
 */
public class AddPopup extends BasePopupWindow implements View.OnClickListener {
    private ConversationListener listener;
    
    AddPopup(Context context, int width, ConversationListener listener) {
        super(context);
        this.listener = listener;
        
        setOutSideDismiss(true);
        // Both offsets apply to the left-bottom gravity position. For example, with width 300 px
        // and dp5 of 15 px, the popup shifts 285 px right and 15 px up.
        setOffsetY(-DisplayUtils.dp5);
        setOffsetX(width - DisplayUtils.dp5);
        setPopupGravity(Gravity.LEFT | Gravity.BOTTOM);
        
        setBackgroundColor(Color.parseColor("#19000000"));
    
        ViewGroup parent = (ViewGroup) getContentView();
        // Only the first two children of the inflated layout get clicks. onClick tells them apart
        // by id, so their order in the layout does not matter.
        parent.getChildAt(0).setOnClickListener(this);
        parent.getChildAt(1).setOnClickListener(this);
    }
    
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_conversation_list_add_popup);
    }
    
    @Override
    public boolean onBeforeDismiss() {
        listener = null;
        return super.onBeforeDismiss();
    }
    
    @Override
    public void onClick(View view) {
        // A click rejected by the fast-click check returns before dismiss, so the popup stays
        // open.
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        if (listener != null) {
            switch (view.getId()) {
                case R.id.add: if (listener != null) listener.addFriend(); break;
                case R.id.createChatroom: if (listener != null) listener.createChatroom(); break;
            }
        }
        dismiss();
    }
}
