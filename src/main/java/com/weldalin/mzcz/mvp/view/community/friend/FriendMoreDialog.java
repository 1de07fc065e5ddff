/*
 * Dialog offering add-friend and group-management actions. On attach it finds its callback target,
 * preferring a parent fragment over the host activity; a tap forwards the chosen action and then
 * closes the dialog. The listener is cleared on destroy, so the dialog keeps no reference to its
 * host after that.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

import org.jetbrains.annotations.NotNull;

public class FriendMoreDialog extends BaseDialog implements View.OnClickListener {
    public static FriendMoreDialog newInstance() {
        return new FriendMoreDialog();
    }

    private FriendListListener listener;

    @Override
    protected void onContextReady(Context context) {
        // Do nothing.
    }

    @Override
    public void onViewReady(Context context, View root) {
        root.findViewById(R.id.addFriend).setOnClickListener(this);
        root.findViewById(R.id.groupManage).setOnClickListener(this);
        root.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment wins when both it and the activity implement the listener; if
        // neither does, listener stays null and taps only dismiss.
        if (parent instanceof FriendListListener) listener = (FriendListListener) parent;
        else if (context instanceof FriendListListener) listener = (FriendListListener) context;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps return here, so they neither trigger an action nor dismiss.
        if (ViewUtils2.isFastClick(v)) return;
        if (listener != null) {
            switch (v.getId()) {
                case R.id.addFriend:
                    listener.addFriend();
                    break;
                case R.id.groupManage:
                    listener.groupManage();
                    break;
            }
        }
        // Runs for every tap that passes the fast-click check, including cancel and the case where
        // no listener was found.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_friend_list_more;
    }
}
