/*
 * Popup anchored below and to the start of the user area. Constructor flags decide which extra
 * options it shows, and the report option is always wired. Taps go to a UserMoreListener, and the
 * popup dismisses after each accepted tap. The listener is cleared just before dismissal.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import razerdp.basepopup.BasePopupWindow;

/**
 * 用户-更多Popup
 */
public class UserMorePopup extends BasePopupWindow implements View.OnClickListener {
    
    private UserMoreListener listener;
    
    /**
     * The flags are read only here, so changing them requires a new popup.
     */
    public UserMorePopup( Context context, boolean isFriend, boolean isShowMakeFriend, boolean isShowSelfLook, UserMoreListener listener ) {
        super(context);
        this.listener = listener;
        setOutSideDismiss(true);
        setPopupGravity(Gravity.START | Gravity.BOTTOM);
        
        ViewGroup content = (ViewGroup) getContentView();
        // 创作关系
        TextView makeFriendView = content.findViewById(R.id.makeFriend);
        // Make-friend appears only when it is allowed and the users are not already friends; for
        // example, isShowMakeFriend true with isFriend true leaves it hidden.
        if (isShowMakeFriend && !isFriend) {
            makeFriendView.setVisibility(View.VISIBLE);
            makeFriendView.setOnClickListener(this);
        }
        // 仅自己可见
        if (isShowSelfLook) {
            View selfLookView = content.findViewById(R.id.selfLook);
            selfLookView.setVisibility(View.VISIBLE);
            selfLookView.setOnClickListener(this);
        }
        // 举报
        content.findViewById(R.id.report).setOnClickListener(this);
    }
    
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_post_list_user_more_popup);
    }
    
    @Override
    public boolean onBeforeDismiss() {
        // Clearing the listener before dismissal stops taps during the dismiss from reaching it.
        listener = null;
        return super.onBeforeDismiss();
    }
    
    @Override
    public void onClick( View v ) {
        // A repeated fast tap is ignored and the popup stays open.
        if (ViewUtils2.isFastClick(v)) return;
    
        if (listener != null) {
            switch (v.getId()) {
                case R.id.makeFriend:
                    listener.onMakeFriend();
                    break;
                case R.id.selfLook:
                    listener.onSelfLook();
                    break;
                case R.id.report:
                    listener.onReport();
                    break;
            }
        }
        dismiss();
    }
    
    public interface UserMoreListener {
        void onMakeFriend(); // 创作关系
        
        void onSelfLook(); // 仅自己可见
        
        void onReport(); // 举报
    }
}
