/*
 * Popup menu shown below its anchor with no background, closed by tapping outside. It forwards the
 * two leave actions to the SpellingRegularRoomView passed in. The constructor picks the items by
 * child position 0 and 2 of the content root. Child 2 is disabled instead of wired when
 * canLeaveSpelling is false. Dismissing clears the view reference, so any later click only
 * dismisses.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import razerdp.basepopup.BasePopupWindow;

/**
 * 拼字房间关闭菜单
 */
public class SpellingRoomCloseDialog extends BasePopupWindow implements View.OnClickListener {

    private SpellingRegularRoomView spellingView;

    public SpellingRoomCloseDialog(Context context, SpellingRegularRoomView spellingView) {
        super(context);
        this.spellingView = spellingView;
        setBackground((Drawable) null);
        setOutSideDismiss(true);
        setOffsetY(DisplayUtils.dp2);
        setPopupGravity(Gravity.BOTTOM);
        // The views are picked by position, not id, so reordering the layout changes which item
        // gets wired or disabled.
        ViewGroup content = (ViewGroup) getContentView();
        content.getChildAt(0).setOnClickListener(this);
        View view = content.getChildAt(2);
        if (spellingView.canLeaveSpelling()) {
            view.setOnClickListener(this);
        } else {
            view.setEnabled(false);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.activity_spelling_room_close);
    }

    @Override
    public boolean onBeforeDismiss() {
        // The reference is dropped so the popup does not keep the room view alive after closing.
        spellingView = null;
        return super.onBeforeDismiss();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // Once dismissed, the view is null and a click only closes the popup.
        if (spellingView != null) {
            switch (v.getId()) {
                case R.id.leave:
                    spellingView.leave();
                    break;

                case R.id.leaveSpelling:
                    spellingView.leaveSpelling();
                    break;
            }
        }
        dismiss();
    }
}
